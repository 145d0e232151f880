/*
 * Shows admins the withdraw requests from the Firestore "withdraw_requests" collection, newest
 * first, and lets them act on each one. AdminWithdrawScreen holds all the state and keeps the list
 * current through a live snapshot listener, plus a one-off server read on pull-to-refresh. Each
 * row is drawn by AdminWithdrawCardContent, which receives the same MutableState objects the
 * screen owns. The button handlers and the reject dialog therefore share one processingId,
 * selected item, reason text and dialog flag with the screen.
 */
package com.selverix.watchvideoearncash.ui.screens.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

/**
 * Draws one request card, showing bank details only for bank payouts and action buttons only for
 * open requests. The four MutableState parameters belong to the screen and are only passed on to
 * the click builders here, so every card reads the same processingId and can open the single
 * reject dialog.
 */
@Composable
fun AdminWithdrawCardContent(
    item: AdminWithdrawItem,
    processingId: MutableState<String>,
    selectedItem: MutableState<AdminWithdrawItem?>,
    rejectReason: MutableState<String>,
    showRejectDialog: MutableState<Boolean>,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {

        Text(
            text = item.userName,
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(10.dp))
        Text("Method: ${item.method}", color = Color.White)
        Text("Account: ${item.account}", color = Color.White)

        // The match is exact and case-sensitive, so a method stored as "bank" gets no holder, bank
        // or IFSC lines.
        if (item.method == "Bank") {
            Text("Holder: ${item.holderName}", color = Color.White)
            Text("Bank: ${item.bankName}", color = Color.White)
            Text("IFSC: ${item.ifsc}", color = Color.White)
        }
        // Coins appear raw here and as dollars on the next line. For example, 25000 coins print as
        // "$ 2.50", since 25000 / 10000.0 is 2.5, formatted to two decimals.
        Text("Coins: ${item.coins}", color = Color.White)
        // 10000 coins are shown as one dollar
        Text("$ ${"%.2f".format(item.coins / 10000.0)}", color = Color.Green, fontWeight = FontWeight.Bold)
        // Inside this branch the status is completed or rejected, so the label is green or red.
        // Pending and approved requests get no status label, only buttons.
        if (item.status == "completed" || item.status == "rejected") {
            Text(item.status.uppercase(), color = when (item.status) { "completed" -> Color.Green; "rejected" -> Color.Red; else -> Color.Yellow }, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }

        Spacer(Modifier.height(12.dp))
        // Buttons appear only for pending or approved requests, so finished ones are read-only.
        // Approve is live only when pending, Complete only when approved, and Reject in both. Any
        // button is greyed while processingId holds this card's docId. For example, an approved
        // card that is not being processed shows Approve disabled and Complete and Reject enabled.
        if (item.status == "pending" || item.status == "approved") {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                Button(
                    onClick = ApproveWithdrawClick(item, processingId),
                    modifier = Modifier.weight(1f),
                    enabled = item.status == "pending" && processingId.value != item.docId,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00C853))
                ) { ApproveLabel() }
                Button(
                    onClick = CompleteWithdrawClick(item, processingId),
                    modifier = Modifier.weight(1f),
                    enabled = item.status == "approved" && processingId.value != item.docId,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2196F3))
                ) { CompleteLabel() }
                // Reject also gets the selected-item, reason and dialog states, which are the same
                // ones the screen's dialog reads.
                Button(
                    onClick = RejectWithdrawClick(item, processingId, selectedItem, rejectReason, showRejectDialog),
                    modifier = Modifier.weight(1f),
                    enabled = processingId.value != item.docId,
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Red)
                ) { RejectLabel() }
            }
        }
    }
}

@Composable
fun ApproveLabel() {
    Text("Approve")
}

@Composable
fun CompleteLabel() {
    Text("Complete")
}

@Composable
fun RejectLabel() {
    Text("Reject")
}

