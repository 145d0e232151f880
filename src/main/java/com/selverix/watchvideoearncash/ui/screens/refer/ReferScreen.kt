/*
 * Shows the user's referral code and totals, and hosts a card where a friend's code is applied.
 * ReferCardContent does the applying and reports the outcome through five state holders that live
 * here. This screen reads three of them back: when showDialog turns true, an AlertDialog titled by
 * isSuccess shows message. Nothing needs a set call order, except that the dialog only opens once
 * ReferCardContent sets showDialog.
 */
package com.selverix.watchvideoearncash.ui.screens.refer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selverix.watchvideoearncash.AppCard
import com.selverix.watchvideoearncash.ui.theme.AppColors
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

/**
 * Refer & Earn: the user's own code and referral totals, the card to apply a friend's code, and
 * the dialog with the result that [ReferCardContent] sets.
 */
@Composable
fun ReferScreen(
    userViewModel: UserViewModel,
    onBack: () -> Unit
) {
    // A null user shows an empty code and zero totals below, rather than hiding the cards.
    val userData = userViewModel.userState.value
    val keyboardController = LocalSoftwareKeyboardController.current

    // These states are owned here but written by ReferCardContent: the typed code, the in-progress
    // flag, the outcome and its text, and whether the dialog is up. They use remember, not
    // rememberSaveable, so a recreated activity starts over with an empty field and no dialog.
    val referralInput = remember { mutableStateOf("") }
    val isApplying = remember { mutableStateOf(false) }
    val isSuccess = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf("") }
    val showDialog = remember { mutableStateOf(false) }

    // verticalScroll lets the three card sections scroll on short screens. The dialog is composed
    // outside this Column, so it does not scroll with them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.Background)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = AppColors.White)
            }
            Spacer(Modifier.width(6.dp))
            Text("Refer & Earn", color = AppColors.White, style = MaterialTheme.typography.titleLarge)
        }

        Spacer(Modifier.height(16.dp))

        AppCard(modifier = Modifier.fillMaxWidth(), tinted = true, highlighted = true) {
            Text(
                "YOUR CODE",
                modifier = Modifier.fillMaxWidth(),
                color = AppColors.TextSecondary,
                style = MaterialTheme.typography.labelLarge,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            Text(
                userData?.referralCode.orEmpty(),
                modifier = Modifier.fillMaxWidth(),
                color = AppColors.PrimaryGreen,
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "Share it: you and your friend both get 1000 coins.",
                modifier = Modifier.fillMaxWidth(),
                color = AppColors.TextSecondary,
                textAlign = TextAlign.Center
            )
        }

        Spacer(Modifier.height(14.dp))

        // Both stat cards take weight 1f, so they split the row's width evenly after the 14 dp
        // gap.
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            AppCard(modifier = Modifier.weight(1f)) {
                Text("Total Referrals", color = AppColors.TextSecondary)
                // The elvis falls back to 0 when there is no user, so the card never prints null.
                Text(
                    "${userData?.totalReferrals ?: 0}",
                    color = AppColors.White,
                    style = MaterialTheme.typography.titleLarge
                )
            }
            AppCard(modifier = Modifier.weight(1f)) {
                Text("Referral Coins", color = AppColors.TextSecondary)
                Text(
                    "${userData?.referralCoins ?: 0}",
                    color = AppColors.Orange,
                    style = MaterialTheme.typography.titleLarge
                )
            }
        }

        Spacer(Modifier.height(14.dp))

        AppCard(modifier = Modifier.fillMaxWidth(), padding = PaddingValues(0.dp)) {
            // The holders themselves are passed, not their values, so ReferCardContent's writes
            // reach the dialog below.
            ReferCardContent(
                keyboardController,
                userViewModel,
                referralInput,
                isApplying,
                isSuccess,
                message,
                showDialog
            )
        }
    }

    // Both dismissing and the button only clear showDialog. isSuccess and message keep their last
    // values until they are written again.
    if (showDialog.value) {
        AlertDialog(
            onDismissRequest = { showDialog.value = false },
            title = { Text(if (isSuccess.value) "Referral Applied" else "Referral Failed") },
            text = { Text(message.value) },
            confirmButton = {
                Button(onClick = { showDialog.value = false }) { ClaimButtonContent(isSuccess) }
            }
        )
    }
}
