/*
 * Wraps the LevelPlay mediation SDK behind the AdNetworkAdapter contract: it maps placements to
 * unit ids, initializes the SDK at most once at a time, and creates, loads, pauses and destroys
 * banner views. Concurrent initialize calls are serialized through lock and initJob. The first
 * caller runs the SDK init, later callers await the same CompletableDeferred for up to 15 seconds,
 * and callers return at once when initialized is true. This file only reads initialized; it never
 * sets it. createBannerView must produce the view before loadBanner or destroyBannerView, because
 * both cast it to LevelPlayBannerAdView.
 */
package ads.levelplay

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.IronSource
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.LevelPlayInitRequest
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import ads.util.AdUtils
import ads2.AdEvent
import ads2.AdEventParam
import ads2.AdNetworkAdapter
import ads2.AdPlacement
import ads2.AdPlacementSize
import app.dispatch5.InitListener
import net.bririzo.MultiRoleHolder
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.BaseActivity
import java.util.concurrent.TimeUnit

class LevelPlayAdapter(
  val appKey: String,
  private val legacyAdFormats: List<LevelPlay.AdFormat>,
  val eventLogger: AdUtils?,
  vararg placements: Pair<AdPlacement, String> // Map adPlacement to unitId for LevelPlay
) : AdNetworkAdapter() {


  /**
   * toMap keeps the last unit id if a placement is passed twice, so getAdPlacements lists each
   * placement once.
   */
  private val placementMap = placements.toMap()

  /** Job that can be waited on by threads waiting on initialization in method [initialize] */
  @Volatile
  var initJob: CompletableDeferred<Unit>? = null
  /**
   * Read inside the lock and also by the finally block. If it is still false when an
   * initialization attempt ends, initJob is cleared so a later call starts over.
   */
  @Volatile
  var initialized = false
  /**
   * Guards the check-then-set of initialized and initJob, so only one caller can create the job.
   */
  private val lock = Any()
  /**
   * 15 seconds gives 15000 ms, used both by waiters and by the SDK init itself.
   */
  private val initTimeoutMillis = TimeUnit.SECONDS.toMillis(15)

  override fun getAdNetworkResIdentifier() = R.id.ad_provider_ironsource

  override fun getName() = "LevePlayAdapter"

  override fun getAdPlacements(): List<AdPlacement> =
    placementMap.keys.toList()

  /**
   * Pause and resume are forwarded to IronSource for the activity; the banner view argument is not
   * used.
   */
  override fun pauseBanner(activity: BaseActivity?, view: View) {
    IronSource.onPause(activity)
  }

  override fun resumeBanner(activity: BaseActivity?, view: View) {
    IronSource.onResume(activity)
  }

  override fun destroyBannerView(activity: BaseActivity?, view: View) {
    // Throws ClassCastException for any view not created by createBannerView.
    view as LevelPlayBannerAdView
    // Detaches the listener before destroying the view, so the destroyed view no longer holds it.
    view.setBannerListener(null)
    view.destroy()
  }

  /**
   * Initializes the SDK.
   *
   * @param context - An Android context
   */
  override suspend fun initialize(context: Context): Unit = withContext(Dispatchers.IO) {
    // Non-null means another caller owns initialization and this one only waits; null means this
    // caller must run it.
    val deferred: CompletableDeferred<Unit>?
    synchronized(lock) {
      if (initialized) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "LevelPlay adapter already initialized")
        }
        return@withContext
      }

      if (initJob != null) {
        // A thread has already initiated initialization. Wait another thread to release this
        // method
        if (Log.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "LevelPlay adapter initialization already in progress - waiting")
        }
        deferred = initJob
      } else {
        // Start initialization
        initJob = CompletableDeferred()
        deferred = null
      }
    }

    if (deferred != null) {
      // Another thread is handling initialization - wait for it
      withTimeoutOrNull(initTimeoutMillis) {
        deferred.await()
      } ?: run {
        if (Log.isLoggable(TAG, Log.ERROR)) Log.e(TAG, "Wait for ongoing LevelPlay initialization timed out", null)
      }
      return@withContext
    }

    try {
      // Initialize IronSource Ad Quality first
      try {
        // A failure here is only logged; LevelPlay init still proceeds.
        IronSourceAdQuality.getInstance().initialize(context, appKey)
      } catch (e: Exception) {
        if (Log.isLoggable(TAG, Log.ERROR)) Log.e(TAG, "Failed to initialize IronSource Ad Quality: ${e.message}", null)
      }

      try {
        withTimeout(initTimeoutMillis) {
          if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Initializing LevelPlay adapter")
          }

          // Suspends until InitListener resumes c or the catch below resumes it. If neither
          // happens within 15 s, withTimeout cancels and throws TimeoutCancellationException.
          suspendCancellableCoroutine<Unit> { c ->
            val initRequest = LevelPlayInitRequest.Builder(appKey)
              .withLegacyAdFormats(legacyAdFormats)
              .build()
            try {
              // Initialize the LevelPlay SDK via the Init API with an InitListener callback
              LevelPlay.init(
                context,
                initRequest,
                InitListener(this@LevelPlayAdapter, c, context)
              )
            } catch (e: Exception) {
              // Catch all so that waiting coroutines can still continue
              if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "Failed to initialize LevelPlay adapter: ${e.message}", null)
              }

              eventLogger?.trackEvent(AdEvent.EVENT_ADAPTER_INITIALIZATION_FAILED, mapOf(
                AdEventParam.EVENT_PARAM_ADAPTER to getName(),
                AdEventParam.EVENT_PARAM_ERROR_MESSAGE to (e.message ?: "")
              ))

              //Make sure initJob is completed for the coroutine within the same group
              //to continue.
              //This can be needed if LevelPlay.init fails with exception but no init callback
              //has ever been received
              initJob?.complete(Unit)
              // Resuming here ends the suspension at once instead of waiting out the full timeout.
              c.resume(Unit)
            }
          }
        }
      } catch (e: TimeoutCancellationException) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
          Log.e(TAG, "Timeout while initializing LevelPlay adapter", e)
        }

        eventLogger?.trackEvent(AdEvent.EVENT_ADAPTER_INITIALIZATION_FAILED, mapOf(
          AdEventParam.EVENT_PARAM_ADAPTER to getName(),
          AdEventParam.EVENT_PARAM_ERROR_MESSAGE to "timeout during initialization"
        ))

        initJob?.complete(Unit)
      } catch (e: Throwable) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
          Log.e(TAG, "Unexpected error during LevelPlay adapter initialization: ${e.message}", null)
        }

        eventLogger?.trackEvent(AdEvent.EVENT_ADAPTER_INITIALIZATION_FAILED, mapOf(
          AdEventParam.EVENT_PARAM_ADAPTER to getName(),
          AdEventParam.EVENT_PARAM_ERROR_MESSAGE to (e.message ?: "")
        ))

        initJob?.complete(Unit)
      }
    } finally {
      // If initialization failed, release threads waiting on the initialization to complete
      synchronized(lock) {
        if (!initialized) {
          try {
            // complete has no effect if the job was already completed by a catch branch, so
            // calling it again here is harmless.
            initJob?.complete(Unit)
          } catch (e: Throwable) {
            // Ignored, the job is dropped anyway
          }
          // Clearing the job lets the next initialize call retry from scratch.
          initJob = null
        }
      }
    }
  }

  /**
   * suspendCoroutine is not cancellable. The caller stays suspended until MultiRoleHolder resumes
   * cont with the load result.
   */
  override suspend fun loadBanner(view: View, compressed: Boolean): Boolean =
    suspendCoroutine { cont ->
      view as LevelPlayBannerAdView
      view.setBannerListener(MultiRoleHolder(view, this, cont, 26, false))

      // Load the ad
      view.loadAd()
    }

  override fun createBannerView(parent: ViewGroup, adPlacement: AdPlacement): View? {
    // A placement without a configured unit id yields no view.
    val adUnitId = placementMap[adPlacement] ?: return null

    val ad = LevelPlayBannerAdView(parent.context, adUnitId)

    // The when covers every AdPlacementSize constant, so adding one forces a new branch here. The
    // rewarded branch throws because banners are never built for it.
    val adSize = when (adPlacement.adPlacementSize) {
      AdPlacementSize.OPTIONALLY_COLLAPSIBLE_ADAPTER_BANNER,
      AdPlacementSize.ADAPTIVE_BANNER -> LevelPlayAdSize.createAdaptiveAdSize(parent.context)

      AdPlacementSize.RECTANGLE_BANNER -> LevelPlayAdSize.MEDIUM_RECTANGLE

      AdPlacementSize.REWARDED_AD -> throw IllegalArgumentException("This when branch should never be reached, as rewarded ads never create ad views")
    }

    // The size is applied only when one was produced; otherwise the view keeps its default size.
    if (adSize != null) {
      if (Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "Level Play banner uses ad size $adSize")
      ad.setAdSize(adSize)
    }

    return ad
  }

  companion object {
    /**
     * Every Log.isLoggable check and log call in this adapter uses this tag.
     */
    private const val TAG = "AdUtils2"
  }
}
