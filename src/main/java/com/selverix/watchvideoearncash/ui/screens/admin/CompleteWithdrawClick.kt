/*
 * Runs the admin complete action for one withdrawal as a click callback, sharing processingId with
 * the approve and reject actions. The item's docId is held there while the completion request runs
 * on an IO coroutine, then reset to empty.
 */
package com.selverix.watchvideoearncash.ui.screens.admin

import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth
import com.selverix.watchvideoearncash.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class CompleteWithdrawClick(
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
                if (token != null) RetrofitClient.apiService.completeWithdraw(item.docId, token)
            } catch (e: Exception) { }
            // Runs after success, a missing token or a caught exception alike, so the lock is
            // released in each of those cases.
            processingId.value = ""
        }
    }
}
