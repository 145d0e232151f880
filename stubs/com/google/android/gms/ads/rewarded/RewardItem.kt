// Stand-in for the Google Mobile Ads SDK, which is not served: ads are a service that is not rebuilt;
// loads at once and grants the reward when shown.
package com.google.android.gms.ads.rewarded

/** The reward the ad unit grants: one "Reward". */
interface RewardItem {
    val amount: Int
    val type: String
}
