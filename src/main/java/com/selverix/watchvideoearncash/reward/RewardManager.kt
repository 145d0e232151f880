package com.selverix.watchvideoearncash.reward

import android.app.Activity
import com.selverix.watchvideoearncash.ads.AdMobManager

/**
 * The earn screens' way to a rewarded ad.
 */
object RewardManager {

    /**
     * onLoading gets true before the ad loads and false once loading ends. onRewarded runs only
     * when the ad grants its reward, so coins are paid from there.
     */
    fun showRewardAd(
        activity: Activity,
        onLoading: (Boolean) -> Unit,
        onRewarded: () -> Unit
    ) {
        onLoading(true)
        AdMobManager.showRewardedAd(
            activity = activity,
            onRewardEarned = onRewarded,
            onLoadFinished = { onLoading(false) }
        )
    }
}
