/*
 * Renders a referral-code card: a centred heading, then a text field and an APPLY button in one
 * row. All state is passed in as MutableState owned by the caller, and this function only reads
 * and writes it. Tapping APPLY hides the keyboard, sets isApplying and hands the current code to
 * userViewModel.applyReferralCode. That call's callback clears isApplying, records isSuccess and
 * message, then sets showDialog. Because message and isSuccess are written before showDialog,
 * anything reacting to showDialog already finds the result in place.
 */
package com.selverix.watchvideoearncash.ui.screens.refer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

@Composable
internal fun ColumnScope.ReferCardContent(
    keyboardController: SoftwareKeyboardController?,
    userViewModel: UserViewModel,
    referralInput: MutableState<String>,
    isApplying: MutableState<Boolean>,
    isSuccess: MutableState<Boolean>,
    message: MutableState<String>,
    showDialog: MutableState<Boolean>
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = "HAVE A CODE?",
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF7F8C9D),
            style = MaterialTheme.typography.labelLarge,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(14.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Input is stored uppercased, so typing ab12 keeps AB12, and the code passed to
            // applyReferralCode is always in that uppercased form.
            OutlinedTextField(
                value = referralInput.value,
                onValueChange = { referralInput.value = it.uppercase() },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Enter code") },
                singleLine = true,
                shape = RoundedCornerShape(18.dp)
            )
            // The button is disabled while isApplying is true, so a second tap cannot start
            // another request until the callback resets the flag.
            Button(
                onClick = {
                    keyboardController?.hide()
                    isApplying.value = true
                    userViewModel.applyReferralCode(referralInput.value) { success ->
                        isApplying.value = false
                        // Both branches set isSuccess explicitly, so a failure after an earlier
                        // success resets it to false.
                        if (success) {
                            isSuccess.value = true
                            message.value = "You and your friend both received 1000 coins!"
                        } else {
                            isSuccess.value = false
                            message.value = "Invalid or already used referral code"
                        }
                        // showDialog is only ever set to true here; clearing it is left to whoever
                        // reads it.
                        showDialog.value = true
                    }
                },
                modifier = Modifier.height(50.dp),
                enabled = !isApplying.value,
                shape = RoundedCornerShape(18.dp)
            ) { ReferApplyButtonContent(isApplying) }
        }

        Spacer(Modifier.height(12.dp))
    }
}
