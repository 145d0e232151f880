package com.selverix.watchvideoearncash.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * Asks a guest to sign in before a feature that needs an account.
 */
@Composable
fun LoginRequiredDialog(
    onLoginClick: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = AppColors.Card,
        title = { Text("Login Required", color = AppColors.White) },
        text = { Text("Please link your Google account to use this feature.", color = AppColors.TextSecondary) },
        confirmButton = {
            TextButton(onClick = onLoginClick) { Text("Login", color = AppColors.PrimaryGreen) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel", color = AppColors.TextSecondary) }
        }
    )
}
