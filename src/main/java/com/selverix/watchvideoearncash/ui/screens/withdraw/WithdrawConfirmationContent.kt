/*
 * Builds the body of the withdrawal confirmation dialog as a lambda with a ColumnScope receiver,
 * so the caller can place it inside its own dialog column. The caller computes the coin, USD, INR
 * and fee values, and this code only formats and shows them. The pay button passes every form
 * field, as a MutableState, into payWithdrawFee. That function closes the dialog, stores a
 * completion callback in WithdrawPaymentHolder and then starts the Razorpay payment. The callback
 * captures the state holders rather than their values, so it reads the form as it stands when it
 * runs, and it clears the fields only after a successful submission.
 */
package com.selverix.watchvideoearncash.ui.screens.withdraw

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selverix.watchvideoearncash.data.model.PaymentConfig
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

// Withdrawal confirmation card content: shows amounts and fee, and lets the user pay the fee before submitting the request
fun withdrawConfirmationContent(
    coinAmount: Int,
    usdValue: Double,
    inrValue: Double,
    feeAmount: Double,
    paymentConfig: MutableState<PaymentConfig>,
    userViewModel: UserViewModel,
    context: Context,
    showFeeDialog: MutableState<Boolean>,
    selectedMethod: MutableState<WithdrawMethod?>,
    account: MutableState<String>,
    coins: MutableState<String>,
    bankName: MutableState<String>,
    holderName: MutableState<String>,
    ifscCode: MutableState<String>,
    showSuccessDialog: MutableState<Boolean>,
    showPendingDialog: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(horizontal = 18.dp, vertical = 10.dp)
    ) {
        Text(
            "Withdrawal Confirmation",
            color = com.selverix.watchvideoearncash.ui.theme.AppColors.White,
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text("Amount: $coinAmount Coins", color = com.selverix.watchvideoearncash.ui.theme.AppColors.White)
        Spacer(modifier = Modifier.height(4.dp))
        // The first dollar sign is literal text and the second opens the template, so 3.5 shows as
        // "$3.50". "%.2f" uses the default locale, so the decimal separator can differ by device.
        Text("USD Value: $${"%.2f".format(usdValue)}", color = com.selverix.watchvideoearncash.ui.theme.AppColors.TextSecondary)
        Spacer(modifier = Modifier.height(3.dp))
        Text("INR Value: ₹${"%.2f".format(inrValue)}", color = com.selverix.watchvideoearncash.ui.theme.AppColors.TextSecondary)
        Spacer(modifier = Modifier.height(4.dp))
        // The percent is read from paymentConfig on each recomposition, while feeAmount is
        // supplied by the caller, and nothing here checks that the two agree.
        Text(
            "Processing Fee (${paymentConfig.value.withdrawFeePercent}%): ₹${"%.2f".format(feeAmount)}",
            color = Color(0xFFFFB74D),
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text("You must pay fee before submit the withdrawal request.", color = com.selverix.watchvideoearncash.ui.theme.AppColors.TextSecondary)
        Spacer(modifier = Modifier.height(6.dp))
        // Both buttons use weight(1f), so they split the row width equally after the 12 dp gap.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Cancel only hides the dialog. The form fields and any callback already stored in
            // WithdrawPaymentHolder stay as they are.
            Button(
                onClick = {
                    showFeeDialog.value = false
                },
                modifier = Modifier.weight(1f).height(46.dp),
                colors = ButtonDefaults.buttonColors(containerColor = com.selverix.watchvideoearncash.ui.theme.AppColors.Card)
            ) { Text("Cancel", color = com.selverix.watchvideoearncash.ui.theme.AppColors.White) }
            Button(
                onClick = {
                    payWithdrawFee(
                        feeAmount, userViewModel, context, showFeeDialog, selectedMethod, account, coins,
                        bankName, holderName, ifscCode, showSuccessDialog, showPendingDialog
                    )
                },
                modifier = Modifier.weight(1f).height(46.dp),
                colors = ButtonDefaults.buttonColors(containerColor = com.selverix.watchvideoearncash.ui.theme.AppColors.PrimaryGreen)
            ) { Text("Pay Fee & Submit Withdrawal", color = com.selverix.watchvideoearncash.ui.theme.AppColors.White) }
        }
    }
}

// Pays the fee with Razorpay; MainActivity's payment callback then runs WithdrawPaymentHolder.onSuccess,
// which submits the request and opens the success dialog, or the pending dialog when it is refused.
fun payWithdrawFee(
    feeAmount: Double,
    userViewModel: UserViewModel,
    context: Context,
    showFeeDialog: MutableState<Boolean>,
    selectedMethod: MutableState<WithdrawMethod?>,
    account: MutableState<String>,
    coins: MutableState<String>,
    bankName: MutableState<String>,
    holderName: MutableState<String>,
    ifscCode: MutableState<String>,
    showSuccessDialog: MutableState<Boolean>,
    showPendingDialog: MutableState<Boolean>,
) {
    // The dialog is closed before the payment starts, and the stored callback closes it again when
    // it runs.
    showFeeDialog.value = false
    // Assigning here replaces any earlier callback. When it runs, a missing method becomes an
    // empty name, and a blank or non-numeric coin entry becomes 0; for example, "abc" gives 0.
    com.selverix.watchvideoearncash.managers.WithdrawPaymentHolder.onSuccess = {
        val method = selectedMethod.value?.name ?: ""
        val acc = account.value
        val amtCoins = coins.value.toIntOrNull() ?: 0
        val bank = bankName.value
        val holder = holderName.value
        val ifsc = ifscCode.value
        showFeeDialog.value = false
        userViewModel.submitWithdrawRequest(method, acc, amtCoins, bank, holder, ifsc) { ok ->
            if (ok) {
                // The fields reset only when ok is true. On refusal they stay filled, so the user
                // keeps their entries, and the pending dialog opens instead.
                selectedMethod.value = null
                account.value = ""
                coins.value = ""
                bankName.value = ""
                holderName.value = ""
                ifscCode.value = ""
                showSuccessDialog.value = true
            } else showPendingDialog.value = true
        }
    }
    // The fee is multiplied by 100 and truncated to Int, so 12.345 becomes 1234. The context must
    // be an Activity, or the cast throws ClassCastException.
    com.selverix.watchvideoearncash.managers.RazorpayManager.startPayment(context as android.app.Activity, (feeAmount * 100).toInt())
}
