package com.selverix.watchvideoearncash.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.selverix.watchvideoearncash.network.RetrofitClient
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Injectable repository for withdraw operations.
 */
@Singleton
class WithdrawRepository @Inject constructor(
    private val auth: FirebaseAuth,
) {

    /**
     * Retrieves a fresh Firebase ID token and submits the withdraw request.
     * Returns true if the backend confirmed success, false otherwise.
     */
    suspend fun submitWithdrawRequest(
        uid: String,
        method: String,
        account: String,
        coins: Int,
        bankName: String,
        holderName: String,
        ifscCode: String
    ): Boolean {
        val user = auth.currentUser ?: return false
        // Passing true forces a token refresh, so the backend receives an unexpired token.
        val idToken = user.getIdToken(true).await()?.token ?: return false

        val response = RetrofitClient.apiService.submitWithdraw(
            method,
            account,
            coins,
            bankName,
            holderName,
            ifscCode,
            idToken
        )

        // A non-2xx status counts as failure without reading the body.
        if (!response.isSuccessful) return false

        val body = response.body()?.string() ?: return false
        // Plain substring match: the body must contain "success":true exactly, with no whitespace
        // around the colon.
        return body.contains("\"success\":true")
    }
}
