package com.selverix.watchvideoearncash.ui.screens.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Source
import kotlinx.coroutines.tasks.await

@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterialApi::class)
@Composable
fun AdminWithdrawScreen(onBack: () -> Unit) {

    var searchQuery by remember { mutableStateOf("") }
    var requests by remember { mutableStateOf<List<AdminWithdrawItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var showRejectDialog by remember { mutableStateOf(false) }
    var rejectReason by remember { mutableStateOf("") }
    var selectedRequest by remember { mutableStateOf<AdminWithdrawItem?>(null) }
    var refreshing by remember { mutableStateOf(false) }

    suspend fun loadRequests() {
        loading = true
        try {
            // Source.SERVER skips the local cache, so a manual refresh shows backend data. When
            // offline the query throws and the catch below leaves the list as it is.
            val snapshot = FirebaseFirestore.getInstance()
                .collection("withdraw_requests")
                .orderBy(
                    "createdAt",
                    Query.Direction.DESCENDING
                )
                .get(Source.SERVER)
                .await()

            // Missing fields fall back to empty text, 0 or 0.0, and a missing status counts as
            // "pending". This mapping matches the listener's mapping, so the two sources build the
            // same items.
            val list = snapshot.documents.map { doc ->
                AdminWithdrawItem(
                    id = doc.id,
                    userName = doc.getString("userName") ?: "",
                    method = doc.getString("method") ?: "",
                    account = doc.getString("account") ?: "",
                    coins = doc.getLong("coins")?.toInt() ?: 0,
                    amountRs = doc.getDouble("amountRs") ?: 0.0,
                    holderName = doc.getString("holderName") ?: "",
                    bankName = doc.getString("bankName") ?: "",
                    ifscCode = doc.getString("ifscCode") ?: "",
                    uid = doc.getString("uid") ?: "",
                    status = doc.getString("status") ?: "pending"
                )
            }

            requests = list.toMutableList()
        } catch (_: Exception) {
            // A failed refresh keeps the current list
        }
        // Both flags are reset whether the fetch succeeded or failed, so the spinner and the pull
        // indicator always stop.
        loading = false
        refreshing = false
    }

    // Load & listen to withdraw requests in real-time
    DisposableEffect(Unit) {
        // This real-time listener keeps requests in sync with later writes without a manual
        // refresh. Its error argument is ignored; a null snapshot leaves the current list
        // unchanged.
        val listener = FirebaseFirestore.getInstance()
            .collection("withdraw_requests")
            .orderBy("createdAt", com.google.firebase.firestore.Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, _ ->
                snapshot?.let {
                    requests = it.documents.map { doc ->
                        AdminWithdrawItem(
                            id = doc.id,
                            userName = doc.getString("userName") ?: "",
                            method = doc.getString("method") ?: "",
                            account = doc.getString("account") ?: "",
                            coins = doc.getLong("coins")?.toInt() ?: 0,
                            amountRs = doc.getDouble("amountRs") ?: 0.0,
                            holderName = doc.getString("holderName") ?: "",
                            bankName = doc.getString("bankName") ?: "",
                            ifscCode = doc.getString("ifscCode") ?: "",
                            uid = doc.getString("uid") ?: "",
                            status = doc.getString("status") ?: "pending"
                        )
                    }.toMutableList()

                    // The first snapshot that arrives clears the initial full-screen spinner.
                    loading = false
                }
            }

        // Removing the listener when the screen leaves composition stops further updates to state
        // that is no longer shown.
        onDispose {
            listener.remove()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF081120))
    ) {

        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center)
            )
        } else {

            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // TOP BAR
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.Default.ArrowBack,
                            contentDescription = null,
                            tint = Color.White
                        )
                    }
                    Text(
                        "Withdraw Requests",
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // PULL REFRESH
                val pullRefreshState = rememberPullRefreshState(
                    refreshing = refreshing,
                    onRefresh = { refreshing = true }
                )

                Box(
                    modifier = Modifier.pullRefresh(pullRefreshState)
                ) {
                // Pull-to-refresh only flips refreshing to true; this effect, keyed on that flag,
                // runs the actual fetch, and loadRequests sets the flag back to false when it
                // finishes.
                LaunchedEffect(refreshing) {
                    if (refreshing) {
                        loadRequests()
                    }
                }

                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Items have no key, so rows are matched by position when a snapshot reorders
                    // the list.
                    items(requests) { request ->
                        AdminWithdrawRequest(
                            request = request,
                            onReject = {
                                selectedRequest = request
                                rejectReason = ""
                                showRejectDialog = true
                            }
                        )
                    }
                }
                // Pull-to-refresh indicator
                PullRefreshIndicator(
                    refreshing = refreshing,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
            }

            }
        }
        // REJECT REASON POPUP
        if (showRejectDialog && selectedRequest != null) {
            // The dialog sits outside the loading branch, so it stays on screen while the list
            // reloads.
            AlertDialog(
                onDismissRequest = { showRejectDialog = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            if (rejectReason.isBlank()) return@TextButton
                            reject(
                                item = selectedRequest!!,
                                reason = rejectReason,
                                onSuccess = {
                                    showRejectDialog = false
                                },
                                onError = {
                                }
                            )
                        }
                    ) { Text("Reject", color = Color.Red) }
                },
                dismissButton = {
                    TextButton(onClick = { showRejectDialog = false }) {
                        Text("Cancel")
                    }
                },
                title = { Text("Reject Reason") },
                text = {
                    OutlinedTextField(
                        value = rejectReason,
                        onValueChange = { rejectReason = it },
                        label = { Text("Enter reason") },
                        singleLine = false
                    )
                }
            )
        }
    }
}
