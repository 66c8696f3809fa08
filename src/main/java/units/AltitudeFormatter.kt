package units

import android.content.Context
import net.garvotec.android.apps.barometer.R
import settings.Settings
import java.util.Locale

/** An altitude given in metres, shown in the user's length unit (m, or ft unless the unit is "M"). */
object AltitudeFormatter {
    @JvmStatic
    fun format(context: Context, meters: Float): String =
        if (Settings.getString(R.string.preferences_key_units_length) == "M") {
            String.format(Locale.getDefault(), "%.0f %s", meters, context.getString(R.string.short_units_meters))
        } else {
            String.format(Locale.getDefault(), "%.0f %s", meters * 3.28084f, context.getString(R.string.short_units_feet))
        }
}
