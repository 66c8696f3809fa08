package galtarex

import android.content.res.Resources
import kotlin.math.roundToInt

object DimensionUtils {
    /** The number of pixels that [dp] density-independent pixels take on this device. */
    @JvmStatic
    fun toPixels(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
