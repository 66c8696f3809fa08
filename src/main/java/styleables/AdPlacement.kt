package styleables

import net.garvotec.android.apps.barometer.R

/** The attributes AdContainer reads from its layout XML. */
object AdPlacement {
    @JvmField
    val attributes: IntArray = R.styleable.AdContainer
}
