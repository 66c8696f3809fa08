package app.ads2

import android.content.Context
import android.util.Log
import androidx.annotation.UiThread
import app.bridge.DispatchAdapter
import app.message.AnnotationListUtil
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayInitRequest
import kotlin.coroutines.suspendCoroutine

/**
 * Level Play initializer.
 *
 * @property adapter Adapter providing the app key.
 * @property appContext Context the SDKs are initialized with.
 */
internal class LevelPlayInitializer(
    private val adapter: AdMobBannerAdapter,
    private val appContext: Context
) {
    /**
     * Initializes the IronSource ad quality SDK and the LevelPlay SDK.
     */
    @UiThread
    suspend fun initialize() {
        // The continuation is only handed to the DispatchAdapter given to LevelPlay.init. Nothing
        // in this block resumes it.
        suspendCoroutine<Unit> { continuation ->
            val appKey = adapter.appKey
            // Only the banner format is requested as a legacy ad format.
            val annotationList =
                AnnotationListUtil.singletonAdFormatList(LevelPlay.AdFormat.BANNER)
            val initRequest = LevelPlayInitRequest.Builder(appKey)
                .withLegacyAdFormats(annotationList)
                .build()
            // The ad quality SDK gets the same app key and starts before LevelPlay.init is called.
            @Suppress("DEPRECATION")
            IronSourceAdQuality.getInstance().initialize(appContext, appKey)
            if (Log.isLoggable("AdUtils2", Log.DEBUG)) Log.d(
                "AdUtils2",
                "Calling IronSource.init() inside AdMob"
            )
            LevelPlay.init(appContext, initRequest, DispatchAdapter(continuation, adapter, appContext))
        }
    }
}
