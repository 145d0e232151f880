/*
 * Manages the signed-in user's account and reward claims, and every method that takes a uid first
 * checks through verifyCurrentUser that it matches the Firebase Auth user. Most reward methods
 * share one path: get the current user's ID token, pass it to a call on RetrofitClient.apiService,
 * then read the raw response text, either looking for the literal "success":true or taking the
 * number after "reward":. A few methods write to the users collection in Firestore directly, using
 * field increments or array unions keyed by uid. A missing user or token, or a non-2xx response,
 * becomes false or 0 rather than an exception, except in claimDailyReward, which throws.
 */
package com.selverix.watchvideoearncash.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.selverix.watchvideoearncash.data.model.UserData
import com.selverix.watchvideoearncash.network.RetrofitClient
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Built by injection with the single FirebaseAuth and FirebaseFirestore instances that every
 * method below reads from.
 */
@Singleton
class UserRepository @Inject constructor (
    private val auth: FirebaseAuth,
    private val firestore: FirebaseFirestore
) {

    /**
     * Helper to verify that the requested UID matches the authenticated user.
     */
    private fun verifyCurrentUser(uid: String) {
        // When signed out the uid is null, which never equals a String, so the check also throws
        // then; it runs before any network or Firestore work.
        if (auth.currentUser?.uid != uid) {
            throw SecurityException("Unauthorized: You can only modify your own data")
        }
    }

    /**
     * @deprecated Moved to PHP
     */
    @Deprecated("Moved to PHP")
    suspend fun saveUserToFirestore(uid: String, name: String?, email: String?, photoUrl: String?, deviceHash: String?) {
        // The document is read first so that creation and update take different paths: a new
        // document gets the full default field set, while an existing one only has its profile
        // fields overwritten, so coins and other counters keep their values.
        verifyCurrentUser(uid)
        val userDoc = firestore.collection("users").document(uid)
        val snapshot = userDoc.get().await()

        if (!snapshot.exists()) {
            // Every counter starts at zero except level, which starts at 1; lastClaimed is stored
            // as null and createdAt as epoch milliseconds from the device clock.
            val newUser = hashMapOf(
                "uid" to uid,
                "name" to (name ?: "User"),
                "email" to email,
                "photoUrl" to photoUrl,
                "deviceHash" to deviceHash,
                "riskScore" to 0,
                "isBlocked" to false,
                "coins" to 0,
                "xp" to 0,
                "level" to 1,
                "streak" to 0,
                "lastClaimed" to null,
                "referralCode" to generateReferralCode(),
                "createdAt" to System.currentTimeMillis(),
                "claimedVideoIds" to emptyList<String>(),
                "dailyQuizCount" to 0,
                "lastQuizResetDate" to 0L,
                "referredBy" to "",
                "totalReferrals" to 0,
                "referralCoins" to 0,
                "referralApplied" to false
            )
            userDoc.set(newUser).await()
        } else {
            val updates = mutableMapOf<String, Any?>(
                "name" to (name ?: "User"),
                "email" to email,
                "photoUrl" to photoUrl
            )
            // A null email or photoUrl is written as null, clearing any stored value.
            userDoc.update(updates).await()
        }
    }

    suspend fun claimSpinReward(uid: String): Int {
        verifyCurrentUser(uid)
        val currentUser = auth.currentUser ?: return 0
        // getIdToken(false) reuses the cached token while it is still valid instead of forcing a
        // refresh.
        val token = currentUser.getIdToken(false).await()?.token ?: return 0
        val response = RetrofitClient.apiService.claimSpinReward(token)
        if (response.isSuccessful) {
            val body = response.body()?.string()
            // The reward is read with a regex, not a JSON parser: a body containing "reward":25
            // gives 25, while a missing key, a quoted or negative value, a space after the colon
            // or an empty body gives 0.
            return Regex("\"reward\":(\\d+)").find(body ?: "")?.groupValues?.get(1)?.toIntOrNull() ?: 0
        }
        return 0
    }

    suspend fun claimVideoAdReward(uid: String, adId: String): Boolean {
        verifyCurrentUser(uid)
        val currentUser = auth.currentUser ?: return false
        val token = currentUser.getIdToken(false).await()?.token ?: return false
        
        // The ad id comes after the token here, while the task, achievement, referral and mission
        // calls pass their id before the token; both are Strings, so a swapped order would still
        // compile.
        val response = RetrofitClient.apiService.claimVideoReward(token, adId)

        if (response.isSuccessful) {
            val body = response.body()?.string() ?: ""
            // Success is a plain substring test, so "success": true written with a space counts as
            // false.
            return body.contains("\"success\":true")
        }
        return false
    }

    suspend fun claimTaskReward(uid: String, taskId: String): Boolean {
        verifyCurrentUser(uid)
        val currentUser = auth.currentUser ?: return false
        val token = currentUser.getIdToken(false).await()?.token ?: return false
        val response = RetrofitClient.apiService.claimTaskReward(taskId, token)
        if (response.isSuccessful) {
            val body = response.body()?.string() ?: ""
            return body.contains("\"success\":true")
        }
        return false
    }

    suspend fun addCoins(uid: String, amount: Int) {
        verifyCurrentUser(uid)
        // The increment is applied atomically in Firestore, so concurrent calls add up instead of
        // overwriting each other; a negative amount subtracts, and the update fails if the
        // document does not exist.
        firestore.collection("users").document(uid)
            .update("coins", FieldValue.increment(amount.toLong()))
            .await()
    }

    /**
     * Unlike the other claim methods, this one throws on every failure path, and on success it
     * returns the currentUser it was given unchanged, so the caller must reload user data to see
     * the new values.
     */
    suspend fun claimDailyReward(uid: String, currentUser: UserData?) : UserData? {
        verifyCurrentUser(uid)
        val user = auth.currentUser ?: throw Exception("Token not found")
        val token = user.getIdToken(false).await()?.token ?: throw Exception("Token not found")

        val response = RetrofitClient.apiService.claimDailyReward(token)

        if (response.isSuccessful) {
            val body = response.body()?.string() ?: throw Exception("Empty response")
            // A refusal keeps its message (such as "Already claimed today") for the caller.
            if (!body.contains("\"success\":true")) throw Exception(body)
            return currentUser
        } else {
            throw Exception("API request failed")
        }
    }

    // --- Authentication ---
    fun logout() {
        // After sign-out, every method that calls verifyCurrentUser throws for any uid.
        auth.signOut()
    }

    suspend fun unlockAchievement(uid: String, achievementId: String) {
        verifyCurrentUser(uid)
        // arrayUnion adds the id only if it is not already present, so unlocking twice leaves one
        // entry.
        firestore.collection("users").document(uid)
            .update("unlockedAchievements", FieldValue.arrayUnion(achievementId))
            .await()
    }

    suspend fun claimAchievementReward(uid: String, achievementId: String): Boolean {
        verifyCurrentUser(uid)
        val currentUser = auth.currentUser ?: return false
        val token = currentUser.getIdToken(false).await()?.token ?: return false

        val response = RetrofitClient.apiService.claimAchievementReward(achievementId, token)

        if (response.isSuccessful) {
            val body = response.body()?.string() ?: ""
            return body.contains("\"success\":true")
        }
        return false
    }

    /**
     * Parses the response the same way as claimSpinReward, so an unparsable body gives 0 rather
     * than an error.
     */
    suspend fun getScratchReward(uid: String): Int {
        verifyCurrentUser(uid)
        val currentUser = auth.currentUser ?: return 0
        val token = currentUser.getIdToken(false).await()?.token ?: return 0
        val response = RetrofitClient.apiService.getScratchReward(token)
        if (response.isSuccessful) {
            val body = response.body()?.string() ?: ""
            return Regex("\"reward\":(\\d+)").find(body)?.groupValues?.get(1)?.toIntOrNull() ?: 0
        }
        return 0
    }

    suspend fun claimScratchReward(uid: String): Int {
        verifyCurrentUser(uid)
        val currentUser = auth.currentUser ?: return 0
        val token = currentUser.getIdToken(false).await()?.token ?: return 0

        val response = RetrofitClient.apiService.claimScratchReward(token)

        if (response.isSuccessful) {
            val body = response.body()?.string() ?: ""
            return Regex("\"reward\":(\\d+)").find(body)?.groupValues?.get(1)?.toIntOrNull() ?: 0
        }
        return 0
    }

    suspend fun claimQuizReward(uid: String): Boolean {
        verifyCurrentUser(uid)
        val currentUser = auth.currentUser ?: return false
        val token = currentUser.getIdToken(false).await()?.token ?: return false

        val response = RetrofitClient.apiService.claimQuizReward(token)
        
        if (response.isSuccessful) {
            val body = response.body()?.string() ?: ""
            return body.contains("\"success\":true")
        }
        return false
    }

    suspend fun applyReferralCode(uid: String, referralCode: String): Boolean {
        verifyCurrentUser(uid)
        val currentUser = auth.currentUser ?: return false
        val token = currentUser.getIdToken(false).await()?.token ?: return false
        val response = RetrofitClient.apiService.applyReferralCode(referralCode, token)
        if (response.isSuccessful) {
            val body = response.body()?.string() ?: ""
            return body.contains("\"success\":true")
        }
        return false
    }

    suspend fun checkDeviceAbuse(deviceHash: String):Int{
        // Counts the users documents whose deviceHash equals the given value; it takes no uid and
        // makes no ownership check, and the query fetches every matching document just to count
        // them.
        val query = firestore.collection("users")
            .whereEqualTo("deviceHash", deviceHash)


        val snapshot =query.get().await()

        return snapshot.size()
    }

    private fun generateReferralCode(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        // Six letters drawn from A to Z give 26^6 = 308,915,776 possible codes; this method does
        // not compare the result against existing codes.
        return (1..6).map { chars.random() }.joinToString("")
    }

    suspend fun claimMissionReward(uid: String, category: String): Boolean {
        verifyCurrentUser(uid)
        val currentUser = auth.currentUser ?: return false
        val token = currentUser.getIdToken(false).await()?.token ?: return false
        
        val response = RetrofitClient.apiService.claimMissionReward(category, token)
        
        if (response.isSuccessful) {
            val body = response.body()?.string() ?: ""
            return body.contains("\"success\":true")
        }
        return false
    }

    suspend fun createUserOnServer(uid: String, name: String?, email: String?, photoUrl: String?, deviceHash: String?): Boolean {
        verifyCurrentUser(uid)
        val currentUser = auth.currentUser ?: return false
        val token = currentUser.getIdToken(false).await()?.token ?: return false

        // Null profile fields are replaced here, name by "User" and the rest by empty strings, so
        // no null reaches the request.
        val response = RetrofitClient.apiService.createUser(
            token,
            name ?: "User",
            email ?: "",
            photoUrl ?: "",
            deviceHash ?: ""
        )

        if (response.isSuccessful) {
            val body = response.body()?.string() ?: ""
            return body.contains("\"success\":true")
        }
        return false
    }

    suspend fun refreshDailyState(uid: String): Boolean {
        verifyCurrentUser(uid)
        val currentUser = auth.currentUser ?: return false
        val token = currentUser.getIdToken(false).await()?.token ?: return false

        val response = RetrofitClient.apiService.refreshDailyState(token)
        
        if (response.isSuccessful) {
            val body = response.body()?.string() ?: ""
            return body.contains("\"success\":true")
        }
        return false
    }

    suspend fun deleteCurrentUser(): Boolean {
        val user = auth.currentUser ?: return false
        val uid = user.uid
        // uid was just read from the same user, so this passes unless the signed-in user changes
        // between the two reads.
        verifyCurrentUser(uid)

        // The result is true only when both deletes finish; if the Auth delete succeeds but the
        // Firestore delete throws, the result is false even though the account is already gone.
        return try {
            // 1. Firebase Auth account delete; when it is refused (for example when the sign-in is
            // not recent), the user's data is still all there
            user.delete().await()

            // 2. User document delete
            firestore.collection("users")
                .document(uid)
                .delete()
                .await()

            true
        } catch (e: Exception) {
            false
        }
    }

    // --- Utils ---
    fun getCurrentUserUid(): String? = auth.currentUser?.uid
}