/**
 * Owns all state for the admin withdraw list. A live listener fills the list, pull-to-refresh
 * reloads it, and a reject-reason dialog is shown above everything.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AdminWithdrawScreen(onBack: () -> Unit) {

    var searchQuery by remember { mutableStateOf("") }
    var requests by remember { mutableStateOf<List<AdminWithdrawItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    // The dialog flag, reason and selected request are kept as MutableState objects and also
    // delegated to locals. Cards and dialog helpers receive the objects, while this function reads
    // the locals; both refer to the same state.
    val showRejectDialogState = remember { mutableStateOf(false) }
    var showRejectDialog by showRejectDialogState
    val rejectReasonState = remember { mutableStateOf("") }
    var rejectReason by rejectReasonState
    val selectedRequestState = remember { mutableStateOf<AdminWithdrawItem?>(null) }
    val selectedRequest by selectedRequestState
    // The docId of the request whose action is running, "" when none.
    val processingId = remember { mutableStateOf("") }
    var refreshing by remember { mutableStateOf(false) }

    // Does a single read that skips the local cache via Source.SERVER and replaces the list on
    // success. On any exception the current list stays. Both flags are cleared afterwards either
    // way, which stops the refresh indicator and lets the refreshing key change back to false.
    suspend fun loadRequests() {
        loading = true
        try {
            val snapshot = FirebaseFirestore.getInstance()
                .collection("withdraw_requests")
                .orderBy(
                    "createdAt",
                    Query.Direction.DESCENDING
                )
                .get(Source.SERVER)
                .await()

            // Missing fields fall back to empty strings or zero, and a missing status counts as
            // "pending". The stored "ifscCode" field feeds ifsc, and coins are read as Long then
            // narrowed to Int.
            val list = snapshot.documents.map { doc ->
                AdminWithdrawItem(
                    docId = doc.id,
                    userName = doc.getString("userName") ?: "",
                    method = doc.getString("method") ?: "",
                    account = doc.getString("account") ?: "",
                    coins = doc.getLong("coins")?.toInt() ?: 0,
                    amountRs = doc.getDouble("amountRs") ?: 0.0,
                    holderName = doc.getString("holderName") ?: "",
                    bankName = doc.getString("bankName") ?: "",
                    ifsc = doc.getString("ifscCode") ?: "",
                    uid = doc.getString("uid") ?: "",
                    status = doc.getString("status") ?: "pending"
                )
            }

            requests = list.toMutableList()
        } catch (_: Exception) {
            // A failed refresh keeps the current list
        }
        loading = false
        refreshing = false
    }

    // Load & listen to withdraw requests in real-time
    DisposableEffect(Unit) {
        // Registered once for the screen's lifetime because the effect key is Unit. Every change
        // in the collection rebuilds the whole list with the same mapping as loadRequests. A null
        // snapshot, as when an error is delivered, leaves the list and loading flag untouched.
        val listener = FirebaseFirestore.getInstance()
            .collection("withdraw_requests")
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, _ ->
                snapshot?.let {
                    requests = it.documents.map { doc ->
                        AdminWithdrawItem(
                            docId = doc.id,
                            userName = doc.getString("userName") ?: "",
                            method = doc.getString("method") ?: "",
                            account = doc.getString("account") ?: "",
                            coins = doc.getLong("coins")?.toInt() ?: 0,
                            amountRs = doc.getDouble("amountRs") ?: 0.0,
                            holderName = doc.getString("holderName") ?: "",
                            bankName = doc.getString("bankName") ?: "",
                            ifsc = doc.getString("ifscCode") ?: "",
                            uid = doc.getString("uid") ?: "",
                            status = doc.getString("status") ?: "pending"
                        )
                    }.toMutableList()

                    // loading starts true, so the spinner stays until the first snapshot arrives
                    // or a manual load ends.
                    loading = false
                }
            }

        // Detaches the listener when the screen leaves composition, so no more updates write into
        // this screen's state.
        onDispose {
            listener.remove()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF081120))
    ) {

        // While loading is true only the spinner is composed; the top bar, list and refresh
        // indicator are not shown. loadRequests sets loading to true at its start, so this also
        // covers a pull refresh.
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
                    // Navigation is left to the caller through onBack.
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.Default.ArrowBack,
                            contentDescription = "Back",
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

                // The list and the indicator share this box, so the pull gesture covers the list
                // and the indicator can sit at its top centre.
                Box(
                    modifier = Modifier.pullRefresh(pullRefreshState)
                ) {
                // The pull only sets refreshing to true; this effect, keyed on that flag, runs the
                // load. It does nothing when the key flips back to false.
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
                    // Rows are keyed by index, not docId. AdminWithdrawItemContent gets the whole
                    // list and the shared states, and the function it returns is called with this
                    // item scope and the row index.
                    items(requests.size) { index ->
                        AdminWithdrawItemContent(
                            requests,
                            processingId,
                            selectedRequestState,
                            rejectReasonState,
                            showRejectDialogState
                        )(this, index)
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
            // Shown only while the flag is set and a request is selected. Dismissing or pressing
            // Cancel clears just the flag, so the selected request and typed reason stay until
            // something else changes them. The confirm button is built by
            // AdminWithdrawButtonContent from the same shared states.
            AlertDialog(
                onDismissRequest = { showRejectDialog = false },
                confirmButton = {
                    AdminWithdrawButtonContent(
                        selectedRequestState,
                        processingId,
                        rejectReasonState,
                        showRejectDialogState
                    )()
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
