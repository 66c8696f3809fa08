/*
 * Static entry points for banner ad view events, each taking the listener and the ad info, with
 * the error added for a display failure. Every body is empty, so calling any of them has no effect
 * on the listener.
 */
package app.banner

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

object BannerAdViewEvents {
    @JvmStatic
    fun onAdLoaded(listener: LevelPlayBannerAdViewListener, adInfo: LevelPlayAdInfo) {}

    @JvmStatic
    fun onAdShown(listener: LevelPlayBannerAdViewListener, adInfo: LevelPlayAdInfo) {}

    @JvmStatic
    fun onAdDisplayFailed(
        listener: LevelPlayBannerAdViewListener,
        adInfo: LevelPlayAdInfo,
        error: LevelPlayAdError,
    ) {

    }

    @JvmStatic
    fun onAdClicked(listener: LevelPlayBannerAdViewListener, adInfo: LevelPlayAdInfo) {
    }

    @JvmStatic
    fun onAdExpanded(listener: LevelPlayBannerAdViewListener, adInfo: LevelPlayAdInfo) {

    }

    @JvmStatic
    fun onAdLeftApplication(listener: LevelPlayBannerAdViewListener, adInfo: LevelPlayAdInfo) {

    }

}
