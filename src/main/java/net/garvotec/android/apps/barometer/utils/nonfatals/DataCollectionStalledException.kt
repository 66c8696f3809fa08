package net.garvotec.android.apps.barometer.utils.nonfatals

import androidx.annotation.Keep

/**
 * Indicates that data collection has stalled.
 */
@Keep
class DataCollectionStalledException(minutesStalled: Int) : Exception(
    "Data collection is stalled. Last data loaded $minutesStalled minutes ago"
)
