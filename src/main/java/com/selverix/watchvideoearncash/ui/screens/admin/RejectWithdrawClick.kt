/*
 * Opens the reject dialog for one withdrawal without calling the server. It stores the item and
 * clears any earlier reason, unless another withdrawal is being processed.
 */
package com.selverix.watchvideoearncash.ui.screens.admin

import androidx.compose.runtime.MutableState

class RejectWithdrawClick(
    private val item: AdminWithdrawItem,
    private val processingId: MutableState<String>,
    private val selectedItem: MutableState<AdminWithdrawItem?>,
    private val rejectReason: MutableState<String>,
    private val showRejectDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (processingId.value.isNotEmpty()) return  // another request is still in progress
        selectedItem.value = item
        rejectReason.value = ""
        showRejectDialog.value = true
    }
}
