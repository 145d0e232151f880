/*
 * Shows a red "Reject" button that sends a rejection for the selected withdraw item to the
 * backend. The click reads the shared selected item and reject reason, marks the item as
 * processing, and then, on an IO coroutine, gets a fresh Firebase ID token and calls
 * rejectWithdraw with the doc id, reason and token. A successful response closes the reject
 * dialog. Whatever the outcome, processingId is reset to empty.
 */
package com.selverix.watchvideoearncash.ui.screens.admin

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.google.firebase.auth.FirebaseAuth
import com.selverix.watchvideoearncash.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

internal class AdminWithdrawButtonContent(
    private val selectedItem: MutableState<AdminWithdrawItem?>,
    private val processingId: MutableState<String>,
    private val rejectReason: MutableState<String>,
    private val showRejectDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = onClick@{
                val item = selectedItem.value
                    ?: return@onClick
                // A reject needs a reason; with a blank one the click does nothing.
                if (rejectReason.value.isBlank()) return@onClick

                // Storing the item's docId marks which row is busy, and the finally block below
                // clears it back to an empty string.
                processingId.value = item.docId

                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val user = FirebaseAuth.getInstance().currentUser
                        // getIdToken(true) forces a token refresh before the await. With no
                        // signed-in user or no token, the result is null.
                        val token =
                            user?.getIdToken(true)?.await()?.token

                        // Without a token no request is sent, but the finally block still clears
                        // processingId.
                        if (token == null) return@launch

                        val res =
                            RetrofitClient.apiService.rejectWithdraw(
                                item.docId,
                                rejectReason.value,
                                token
                            )

                        if (res.isSuccessful) {
                            showRejectDialog.value = false
                        }
                    } catch (e: Exception) {
                        // A failed request only clears the processing state below
                    } finally {
                        processingId.value = ""
                    }
                }
            },
            colors = ButtonDefaults.buttonColors(containerColor = Color.Red)
        ) {
            Text("Reject")
        }
    }
}
