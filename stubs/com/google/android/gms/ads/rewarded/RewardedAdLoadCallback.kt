// Stand-in for the Google Mobile Ads SDK, which is not served: ads are a service that is not rebuilt;
// loads at once and grants the reward when shown.
package com.google.android.gms.ads.rewarded

import com.google.android.gms.ads.LoadAdError

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {
    }

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {
    }
}
