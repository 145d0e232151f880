package com.selverix.watchvideoearncash.data.model

import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName

/**
 * Firestore maps documents onto this class, and this annotation makes it skip document fields that
 * have no matching property instead of warning about them. Every property has a default, so Kotlin
 * also generates the no-argument constructor the mapper needs. A document missing a field gets
 * that default: zero counters, empty lists and maps, level 1, and null for photoUrl and
 * lastClaimed. The two "is" flags name their getters' document fields, which would otherwise be
 * read without the "is".
 */
@IgnoreExtraProperties
data class UserData(
    val uid: String = "",
    val name: String = "",
    val riskScore: Long = 0,
    @get:PropertyName("isBlocked") val isBlocked: Boolean = false,
    @get:PropertyName("isGuest") val isGuest: Boolean = false,
    val email: String = "",
    val photoUrl: String? = null,
    val coins: Int = 0,
    val xp: Int = 0,
    val level: Int = 1,
    val streak: Int = 0,
    val totalDailyClaims: Long = 0, // Lifetime daily claims
    val referralCode: String = "", // user ka apna code
    val lastClaimed: Long? = null,
    val claimedVideoIds: List<String> = emptyList(),
    val dailyQuizCount: Int = 0,
    val lastQuizResetDate: Long = 0L,
    val lastScratchTime: Long = 0L, // Exact timestamp for cooldown
    val dailyScratchCount: Int = 0,
    val lastScratchResetDate: Long = 0L,
    val dailySpinCount: Int = 0,
    val lastSpinResetDate: Long = 0L,
    val dailyVideoAdCount: Int = 0,
    val dailyWebTaskCount: Int = 0,
    val dailyGameTaskCount: Int = 0,
    val totalActivitiesCount: Long = 0, // Lifetime total activities
    val claimedMissions: List<String> = emptyList(),
    val unlockedAchievements: List<String> = emptyList(),
    val claimedAchievements: List<String> = emptyList(),
    val lastVideoAdResetDate: Long = 0L,
    val lastVideoAdTime: Long = 0L,
    val videoCooldowns: Map<String, Long> = emptyMap(), // Per-video cooldowns
    val lastTaskResetDate: Long = 0L,
    val referredBy: String = "", // user jisne use refer kiya
    val totalReferrals: Int = 0, // kitne log join kiye
    val referralCoins: Int = 0, // total coins earned from referrals
    val referralApplied: Boolean = false, // ensure ek hi baar apply ho
    val createdAt: Long = 0L, // user account creation time
    val fcmToken: String = "", // Push Notification Token
    val deviceHash: String = "", // Device identifier hash

    // --- Lifetime stats and achievement progress ---
    val totalQuizPlayed: Long = 0,
    val totalSpinPlayed: Long = 0,
    val totalVideoWatched: Long = 0,
    val totalScratchPlayed: Long = 0,
    val totalWebTasksCompleted: Long = 0,
    val totalGameTasksCompleted: Long = 0,
    val totalWithdrawalsCompleted: Long = 0,
    val achievementLevels: Map<String, Int> = emptyMap(),
    val playerId: String = "" // Public player ID
)
