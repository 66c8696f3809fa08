package utils

import alert.ElevationLookupCoroutine

/**
 * The altitude lookup that the place-details dialog runs, shared while the My Places screen is
 * open. Code that takes both locks takes [LOCK] first.
 */
object AltitudeDetector {
    @JvmField
    val LOCK = Any()

    @JvmField
    val INSTANCE_LOCK = Any()

    @JvmField
    var instance: ElevationLookupCoroutine? = null

    /** The shared lookup, made on first use. */
    @JvmStatic
    fun get(): ElevationLookupCoroutine = synchronized(LOCK) {
        synchronized(INSTANCE_LOCK) {
            instance ?: ElevationLookupCoroutine().also { instance = it }
        }
    }
}
