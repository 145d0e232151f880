/*
 * Draws the confirmation shown after a withdrawal request is submitted: a centred bold title, a
 * pending-review message and a full-width green OK button. The only state is the caller's
 * MutableState flag. The OK button writes false to that flag, so what disappears is decided by the
 * caller's code that reads it. The instance is invoked as a composable function.
 */
package com.selverix.watchvideoearncash.ui.screens.withdraw

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * Card content shown after a withdrawal request has been submitted.
 */
internal class WithdrawScreenSuccessContent(
    private val showSuccessDialog: MutableState<Boolean>,
) {
    /**
     * Must be called from composable code, passing the caller's ColumnScope.
     */
    @Composable
    operator fun invoke(
        scope: ColumnScope,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // fillMaxWidth gives the text the whole width so that TextAlign.Center can centre it.
            // Without it, the text would wrap its content and sit at the start because of
            // Alignment.Start.
            Text(
                text = "Withdrawal Submitted",
                modifier = Modifier.fillMaxWidth(),
                color = AppColors.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = "Your withdrawal request is pending review.",
                color = AppColors.TextSecondary,
            )
            Spacer(modifier = Modifier.height(18.dp))
            // Writing false to the flag is the only way this content dismisses itself.
            Button(
                onClick = { showSuccessDialog.value = false },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.PrimaryGreen),
                content = { Text("OK", color = AppColors.White) },
            )
        }
    }
}
