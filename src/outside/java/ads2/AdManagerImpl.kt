/*
 * Spreads a list of ad network adapters over one container view. Each adapter may add one hidden
 * view tagged with its id and the placement id. Lifecycle calls then go to the adapter whose id
 * matches a child's provider tag. Loading tries the adapters in list order until one fills its
 * view, and only that view is made visible. Initialization gives each adapter at most 15 seconds
 * and logs any failure instead of rethrowing it. The expected order is initialize, then
 * addAdViews, then loadAd, with resume, pause and destroy following the host's lifecycle. If
 * addAdViews added no views, loadAd has nothing to fill and returns false.
 */
package ads2

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import ads.Placement
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.BaseActivity
import java.util.concurrent.TimeUnit

/**
 * The order of adProviders is the priority order that loadAd follows. Placements from all
 * providers share one map keyed by placement id, and toMap keeps the last pair for a repeated id.
 */
class AdManagerImpl(vararg adProviders: AdNetworkAdapter) : AdManager {
    /** Timeout for provider initialization in milliseconds */
    private val timeoutMillis: Long = TimeUnit.SECONDS.toMillis(15)

    /** List of all available ad providers */
    private val providers = adProviders.toList()

    /** Map of adPlacement IDs to adPlacement instances */
    private val placementMap = adProviders.flatMap { provider ->
        provider.placements.map { placement -> placement.adPlacementId to placement }
    }.toMap()

