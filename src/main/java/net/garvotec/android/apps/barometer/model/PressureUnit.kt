package net.garvotec.android.apps.barometer.model

import android.content.Context
import net.garvotec.android.apps.barometer.R

/**
 * The pressure units the user can pick. Readings are stored in millibars; each unit converts
 * from and to millibars and formats values in itself. [rangeLow] and [rangeHigh] are the
 * gauge's default scale in millibars, [axisStep] the chart's axis step in millibars.
 */
enum class PressureUnit(
    private val millibarFactor: Float,
    private val shortUnitResId: Int,
    val decimalPoints: Int,
    val rangeLow: Int,
    val rangeHigh: Int,
    val axisStep: Float,
    val rangeFormat: String
) : java.io.Serializable {
    MILLIBAR(1f, R.string.pressure_unit_millibar, 1, 950, 1050, 5f, "%.0f"),
    HPA(1f, R.string.pressure_unit_hpa, 1, 950, 1050, 5f, "%.0f"),
    MMHG(0.750062f, R.string.pressure_unit_mmhg, 1, 950, 1050, 6.666f, "%.0f"),
    INHG(0.02953f, R.string.pressure_unit_inhg, 2, 950, 1050, 3.386f, "%.1f");

    fun convertFromMillibars(millibars: Float): Float = millibars * millibarFactor

    fun convertToMillibars(value: Float): Float = value / millibarFactor

    fun getShortUnit(context: Context): String = context.getString(shortUnitResId)

    fun formatValue(context: Context, millibars: Float): String =
        String.format("%.${decimalPoints}f %s", convertFromMillibars(millibars), getShortUnit(context))

    fun formatChange(context: Context, millibars: Float): String =
        String.format("%+.${decimalPoints}f %s", convertFromMillibars(millibars), getShortUnit(context))
}
