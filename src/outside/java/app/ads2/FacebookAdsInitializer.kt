package app.ads2

import android.content.Context
import android.util.Log
import androidx.annotation.UiThread
import com.facebook.ads.AudienceNetworkAds
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Facebook Ads initializer.
 *
 * @property appContext Context the Audience Network SDK is initialized with.
 * @property adapter Adapter this initialization belongs to.
 */
internal class FacebookAdsInitializer(
    private val appContext: Context,
    private val adapter: AdMobBannerAdapter
) {
    /**
     * Initializes the Audience Network SDK unless it is initialized already.
     */
    @UiThread
    suspend fun initialize() {
        // Suspends until the listener reports completion, or resumes at once when the SDK is
        // already initialized. Exactly one of the two paths must resume.
        suspendCoroutine<Unit> { continuation ->
            if (!AudienceNetworkAds.isInitialized(appContext)) {
                if (Log.isLoggable("AdUtils2", Log.DEBUG)) Log.d(
                    "AdUtils2",
                    "Initializing Facebook ads"
                )
                AudienceNetworkAds
                    .buildInitSettings(appContext)
                    .withInitListener(FacebookInitListener(continuation))
                    .initialize()
            } else {
                if (Log.isLoggable("AdUtils2", Log.DEBUG)) Log.d(
                    "AdUtils2",
                    "Facebook already initialized"
                )
                // No init listener is registered on this path, so without this resume the caller
                // would stay suspended forever.
                continuation.resume(Unit)
            }
        }
    }
}
