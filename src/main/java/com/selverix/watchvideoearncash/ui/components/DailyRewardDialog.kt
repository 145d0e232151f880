package com.selverix.watchvideoearncash.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * Offers today's daily reward; [streak] is the streak so far, before today's claim.
 */
@Composable
fun DailyRewardDialog(
    streak: Int,
    onClaim: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = AppColors.Card,
        title = { Text("Daily Reward", color = AppColors.White, fontWeight = FontWeight.Bold) },
        text = {
            Text(
                "Current streak: $streak days. Claim today's reward to keep your streak going.",
                color = AppColors.TextSecondary
            )
        },
        confirmButton = {
            TextButton(onClick = onClaim) { Text("Claim Reward", color = AppColors.PrimaryGreen) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Later", color = AppColors.TextSecondary) }
        }
    )
}
