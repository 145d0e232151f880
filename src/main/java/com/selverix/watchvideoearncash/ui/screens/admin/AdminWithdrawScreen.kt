package com.selverix.watchvideoearncash.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun AdminWithdrawCardContent(
    item: AdminWithdrawItem,
    processingId: MutableState<String?>,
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

        // The match is exact and case-sensitive, so any other spelling hides the bank details.
        if (item.method == "Bank") {
            Text("Holder: ${item.holderName}", color = Color.White)
            Text("Bank: ${item.bankName}", color = Color.White)
            Text("IFSC: ${item.ifsc}", color = Color.White)
        }
        Text("Coins: ${item.coins}", color = Color.White)
        // 10000 coins are shown as one dollar
        Text("$ ${"%.2f".format(item.coins / 10000.0)}", color = Color.Green, fontWeight = FontWeight.Bold)
        if (item.status == "completed" || item.status == "rejected") {
            Text(item.status.uppercase(), color = when (item.status) { "completed" -> Color.Green; "rejected" -> Color.Red; else -> Color.Yellow }, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }

        Spacer(Modifier.height(12.dp))
        // Finished items show the status label above instead of actions.
        if (item.status == "pending" || item.status == "approved") {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Approve works only while the item is pending. Clearing processingId for this
                // docId re-enables the buttons, and other cards stay usable meanwhile.
                Button(
                    onClick = { approveWithdraw(item, processingId) },
                    modifier = Modifier.weight(1f),
                    enabled = item.status == "pending" && processingId.value != item.docId,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00C853))
                ) { ApproveLabel() }
                // Complete unlocks only after approval, so an item must pass through approved
                // before it can be completed.
                Button(
                    onClick = { completeWithdraw(item, processingId) },
                    modifier = Modifier.weight(1f),
                    enabled = item.status == "approved" && processingId.value != item.docId,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2196F3))
                ) { CompleteLabel() }
                // Reject stays available in both pending and approved states. It only opens the
                // dialog with the shared selection and reason state.
                Button(
                    onClick = { openRejectDialog(item, processingId, selectedItem, rejectReason, showRejectDialog) },
                    modifier = Modifier.weight(1f),
                    enabled = processingId.value != item.docId,
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Red)
                ) { RejectLabel() }
            }
        }
    }
}
