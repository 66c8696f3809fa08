package app.barometer.support

import app.wrapper.TaggedWrapper
import formatting.FloatFormatter
import readings.FloatValue
import net.garvotec.android.apps.barometer.model.PressureUnit

/**
 * Values arrive in millibars and are converted to the chosen unit before being formatted.
 */
class PressureValueFormatter(private val pressureUnit: PressureUnit) : TaggedWrapper(9, 0) {
    override fun formatFloat(chars: CharArray, value: Float, start: Int): Int {
        return (payload as FloatFormatter).format(chars, pressureUnit.convertFromMillibars(value), start)
    }

    override fun formatValue(chars: CharArray, value: FloatValue?): Int {
        // A null value falls back to the base formatting.
        value ?: return super.formatValue(chars, value)
        return (payload as FloatFormatter).format(chars, pressureUnit.convertFromMillibars(value.value), 0)
    }
}
