/*
 * Lists the user's withdraw requests under a back header, with one card per request or a centred
 * placeholder when the list is empty. WithdrawHistoryCard turns one WithdrawRequest into its
 * method, coloured status, account, coins and rupee amount, plus the rejection reason when there
 * is one.
 */
package com.selverix.watchvideoearncash.ui.screens.withdraw

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selverix.watchvideoearncash.AppCard
import com.selverix.watchvideoearncash.data.model.WithdrawRequest
import com.selverix.watchvideoearncash.ui.theme.AppColors
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

/**
 * The signed-in user's withdraw requests, newest first as loadWithdrawHistory keeps them, live
 * through its listener.
 */
@Composable
fun WithdrawHistoryScreen(
    userViewModel: UserViewModel,
    onBack: () -> Unit
) {
    // The list is read on each composition, so the screen shows whatever list the view model holds
    // at that moment.
    val history = userViewModel.withdrawHistory.value

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.Background)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = AppColors.White)
            }
            Spacer(Modifier.width(8.dp))
            Text("Withdraw History", color = AppColors.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }

        // An empty list shows the placeholder in place of the LazyColumn, and the placeholder
        // fills the remaining height.
        if (history.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No withdrawals yet", color = AppColors.TextSecondary, fontSize = 15.sp)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // No key is given, so items are identified by position. A request added at the top
                // shifts every card's identity down by one.
                items(history) { request ->
                    WithdrawHistoryCard(request)
                }
            }
        }
    }
}

@Composable
private fun WithdrawHistoryCard(request: WithdrawRequest) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        // SpaceBetween sets the method at the left and the status at the right. The status is
        // upper-cased for display but matched in lower case, so any other spelling, "pending"
        // included, falls to orange.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(request.method, color = AppColors.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // Statuses as the backend writes them: pending, approved, completed, rejected.
            Text(
                request.status.uppercase(),
                color = when (request.status) {
                    "completed" -> AppColors.PrimaryGreen
                    "rejected" -> Color.Red
                    "approved" -> AppColors.Blue
                    else -> AppColors.Orange
                },
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(Modifier.height(6.dp))
        Text("Account: ${request.account}", color = AppColors.TextSecondary)
        Text("Coins: ${request.coins}", color = AppColors.TextSecondary)
        // %.2f always prints two decimals, using the default locale's separator; amountRs 9.0
        // shows as ₹9.00 and 12.5 as ₹12.50.
        Text("Amount: ₹${"%.2f".format(request.amountRs)}", color = AppColors.PrimaryGreen, fontWeight = FontWeight.SemiBold)
        // A blank or whitespace-only reason hides this line entirely.
        if (request.rejectReason.isNotBlank()) {
            Text("Reason: ${request.rejectReason}", color = Color.Red)
        }
    }
}
