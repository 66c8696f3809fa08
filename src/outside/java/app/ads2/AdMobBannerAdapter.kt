/*
 * Adapts AdMob banners to the app's ad network interface by building AdView instances for
 * placements that have an ad unit ID, loading them and forwarding lifecycle calls to them.
 * createView picks the banner size from the placement's size class and attaches the unit ID.
 * loadAd then suspends until the AdMessageListener it installs resumes the coroutine. destroyView
 * swaps that listener for a DefaultAdListener before destroying the view.
 */
package app.ads2

import ads.util.AdUtils
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import app.core2.AdMessageListener
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import di.r_2
import ads2.AdEvent
import ads2.AdNetworkAdapter
import ads2.AdPlacement
import ads2.AdPlacementSize
import ads2.LoadedAdResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.BaseActivity
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Ad mob banner ad network adapter.
 *
 * @property analytics So, we can report some ad events.
 */
internal class AdMobBannerAdapter constructor(
    internal val appKey: String,
    private val adPlacements: List<AdPlacement>,
    private val analytics: AdUtils?,
    vararg placementsToIds: Pair<AdPlacement, String>
) : AdNetworkAdapter() {
    /**
     * When two pairs name the same placement, the later one wins, since toMap keeps the last value
     * per key.
     */
    private val adUnitIds: Map<AdPlacement, String> = placementsToIds.toMap()

    private var mediationListener: r_2? = null

    override val id: Int = R.id.ad_provider_admob

    override val name: String = "AdMobMediationAdapter"

    /**
     * Derived from the placements that have an ad unit ID, so a placement without one is never
     * reported.
     */
    override val placements: List<AdPlacement>
        get() = adUnitIds.keys.toList()

    private val lock: Any = Any()

    private val loadingFlag = AtomicBoolean(false)

    private val loadTimeoutMillis = TimeUnit.SECONDS.toMillis(15)

    @MainThread
    override fun createView(parentView: ViewGroup, adPlacement: AdPlacement): View? {
        // A placement with no ad unit ID yields no view, and the caller gets null.
        val adUnitId = adUnitIds[adPlacement] ?: return null
        val adSize = when (adPlacement.adPlacementSize) {
            AdPlacementSize.OPTIONALLY_COLLAPSIBLE_ADAPTER_BANNER,
            AdPlacementSize.ADAPTIVE_BANNER -> parentView.context.resources.displayMetrics.let {
                val adMobDensity = it.density
                // Get current width of the parent view or if not set, take the whole screen
                val adMobWidthPixels = (parentView.width.toFloat()
                    .let { width -> if (width == 0f) it.widthPixels.toFloat() else width } / adMobDensity).toInt()
                val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    parentView.context,
                    adMobWidthPixels
                )
                "Calculated ad size for AdMob banners is `$adSize`".let { message ->
                    if (Log.isLoggable(
                            "AdUtils2",
                            Log.DEBUG
                        )
                    ) Log.d("AdUtils2", message)
                }
                adSize
            }
            AdPlacementSize.RECTANGLE_BANNER -> {
                // A fixed-size medium rectangle, independent of the parent's width.
                AdSize.MEDIUM_RECTANGLE
            }
            AdPlacementSize.REWARDED_AD -> {
                // A rewarded placement that reaches this point fails with IllegalArgumentException
                // instead of returning a view.
                throw IllegalArgumentException("This when branch should never be reached, as rewarded ads never create ad views")
            }
        }
        // The view is returned unloaded; it is loaded only through loadAd.
        return AdView(parentView.context).apply {
            this.adSize = adSize
            this.adUnitId = adUnitId
            "AdView created with size $adSize".let { message ->
                if (Log.isLoggable(
                        "AdUtils2",
                        Log.DEBUG
                    )
                ) Log.d("AdUtils2", message)

            }
        }
    }

    @MainThread
    override fun destroyView(activity: BaseActivity, adView: View) {
        (adView as AdView).apply {
            // Replacing the listener before destroy detaches the AdMessageListener, so later SDK
            // callbacks no longer reach it or its continuation.
            adListener = DefaultAdListener()
            destroy()
        }
    }

    @UiThread
    override suspend fun initialize(context: Context) {
        // SDK start-up runs on the IO dispatcher, so the caller's thread is not blocked while it
        // initializes.
        withContext(Dispatchers.IO) {
            MobileAds.initialize(context)
        }
    }

    @MainThread
    override suspend fun loadAd(adView: View, allowedToCollapse: Boolean) =
        (adView as AdView).run {
            // A second call while a load is in flight returns LoadedAdResult at once, without
            // waiting for the first load or sending another request.
            if (isLoading) {
                if (Log.isLoggable("AdUtils2", Log.DEBUG)) Log.d(
                    "AdUtils2",
                    "Ad is already loading, skipping"
                )
                LoadedAdResult
            } else suspendCancellableCoroutine { continuation ->
                "Loading ad with adUnitId=`${adUnitId}` with size $adSize".let { message ->
                    if (Log.isLoggable(
                            "AdUtils2",
                            Log.DEBUG
                        )
                    ) Log.d("AdUtils2", message)
                }
                // Set before loadAd so no callback is missed. The coroutine stays suspended until
                // this listener resumes the continuation or the caller is cancelled, as when the
                // screen closes and destroyView replaces this listener.
                adListener = AdMessageListener(
                    this@AdMobBannerAdapter,
                    this,
                    continuation
                )
                val adRequest = AdRequest.Builder().run {
                    addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().run {
                        // The bundle is always attached. It carries the collapsible key only when
                        // collapsing is allowed and is empty otherwise.
                        if (allowedToCollapse) {
                            if (Log.isLoggable("AdUtils2", Log.DEBUG))
                                Log.d(
                                    "AdUtils2",
                                    "Adding signal, that ad can be collapsible."
                                )
                            putString("collapsible", "bottom")
                        }
                        this
                    })
                }
                // The event is reported before the request is sent, with no parameters; when
                // analytics is null, nothing is tracked.
                analytics?.trackEvent(AdEvent.EVENT_AD_LOAD_REQUESTED, emptyMap())
                // This resolves to AdView.loadAd, not the adapter's own loadAd, and its outcome
                // comes back through the listener set above.
                loadAd(adRequest.build())
            }
        }

    /**
     * Like destroyView, pause and resume cast to AdView, so they accept only views made by
     * createView.
     */
    @MainThread
    override fun pauseView(activity: BaseActivity, adView: View) {
        (adView as AdView).pause()
    }

    @MainThread
    override fun resumeView(activity: BaseActivity, adView: View) {
        (adView as AdView).resume()
    }
}
