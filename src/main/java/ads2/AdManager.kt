package ads2

import android.content.Context
import android.view.ViewGroup
import ads.Placement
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
        placement: Placement,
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

}
