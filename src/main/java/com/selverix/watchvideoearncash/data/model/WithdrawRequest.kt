/*
 * Holds one withdrawal request: the user, the payout method, account or bank details, the coins
 * and rupee amount, and its status.
 */
package com.selverix.watchvideoearncash.data.model

/**
 * Every field has a default, so a no-argument constructor exists; createdAt takes the
 * epoch-millisecond time at construction, and status starts as pending.
 */
data class WithdrawRequest(
    val uid: String = "",
    val userName: String = "",
    val method: String = "",
    val account: String = "",
    val coins: Int = 0,
    val bankName: String = "",
    val holderName: String = "",
    val ifscCode: String = "",
    val amountRs: Double = 0.0,
    val status: String = "pending",
    val createdAt: Long = System.currentTimeMillis(),
    val refundProcessed: Boolean = false,
    val rejectReason: String = ""
)
