package com.selverix.watchvideoearncash.reward

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * Shows the coins won while show is true. The button runs onClick; dismissing runs onDismiss.
 */
@Composable
fun RewardDialog(
    show: Boolean,
    rewardAmount: Int,
    buttonText: String,
    onClick: () -> Unit,
    onDismiss: () -> Unit
) {
    if (!show) return
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = AppColors.Card,
        title = { Text("Congratulations!", color = AppColors.White, fontWeight = FontWeight.Bold) },
        text = {
            Text("You won $rewardAmount Coins", color = AppColors.PrimaryGreen, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        },
        confirmButton = {
            Button(
                onClick = onClick,
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.PrimaryGreen)
            ) {
                Text(buttonText, color = AppColors.Background, fontWeight = FontWeight.Bold)
            }
        }
    )
}
