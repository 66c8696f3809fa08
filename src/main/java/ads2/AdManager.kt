package ads2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import ads.AdPlacement
import billing.Billing
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import net.garvotec.android.apps.barometer.activity.BaseActivity

/**
 * Ad views are tied to their container, so every call except initialize takes the same ViewGroup.
 */
interface AdManager {
    suspend fun initialize(context: Context)

    fun resume(activity: BaseActivity, containingLinearLayout: ViewGroup)

    /**
     * Adds ad views to the specified layout, or empties it if ads aren't allowed.
     */
    fun addAdViews(
        containingLinearLayout: ViewGroup,
        placement: AdPlacement,
        isAdsAllowed: () -> Boolean
    )

    /**
     * Load an ad for this screen.
     *
     * @param isAdsAllowed don't load and show anything if this method returns false.
     */
    suspend fun loadAd(containingLinearLayout: ViewGroup, adPlacement: AdPlacement, isAdsAllowed: () -> Boolean): Boolean
    /**
     * Lifecycle calls only reach views that addAdViews added and tagged.
     */
    fun destroy(activity: BaseActivity, containingLinearLayout: ViewGroup)
    fun pause(activity: BaseActivity, containingLinearLayout: ViewGroup)

    /** The one banner of a dialog (the widget-saved dialog): created, loaded and destroyed here. */
    companion object {
        private var bannerView: AdView? = null

        /** A new banner view, or null when the user has paid and sees no ads. */
        @JvmStatic
        fun createBannerView(context: Context): View? {
            destroyAd()
            if (Billing.getInstance(context).isProUpgraded()) return null
            return AdView(context).apply { setAdSize(AdSize.BANNER) }.also { bannerView = it }
        }

        @JvmStatic
        fun loadAd() {
            bannerView?.loadAd(AdRequest.Builder().build())
        }

        @JvmStatic
        fun destroyAd() {
            bannerView?.destroy()
            bannerView = null
        }
    }
}
