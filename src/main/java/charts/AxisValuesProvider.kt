package charts

import lecho.lib.hellocharts.model.Axis

/** Makes the values of a chart axis that covers the range [minY]..[maxY]. */
interface AxisValuesProvider {
    fun getAxisValues(minY: Float, maxY: Float): Axis
}
