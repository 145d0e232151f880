package com.selverix.watchvideoearncash.data.model

/**
 * The settings/ads_config document. The default is Google's sample rewarded ad unit, which only
 * serves test ads, so ads work before the document is set.
 */
data class AdsConfig(
    val rewardedAdId: String = "ca-app-pub-3940256099942544/5224354917"
)
