/*
 * Shared mutable slot for one success callback; setting it replaces any earlier one.
 */
package com.selverix.watchvideoearncash.managers

// ── Payment success callback ────────────
object WithdrawPaymentHolder {
    var onSuccess: (() -> Unit)? = null
}
