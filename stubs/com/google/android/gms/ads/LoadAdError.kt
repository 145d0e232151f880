// Stand-in for the Google Mobile Ads SDK, which is not served: ads are a service that is not rebuilt;
// loads at once and grants the reward when shown.
package com.google.android.gms.ads

/** Never produced here, since every load succeeds. */
class LoadAdError(val code: Int, val message: String)
