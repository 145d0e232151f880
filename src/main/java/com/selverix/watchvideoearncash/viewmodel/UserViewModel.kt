/*
 * Keeps a signed-in user's Firestore profile and withdraw history as Compose state, and keeps
 * guest earnings in shared preferences. On construction it reads the guest flag and guest coins
 * from preferences, then calls loadCurrentUser. If a uid exists, that call turns guest mode off
 * and listens to users/{uid}. Each snapshot is rebuilt into a UserData in userState and starts the
 * withdraw-history listener again. Reward and withdraw actions take the uid from UserRepository,
 * run the repository call in viewModelScope and report through callbacks, with false or 0 on
 * exceptions. The two listener registrations are shared state: each load replaces the previous
 * one, and onCleared, logout and deleteAccount remove them.
 */
package com.selverix.watchvideoearncash.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.selverix.watchvideoearncash.App
import com.selverix.watchvideoearncash.data.model.UserData
import com.selverix.watchvideoearncash.data.model.WithdrawRequest
import com.selverix.watchvideoearncash.data.repository.UserRepository
import com.selverix.watchvideoearncash.data.repository.WithdrawRepository
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.launch

class UserViewModel @Inject constructor(
    private val repository: UserRepository,
    private val withdrawRepository: WithdrawRepository
) : ViewModel() {
    // Declared before init so the listener set by loadCurrentUser() is kept
    private var userListener: ListenerRegistration? = null
    /**
     * Set only by loadWithdrawHistory, which removes the previous registration first, so one
     * history query listener stays attached at a time.
     */
    private var withdrawHistoryListener: ListenerRegistration? = null

    /**
     * Used here only for the two live listeners; every write goes through the two repositories.
     */
    private val firestore = FirebaseFirestore.getInstance()

    /**
     * Null while signed out, before the first snapshot arrives, or after setGuestMode(true) clears
     * it.
     */
    val userState = mutableStateOf<UserData?>(null)
    val isGuestMode = mutableStateOf(false)
    val isLoading = mutableStateOf(false)
    /**
     * Mirrors the preference value and changes only in init and addGuestCoins, so it keeps its
     * value across restarts.
     */
    val guestCoins = mutableStateOf(0)
    val withdrawHistory = mutableStateOf<List<WithdrawRequest>>(emptyList())
    // When this session last submitted a withdraw request; the withdraw screen waits 60 s after it.
    val lastWithdrawTime = mutableStateOf(0L)

    /**
     * Guest mode and guest coins live here rather than in Firestore, because a guest has no uid to
     * key a document by.
     */
    private val prefs = App.getInstance()
        .getSharedPreferences("cashshorts_prefs", Context.MODE_PRIVATE)

    private val GUEST_MODE_KEY = "is_guest_mode"
    private val GUEST_COINS_KEY = "guest_coins"
    /**
     * Guest earnings cap, checked by addGuestCoins, hasReachedGuestLimit and canGuestEarnMore.
     */
    private val GUEST_LIMIT = 300

    // ================= Init =================

    init {
        // The stored flag is read before loadCurrentUser, which overrides it to false whenever a
        // uid exists.
        isGuestMode.value = prefs.getBoolean(GUEST_MODE_KEY, false)
        guestCoins.value = readGuestCoins()
        loadCurrentUser()
    }

    // ================= Guest Mode =================

    fun readGuestCoins(): Int {
        // Reads preferences rather than guestCoins, so the value is current even before the state
        // is set; 0 when nothing is stored.
        return prefs.getInt(GUEST_COINS_KEY, 0)
    }

    private fun addGuestCoins(amount: Int) {
        val current = readGuestCoins()

        // Only the top is capped: with 290 stored and amount 25 the sum 315 becomes 300, while a
        // negative amount lowers the total.
        val newTotal = (current + amount).coerceAtMost(GUEST_LIMIT)

        // apply() writes in the background, and the state below updates at once, so the UI does
        // not wait for the disk.
        prefs.edit().putInt(GUEST_COINS_KEY, newTotal).apply()

        guestCoins.value = newTotal
    }

    // ================= Load User =================

    fun refreshDailyState() {
        // With no signed-in uid this returns without any work or feedback.
        val uid = repository.getCurrentUserUid() ?: return
        viewModelScope.launch {
            try {
                repository.refreshDailyState(uid)
                // Runs only after the repository call returns; a failure in either step is
                // swallowed and userState keeps its last value.
                loadCurrentUser()
            } catch (_: Exception) {
                // Errors are ignored.
            }
        }
    }

    fun loadCurrentUser() {
        // A missing uid means not signed in; guest mode is then left as it was, and only the
        // loading flag is cleared.
        val uid = repository.getCurrentUserUid()

        // Not logged in
        if (uid == null) {
            isLoading.value = false
            return
        }

        // If logged in, guest mode off
        setGuestMode(false)

        // Every reward, refresh and withdraw path calls this again, so the previous registration
        // is dropped first to keep a single listener.
        userListener?.remove()

        // LISTEN TO FIRESTORE LIVE UPDATES
        userListener = firestore.collection("users").document(uid)
            .addSnapshotListener { document, e ->
                if (document != null && document.exists()) {

                    // Each field falls back to a default when missing, mostly 0 or empty but level
                    // 1. The list casts are unchecked, and a field of another type gives an empty
                    // list. Number maps are read through toLong, so a stored 2.7 becomes 2.
                    val data = UserData(
                        uid = document.getString("uid") ?: "",
                        name = document.getString("name") ?: "",
                        email = document.getString("email") ?: "",
                        photoUrl = document.getString("photoUrl"),
                        coins = document.getLong("coins")?.toInt() ?: 0,
                        xp = document.getLong("xp")?.toInt() ?: 0,
                        level = document.getLong("level")?.toInt() ?: 1,
                        streak = document.getLong("streak")?.toInt() ?: 0,
                        totalDailyClaims = document.getLong("totalDailyClaims") ?: 0L,
                        lastClaimed = document.getLong("lastClaimed") ?: 0L,
                        referralCode = document.getString("referralCode") ?: "",
                        riskScore = document.getLong("riskScore") ?: 0L,
                        isBlocked = document.getBoolean("isBlocked") ?: false,
                        claimedVideoIds = (document.get("claimedVideoIds") as? List<String>)
                            ?: emptyList(),
                        videoCooldowns = (document.get("videoCooldowns") as? Map<String, Number>)
                            ?.mapValues { it.value.toLong() } ?: emptyMap(),
                        lastTaskResetDate = document.getLong("lastTaskResetDate") ?: 0L,
                        dailyQuizCount = (document.getLong("dailyQuizCount") ?: 0L).toInt(),
                        lastQuizResetDate = document.getLong("lastQuizResetDate") ?: 0L,
                        lastScratchTime = document.getLong("lastScratchTime") ?: 0L,
                        dailyScratchCount = (document.getLong("dailyScratchCount") ?: 0L).toInt(),
                        lastScratchResetDate = document.getLong("lastScratchResetDate") ?: 0L,
                        dailySpinCount = (document.getLong("dailySpinCount") ?: 0L).toInt(),
                        lastSpinResetDate = document.getLong("lastSpinResetDate") ?: 0L,
                        dailyVideoAdCount = (document.getLong("dailyVideoAdCount") ?: 0L).toInt(),
                        lastVideoAdTime = document.getLong("lastVideoAdTime") ?: 0L,
                        lastVideoAdResetDate = document.getLong("lastVideoAdResetDate") ?: 0L,
                        dailyWebTaskCount = (document.getLong("dailyWebTaskCount") ?: 0L).toInt(),
                        dailyGameTaskCount = (document.getLong("dailyGameTaskCount") ?: 0L).toInt(),
                        totalActivitiesCount = document.getLong("totalActivitiesCount") ?: 0L,
                        claimedMissions = (document.get("claimedMissions") as? List<String>) ?: emptyList(),
                        unlockedAchievements = (document.get("unlockedAchievements") as? List<String>) ?: emptyList(),
                        claimedAchievements = (document.get("claimedAchievements") as? List<String>) ?: emptyList(),
                        referredBy = document.getString("referredBy") ?: "",
                        totalReferrals = (document.getLong("totalReferrals") ?: 0L).toInt(),
                        referralCoins = (document.getLong("referralCoins") ?: 0L).toInt(),
                        referralApplied = document.getBoolean("referralApplied") ?: false,
                        createdAt = document.getLong("createdAt") ?: 0L,
                        fcmToken = document.getString("fcmToken") ?: "",
                        deviceHash = document.getString("deviceHash") ?: "",
                        totalQuizPlayed = document.getLong("totalQuizPlayed") ?: 0L,
                        totalSpinPlayed = document.getLong("totalSpinPlayed") ?: 0L,
                        totalVideoWatched = document.getLong("totalVideoWatched") ?: 0L,
                        totalScratchPlayed = document.getLong("totalScratchPlayed") ?: 0L,
                        totalWebTasksCompleted = document.getLong("totalWebTasksCompleted") ?: 0L,
                        totalGameTasksCompleted = document.getLong("totalGameTasksCompleted") ?: 0L,
                        totalWithdrawalsCompleted = document.getLong("totalWithdrawalsCompleted") ?: 0L,
                        achievementLevels = (document.get("achievementLevels") as? Map<String, Number>)
                            ?.mapValues { it.value.toLong().toInt() } ?: emptyMap(),
                        playerId = document.getString("playerId") ?: ""
                    )

                    // Each snapshot replaces the whole object, and loadWithdrawHistory then
                    // re-registers the history listener.
                    userState.value = data

                    // Load withdrawal history
                    loadWithdrawHistory()
                }
                // Cleared on every callback, including errors and missing documents, where
                // userState keeps its previous value.
                isLoading.value = false
            }
    }

    /**
     * Persists the flag too; enabling also drops userState so isGuestUser reports true, while
     * disabling leaves userState for the listener to fill.
     */
    fun setGuestMode(enabled: Boolean) {
        isGuestMode.value = enabled
        prefs.edit().putBoolean(GUEST_MODE_KEY, enabled).apply()
        if (enabled) {
            userState.value = null
        }
    }

    // ================= Coins / Guest Rules =================

    fun addCoins(amount: Int) {
        // A signed-in user whose data has not arrived yet is no guest.
        if (isGuestMode.value || repository.getCurrentUserUid() == null) {
            // Guest coins go only to preferences, capped at GUEST_LIMIT; nothing reaches
            // Firestore.
            addGuestCoins(amount)
            return
        }

        // The check above already ensured a uid; this repeat only gives a non-null value.
        val uid = repository.getCurrentUserUid() ?: return
        viewModelScope.launch {
            try {
                repository.addCoins(uid, amount)
                loadCurrentUser()
                // Reads whatever the listener last placed in userState; 10000 or more coins
                // triggers the coin_collector unlock.
                val currentCoins = userState.value?.coins ?: 0
                if (currentCoins >= 10000) {
                    unlockAchievement("coin_collector")
                }
            } catch (_: Exception) {
                // Errors are ignored.
            }
        }
    }
    fun isGuestUser(): Boolean {
        // Unlike addCoins, this also counts a signed-in user as a guest until the first snapshot
        // sets userState.
        return isGuestMode.value || userState.value == null
    }

    fun hasReachedGuestLimit(): Boolean {
        // Exact complement of canGuestEarnMore: at 300 coins this is true and that is false.
        return guestCoins.value >= GUEST_LIMIT
    }

    fun canGuestEarnMore(): Boolean {
        return guestCoins.value < GUEST_LIMIT
    }

    // ================= Daily Reward =================

    fun claimDailyReward() {
        val uid = repository.getCurrentUserUid() ?: return
        // A loaded profile is required because the current UserData is passed to the repository
        // with the uid.
        val user = userState.value ?: return

        viewModelScope.launch {
            try {
                repository.claimDailyReward(uid, user)
            } catch (e: Exception) {
                // Only a message containing "Already claimed today", in any case, triggers a
                // reload; other failures are dropped silently.
                if (e.message?.contains("Already claimed today", ignoreCase = true) == true) {
                    loadCurrentUser()
                }
            }
        }
    }
    fun canPlayMoreQuiz(limit: Int): Boolean {
        // Guests are limited only by the coin cap, so limit is ignored for them.
        if (isGuestUser()) {
            return canGuestEarnMore()
        }

        repository.getCurrentUserUid() ?: return false
        val user = userState.value ?: return false

        // A reset stamp before local midnight means today's count is stale, so play is allowed.
        // Example: reset yesterday at 23:00, count 10, limit 10 gives true.
        if (user.lastQuizResetDate < getStartOfDayMillis()) {
            return true
        }

        return user.dailyQuizCount < limit
    }

    /**
     * Local midnight in the default time zone; at 15:42 it returns today's 00:00:00.000.
     */
    private fun getStartOfDayMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
    fun getScratchReward(onResult: (Int) -> Unit) {
        // Without a uid the callback is never invoked, so a caller must not wait on it; this holds
        // for every callback method below.
        val uid = repository.getCurrentUserUid() ?: return

        viewModelScope.launch {
            try {
                val coins = repository.getScratchReward(uid)
                onResult(coins)
            } catch (e: Exception) {
                // Any failure reports 0 coins, the same value a caller gets for no reward.
                onResult(0)
            }
        }
    }
    fun claimScratchReward(onResult: (Int) -> Unit) {
        val uid = repository.getCurrentUserUid() ?: return

        viewModelScope.launch {
            try {
                val reward = repository.claimScratchReward(uid)
                onResult(reward)
            } catch (e: Exception) {
                onResult(0)
            }
        }
    }
    fun claimSpinReward(onResult: (Int) -> Unit) {
        val uid = repository.getCurrentUserUid() ?: return
        viewModelScope.launch {
            try {
                val reward = repository.claimSpinReward(uid)
                // A zero or negative reward reports 0; only a positive one checks the spin_king
                // threshold of 50 against dailySpinCount in userState.
                if (reward > 0) {
                    onResult(reward)
                    val currentCount = userState.value?.dailySpinCount ?: 0
                    if (currentCount >= 50) {
                        unlockAchievement("spin_king")
                    }
                } else onResult(0)
            } catch (_: Exception) {
                onResult(0)
            }
        }
    }

    fun claimQuizReward(onResult: (Boolean) -> Unit) {
        val uid = repository.getCurrentUserUid() ?: return
        viewModelScope.launch {
            try {
                val success = repository.claimQuizReward(uid)
                onResult(success)
            } catch (e: Exception) {
                onResult(false)
            }
        }
    }

    fun claimVideoAdReward(adId: String, onResult: (Boolean) -> Unit) {
        val uid = repository.getCurrentUserUid() ?: return
        viewModelScope.launch {
            try {
                // adId is forwarded unchanged; true only when the repository reports success.
                val success = repository.claimVideoAdReward(uid, adId)
                onResult(success)
            } catch (e: Exception) {
                onResult(false)
            }
        }
    }

    fun claimTaskReward(taskId: String, onResult: (Boolean) -> Unit) {
        val uid = repository.getCurrentUserUid() ?: return
        viewModelScope.launch {
            try {
                // Success and failure come only from the repository result, and exceptions map to
                // false.
                val success = repository.claimTaskReward(uid, taskId)
                onResult(success)
            } catch (e: Exception) {
                onResult(false)
            }
        }
    }

    fun applyReferralCode(referralCode: String, onResult: (Boolean) -> Unit) {
        val uid = repository.getCurrentUserUid() ?: return
        viewModelScope.launch {
            try {
                val success = repository.applyReferralCode(uid, referralCode)
                // Reloading only on success lets the listener deliver the referral fields the
                // repository changed.
                if (success) {
                    loadCurrentUser()
                }
                onResult(success)
            } catch (e: Exception) {
                onResult(false)
            }
        }
    }

    // ================= Cleanup =================

    override fun onCleared() {
        super.onCleared()
        // Detaching both listeners stops snapshot callbacks from writing state after the ViewModel
        // is gone.
        userListener?.remove()
        withdrawHistoryListener?.remove()
    }

    // ================= PAYMENTS & TASKS =================

    fun submitWithdrawRequest(
        method: String,
        account: String,
        coins: Int,
        bankName: String = "",
        holderName: String = "",
        ifscCode: String = "",
        onResult: (Boolean) -> Unit
    ) {
        val uid = repository.getCurrentUserUid() ?: return
        // Requires a loaded profile even though only the uid is sent.
        userState.value ?: return

        viewModelScope.launch {
            try {
                // Zero or negative amounts are rejected before any repository call.
                if (coins <= 0) {
                    onResult(false)
                    return@launch
                }

                val success = withdrawRepository.submitWithdrawRequest(
                    uid,
                    method,
                    account,
                    coins,
                    bankName,
                    holderName,
                    ifscCode
                )

                if (success) {
                    // Stamped only on success, so a failed attempt does not start the 60-second
                    // wait.
                    lastWithdrawTime.value = System.currentTimeMillis()
                    loadCurrentUser()
                    onResult(true)
                } else {
                    onResult(false)
                }
            } catch (e: Exception) {
                onResult(false)
            }
        }
    }

    fun loadWithdrawHistory() {
        val uid = repository.getCurrentUserUid() ?: return

        withdrawHistoryListener?.remove()
        // The query has no ordering, so the newest-first sort is done on the client by createdAt.
        withdrawHistoryListener = firestore.collection("withdraw_requests")
            .whereEqualTo("uid", uid)
            .addSnapshotListener { snapshot, e ->
                if (snapshot != null) {
                    // A null snapshot, as on a listener error, keeps the previous list; documents
                    // that toObject cannot map are dropped by mapNotNull.
                    withdrawHistory.value = snapshot.documents
                        .mapNotNull { it.toObject(WithdrawRequest::class.java) }
                        .sortedByDescending { it.createdAt }
                }
            }
    }

    fun claimMissionReward(category: String, onResult: (Boolean) -> Unit) {
        val uid = repository.getCurrentUserUid() ?: return
        viewModelScope.launch {
            try {
                val success = repository.claimMissionReward(uid, category)
                onResult(success)
            } catch (e: Exception) {
                onResult(false)
            }
        }
    }

    /**
     * Fire and forget: no callback, and failures leave no trace.
     */
    fun unlockAchievement(achievementId: String) {
        val uid = repository.getCurrentUserUid() ?: return
        viewModelScope.launch {
            try {
                repository.unlockAchievement(uid, achievementId)
            } catch (e: Exception) {
                // Errors are ignored.
            }
        }
    }

    fun deleteAccount(onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            try {
                // Both listeners are detached before the delete; every failure path calls
                // loadCurrentUser, which attaches them again.
                userListener?.remove()
                withdrawHistoryListener?.remove()

                val success = repository.deleteCurrentUser()
                if (success) {
                    // On success the local state is cleared and guest mode is stored as off,
                    // leaving the app signed out.
                    withdrawHistory.value = emptyList()
                    userState.value = null
                    setGuestMode(false)
                } else loadCurrentUser() // listens again
                onResult(success)
            } catch (e: Exception) {
                loadCurrentUser()
                onResult(false)
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            // Runs without try, so an exception from repository.logout skips clearing userState
            // and the guest flag; listeners and history are already cleared before that call.
            userListener?.remove()
            withdrawHistoryListener?.remove()
            withdrawHistory.value = emptyList()
            repository.logout()
            userState.value = null
            setGuestMode(false)
        }
    }
}
