package app.ui

import series.SeriesType

/**
 * Individual record in a time series.
 * @param itemId time when the measurement was taken and the series it belongs to
 * @param seriesType data type
 * @param intVal integer value
 * @param floatVal float value
 * @param stringVal char value
 * @param int1Val integer value
 * @param float1Val float value
 * @param string1Val char value
 * @param int2Val integer value
 * @param float2Val float value
 * @param string2Val char value
 * @param int3Val integer value
 * @param float3Val float value
 * @param string3Val char value
 * @param int4Val integer value
 * @param float4Val float value
 * @param string4Val char value
 */
public data class TimeSeriesRecord(
        public var itemId: ItemId,
        public val seriesType: SeriesType,
        public var intVal: Int?,
        public var floatVal: Float?,
        public val stringVal: String?,
        public var int1Val: Int?,
        public var float1Val: Float?,
        public var string1Val: String?,
        public val int2Val: Int?,
        public val float2Val: Float?,
        public var string2Val: String?,
        public val int3Val: Int?,
        public val float3Val: Float?,
        public val string3Val: String?,
        public val int4Val: Int?,
        public val float4Val: Float?,
        public val string4Val: String?
)
