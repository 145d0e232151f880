// Stand-in for the Google Mobile Ads SDK, which is not served: ads are a service that is not rebuilt;
// loads at once and grants the reward when shown.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /** Nothing to start here. */
    @JvmStatic
    fun initialize(context: Context) {
    }
}
