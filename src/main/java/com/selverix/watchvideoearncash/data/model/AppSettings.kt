/*
 * Holds app-wide settings as one immutable value: feature switches, daily per-activity limits, the
 * withdrawal minimum, update prompt data, and ad and payment identifiers. Every field has a
 * default, so AppSettings() builds a complete object with no arguments.
 */
package com.selverix.watchvideoearncash.data.model

/**
 * As a data class, copy() changes chosen fields while keeping the rest, and equality compares
 * every field.
 */
data class AppSettings(
    val maintenanceMode: Boolean = false,
    val quizEnabled: Boolean = true,
    val spinEnabled: Boolean = true,
    val scratchEnabled: Boolean = true,
    val taskEnabled: Boolean = true,
    val withdrawEnabled: Boolean = true,
    val minWithdrawCoins: Long = 1000,
    val dailyQuizLimit: Int = 25,
    val dailySpinLimit: Int = 2,
    val dailyVideoAdLimit: Int = 10,
    val videoAdCooldown: Int = 120,
    val dailyScratchLimit: Int = 25,
    val dailyWebTaskLimit: Int = 20,
    val dailyGameTaskLimit: Int = 5,
    val forceUpdate: Boolean = false,
    val latestVersion: Int = 1,
    val updateUrl: String = "",
    val updateMessage: String = "",
    // AdMob
    val admobAppId: String = "",
    val bannerAdId: String = "",
    val interstitialAdId: String = "",
    val rewardedAdId: String = "",
    // Unity
    val unityGameId: String = "",
    val unityRewardedPlacementId: String = "",
    // Razorpay
    val razorpayKeyId: String = ""
)
