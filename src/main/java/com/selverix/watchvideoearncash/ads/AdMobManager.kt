package com.selverix.watchvideoearncash.ads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.selverix.watchvideoearncash.data.model.AdsConfig

/**
 * Loads and shows one rewarded ad per call.
 */
object AdMobManager {

    // Set from settings/ads_config (SettingsViewModel.adsConfigState); read when each ad loads.
    var rewardedAdUnitId: String = AdsConfig().rewardedAdId

    private var initialized = false

    /**
     * onRewardEarned runs only when the ad grants its reward. onLoadFinished runs once loading
     * ends, whether the ad loaded or not. onNoReward runs when the ad fails to load or show, or is
     * closed before it granted the reward.
     */
    fun showRewardedAd(
        activity: Activity,
        onRewardEarned: () -> Unit,
        onLoadFinished: () -> Unit = {},
        onNoReward: () -> Unit = {}
    ) {
        if (!initialized) {
            MobileAds.initialize(activity)
            initialized = true
        }

        RewardedAd.load(
            activity,
            rewardedAdUnitId,
            AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    onLoadFinished()
                    var rewarded = false
                    rewardedAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            if (!rewarded) onNoReward()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) = onNoReward()
                    }
                    rewardedAd.show(activity) { rewarded = true; onRewardEarned() }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    onLoadFinished()
                    onNoReward()
                }
            }
        )
    }
}
