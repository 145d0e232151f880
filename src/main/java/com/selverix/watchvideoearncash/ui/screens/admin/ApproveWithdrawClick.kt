/*
 * Runs the admin approve action for one withdrawal as a zero-argument click callback. It sets
 * processingId to the item's docId, sends the approval on an IO coroutine, then clears
 * processingId so other actions are unblocked.
 */
package com.selverix.watchvideoearncash.ui.screens.admin

import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth
import com.selverix.watchvideoearncash.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class ApproveWithdrawClick(
    private val item: AdminWithdrawItem,
    private val processingId: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (processingId.value.isNotEmpty()) return  // another request is still in progress
        processingId.value = item.docId
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val token = FirebaseAuth.getInstance()
                    .currentUser?.getIdToken(true)?.await()?.token
                if (token != null) RetrofitClient.apiService.approveWithdraw(item.docId, token)
            } catch (e: Exception) { }
            processingId.value = ""
        }
    }
}
