package net.garvotec.android.apps.barometer.model

/**
 * One "ap" reading: the time it was taken (UTC millis), the pressure in millibars, the code of
 * the My Place it was taken at (empty when none), the location's altitude in meters, the
 * measured altitude ([NO_MEASURED_ALTITUDE] when none was measured) and the trend against an
 * older reading at the same place.
 */
class ChartItem(
    time: Long,
    value: Float,
    sensor: String? = null,
    sensorId: Int = 0,
    accuracy: Int = NO_MEASURED_ALTITUDE,
) {
    val gmtTime: Long = time
    val pressureMilliBars: Float = value
    val placeCode: String? = sensor
    val altitude: Int = sensorId
    val measuredAltitude: Int = accuracy
    var trend: Trend = Trend.UNDEFINED

    override fun toString(): String =
        "ChartItem(gmtTime=$gmtTime, pressureMilliBars=$pressureMilliBars, placeCode=$placeCode, " +
            "altitude=$altitude, measuredAltitude=$measuredAltitude, trend=$trend)"

    companion object {
        const val NO_MEASURED_ALTITUDE = -23456
    }
}
