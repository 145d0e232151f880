/*
 * Holds one withdrawal request for the admin screens; every field has a default, so Kotlin also
 * generates a no-argument constructor.
 */
package com.selverix.watchvideoearncash.ui.screens.admin

data class AdminWithdrawItem(
    val docId: String = "",
    val userName: String = "",
    val method: String = "",
    val account: String = "",
    val coins: Int = 0,
    val amountRs: Double = 0.0,
    val holderName: String = "",
    val bankName: String = "",
    val ifsc: String = "",
    val uid: String = "",
    val status: String = "pending"
)