    /**
     * The message is built before the level check, so joinToString runs even when debug logging is
     * off.
     */
    init {
        val message = "Initializing, ad providers: ${adProviders.joinToString(", ") { it.name }}"
        if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
            Log.d("AdUtils2", message)
        }
    }

    /**
     * Invoke the [invocation] lambda for each provider whose id matches the provider tag of [view].
     */
    private fun invokeForMatchingView(
        providers: Iterable<AdNetworkAdapter>,
        view: View?,
        invocation: (view: View, provider: AdNetworkAdapter) -> Unit
    ) {
        // A null view makes the call do nothing. If two providers share one id, the invocation
        // runs once for each of them.
        view?.run {
            providers.forEach { adProvider ->
                if (view.getTag(R.id.ad_provider_id) == adProvider.id) {
                    invocation(this, adProvider)
                }
            }
        }
    }

    override suspend fun initialize(context: Context) {
        withContext(ki.e_2.b) {
            if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
                Log.d("AdUtils2", "Initializing ad providers...")
            }

            // Providers start one after another, so with three providers that all time out the
            // call can last about 45 seconds.
            providers.forEach { provider ->
                try {
                    val initializingMessage = "Initializing ad provider: ${provider.name}"
                    if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
                        Log.d("AdUtils2", initializingMessage)
                    }

                    // When the 15000 ms pass, withTimeout throws, and the catch below handles it
                    // like any other failure.
                    withTimeout(timeoutMillis) {
                        provider.initialize(context)
                    }

                    val initializedMessage = "Ad provider ${provider.name} initialized successfully"
                    if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
                        Log.d("AdUtils2", initializedMessage)
                    }
                } catch (e: Throwable) {
                    // Any failure is logged and the loop moves on to the next provider.
                    val errorMessage = "Error initializing ad provider: ${provider.name}"
                    if (Log.isLoggable("AdUtils2", Log.ERROR)) {
                        Log.e("AdUtils2", errorMessage, e)
                    }
                }
            }

            // The count is the size of the list, so it includes providers that failed to
            // initialize.
            val message = "Initialized ${providers.size} providers"
            if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
                Log.d("AdUtils2", message)
            }
        }
    }

    override fun resume(activity: BaseActivity, containingLinearLayout: ViewGroup) {
        // Find all ad views in the container and notify their providers
        for (i in 0 until containingLinearLayout.childCount) {
            // Children without a provider tag match no provider and are skipped.
            val childView = containingLinearLayout.getChildAt(i)

            invokeForMatchingView(providers, childView) { view, provider ->
                provider.onResume(activity, view)
            }
        }
    }

    override fun addAdViews(
        containingLinearLayout: ViewGroup,
        placement: Placement,
        isAdsAllowed: () -> Boolean
    ) {
        if (isAdsAllowed()) {
            var viewsAddedCount = 0

            // Add an ad view from each provider that supports this placement
            providers.forEach { provider ->
                val adView = provider.createView(containingLinearLayout, placement)
                // A provider that returns null for this placement adds nothing.
                if (adView != null) {
                    // These two tags are what resume, pause, destroy and loadAd later use to tell
                    // ad views from other children.
                    adView.setTag(R.id.ad_placement_id, placement.adPlacementId)
                    adView.setTag(R.id.ad_provider_id, provider.id)

                    // Initially hide the view - it will be shown when an ad is loaded
                    adView.setVisibility(View.GONE)
                    // set layout params if they are not already set
                    if (adView.getLayoutParams() == null) {
                        // The view fills the width, and its height follows its content.
                        adView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    }
                    // Views are appended after the existing children. A second call adds another
                    // set without removing the first.
                    containingLinearLayout.addView(adView)
                    viewsAddedCount++
                }
            }

            val message = "Added $viewsAddedCount ad view(s)"
            if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
                Log.d("AdUtils2", message)
            }

        } else {
            // Every child is removed here, not only the tagged ad views.
            containingLinearLayout.removeAllViews()
            if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
                Log.d("AdUtils2", "Ads container emptied")
            }
        }
    }

    override fun destroy(activity: BaseActivity, containingLinearLayout: ViewGroup) {
        // Matching views are collected first and removed after the loop. Removing them by index
        // inside the loop would shift the later children and skip some of them.
        val adViewsToRemove = mutableListOf<View>()
        // Notify all ad providers that we're being destroyed
        for (i in 0 until containingLinearLayout.childCount) {
            val childView = containingLinearLayout.getChildAt(i)

            invokeForMatchingView(providers, childView) { view, provider ->
                provider.onDestroy(activity, view)
                val destroyedMessage = "View destroyed: $view"
                if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
                    Log.d("AdUtils2", destroyedMessage)
                }
                adViewsToRemove.add(view)
            }
        }

        // Remove all ad views
        adViewsToRemove.forEach { view -> containingLinearLayout.removeView(view) }
        val message = "${adViewsToRemove.size} views destroyed and removed from ad container"
        if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
            Log.d("AdUtils2", message)
        }
    }

    override fun pause(activity: BaseActivity, containingLinearLayout: ViewGroup) {
        // Find all ad views in the container and notify their providers
        for (i in 0 until containingLinearLayout.childCount) {
            val childView = containingLinearLayout.getChildAt(i)

            invokeForMatchingView(providers, childView) { view, provider ->
                provider.onPause(activity, view)
            }
        }
    }

    override suspend fun loadAd(containingLinearLayout: ViewGroup, adPlacement: AdPlacement, isAdsAllowed: () -> Boolean): Boolean {
        val loadingMessage = "Loading ad for placement $adPlacement"
        if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
            Log.d("AdUtils2", loadingMessage)
        }
        // Hide all previously loaded ads
        for (i in 0 until containingLinearLayout.childCount) {
            // Any child with both tags is hidden, including views added for an earlier placement.
            containingLinearLayout.getChildAt(i)
                .takeIf {
                    it.getTag(R.id.ad_placement_id) != null && it.getTag(
                        R.id.ad_provider_id
                    ) != null
                }?.setVisibility(View.GONE)
        }
        // if ads are not allowed, return false early
        if (!isAdsAllowed()) {
            if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
                Log.d("AdUtils2", "Ads not allowed, no add loaded.")
            }
            // The ad views were already hidden above, so the container shows no ad.
            return false
        }
        // Try each provider in turn until one of them loads an ad
        val onAdLoaded: ((View, AdNetworkAdapter) -> Unit)? = null

        // firstOrNull stops at the first provider whose block yields true, so later providers are
        // not asked to load.
        val loadedProvider = providers.firstOrNull { provider ->
            // Find the corresponding AdView for this provider
            var adView: View? = null
            // Only the first child tagged with this provider's id is used.
            for (i in 0 until containingLinearLayout.childCount) {
                val childView = containingLinearLayout.getChildAt(i)
                if (childView.getTag(R.id.ad_provider_id) == provider.id) {
                    adView = childView
                    break
                }
            }
            // A provider with no view in the container counts as not having loaded, and the search
            // moves on.
            if (adView == null) {
                false
            } else {
                // Only OPTIONALLY_COLLAPSIBLE_ADAPTER_BANNER placements are loaded as expandable.
                val expandable = adPlacement.adPlacementSize == AdPlacementSize.OPTIONALLY_COLLAPSIBLE_ADAPTER_BANNER
                when (provider.loadInto(adView, expandable)) {
                    is NoAdResult -> {
                        val noAdMessage = "Ad provider ${provider.name} didn't provide ad. Asking another provider."
                        if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
                            Log.d("AdUtils2", noAdMessage)
                        }
                        adView.visibility = View.GONE
                        false
                    }

                    is LoadedAdResult -> {
                        val loadedMessage = "Ad loaded correctly, showing ad from provider ${provider.name}"
                        if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
                            Log.d("AdUtils2", loadedMessage)
                        }
                        adView.visibility = View.VISIBLE
                        onAdLoaded?.invoke(adView, provider)
                        true
                    }
                }
            }
        }

        val message = "Ad loaded: ${loadedProvider != null}"
        if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
            Log.d("AdUtils2", message)
        }
        // For example, with providers A and B where A returns NoAdResult and B returns
        // LoadedAdResult, A's view stays GONE, B's view becomes VISIBLE, and the method returns
        // true.
        return loadedProvider != null
    }
}
