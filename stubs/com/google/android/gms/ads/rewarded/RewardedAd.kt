// Stand-in for the Google Mobile Ads SDK, which is not served: ads are a service that is not rebuilt;
// loads at once and grants the reward when shown.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedAd private constructor(val adUnitId: String) {

    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Shown and watched at once: the listener, then the closing call, run before this returns. */
    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        onUserEarnedRewardListener.onUserEarnedReward(object : RewardItem {
            override val amount = 1
            override val type = "Reward"
        })
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /** Loads at once, whatever the unit id: the callback gets the ad before this returns. */
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) {
            // Context and adRequest are ignored here, and the callback runs before this returns,
            // while the SDK loads over the network and calls back later on the main thread.
            loadCallback.onAdLoaded(RewardedAd(adUnitId))
        }
    }
}
