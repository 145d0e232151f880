// Stand-in for the Google Mobile Ads SDK, which is not served: ads are a service that is not rebuilt;
// loads at once and grants the reward when shown.
package com.google.android.gms.ads

/** Told when a shown ad is closed; an ad here is never refused, so the failure call never comes. */
abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {
    }

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {
    }
}

/** Never produced here, since every ad shows. */
class AdError(val code: Int, val message: String)
