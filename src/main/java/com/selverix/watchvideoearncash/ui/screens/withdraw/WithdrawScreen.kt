/*
 * Runs the whole withdrawal flow: a balance card and a two-column grid of payout methods, a bottom
 * sheet that collects account details and a coin amount for the chosen method, and three dialogs
 * for an existing request, the fee notice and success. All input lives in remembered state inside
 * WithdrawScreen. Picking a method opens the sheet, and Submit runs its checks in a fixed order;
 * only when every check passes does the fee dialog open. Its Confirm button applies a one-minute
 * cooldown and then hands the fee and the state holders to payWithdrawFee, so that function can
 * change them after this composable has returned. Settings decide whether the screen is usable,
 * the minimum coins, and the conversion and fee rates.
 */
package com.selverix.watchvideoearncash.ui.screens.withdraw

import android.widget.Toast
import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import com.selverix.watchvideoearncash.AppCard
import com.selverix.watchvideoearncash.ui.theme.AppColors
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

/**
 * Renders the whole withdraw screen from the two view models' state. onBack is used both by the
 * disabled view and by the back arrow, and navController only by the history link. Every remember
 * call sits above the early return, so typed input survives while withdrawals are switched off and
 * on again.
 */
@Composable
fun WithdrawScreen(
    userViewModel: UserViewModel,
    settingsViewModel: SettingsViewModel,
    navController: NavHostController,
    onBack: () -> Unit
) {

    // Held as state objects and read through .value at each use, so changes to the balance or the
    // settings recompose the screen.
    val userState = userViewModel.userState
    val settingsState = settingsViewModel.settingsState

    // Recomputed on every recomposition from settings. The coins field, the minimum label and the
    // Submit check all use it, so they always agree. It is converted with toInt so it compares
    // directly with the Int amount parsed from the coins text.
    val MIN_WITHDRAW =
        settingsState.value.minWithdrawCoins.toInt()

    // Needed for the Toast messages and passed on to payWithdrawFee.
    val context = LocalContext.current

    // Supplies the gateway switch checked on Submit, plus the coins-per-dollar, rupee rate, fee
    // percent and minimum rupee value used in the fee dialog.
    val paymentConfigState = settingsViewModel.paymentConfigState
    // Rebuilt on each recomposition. Each entry's name is the key the sheet matches for the field
    // label, the input filtering and the validation. A new entry needs matching cases in those
    // places; otherwise it gets the generic "Account" label, upper-cased input and no format
    // check.
    val methods = listOf(
        WithdrawMethod(
            "UPI",
            Icons.Default.QrCode,
            Color(0xFFFF9800)
        ),
        WithdrawMethod(
            "Paytm",
            Icons.Default.AccountBalanceWallet,
            Color(0xFF00B9F1)
        ),
        WithdrawMethod(
            "PhonePe",
            Icons.Default.PhoneAndroid,
            Color(0xFF5F259F)
        ),
        WithdrawMethod(
            "GPay",
            Icons.Default.AccountBalance,
            Color(0xFF4285F4)
        ),
        WithdrawMethod(
            "Bank",
            Icons.Default.AccountBalance,
            Color(0xFFE53935)
        ),
        WithdrawMethod(
            "PayPal",
            Icons.Default.Email,
            Color(0xFF003087)
        )
    )
    // Null means no sheet is open. A non-null method both opens the bottom sheet and selects which
    // validation rules apply.
    val selectedMethodState = remember {
        mutableStateOf<WithdrawMethod?>(null)
    }
    // Each input is kept twice: as the MutableState holder, which is passed to payWithdrawFee so
    // it can reset values from outside this function, and as a delegated var for local reads and
    // writes.
    var selectedMethod by selectedMethodState

    val accountState = remember {
        mutableStateOf("")
    }
    var account by accountState
    // Drives the red border on the account field. Submit sets it, and it is cleared when a method
    // is chosen or when a new Submit passes the minimum check.
    var accountError by remember { mutableStateOf(false) }

    // Holder name, bank name and IFSC are only shown and only validated for the Bank method.
    val holderNameState = remember { mutableStateOf("") }
    var holderName by holderNameState
    val bankNameState = remember { mutableStateOf("") }
    var bankName by bankNameState
    val ifscCodeState = remember { mutableStateOf("") }
    var ifscCode by ifscCodeState
    // Set on Submit for Bank when the IFSC code is not exactly 11 characters long.
    var ifscError by remember { mutableStateOf(false) }
    // Digits only, but held as text so the field can be empty. It is parsed with toIntOrNull
    // wherever a number is needed, so empty or too-large input such as "99999999999" counts as 0.
    val coinsState = remember {
        mutableStateOf("")
    }
    var coins by coinsState

    // Turns the minimum label and the coins border red after a Submit with too few coins.
    var showMinError by remember {
        mutableStateOf(false)
    }

    // Set when the amount exceeds the current balance. Only typing an amount at or above the
    // minimum clears it.
    var showBalanceError by remember {
        mutableStateOf(false)
    }
    // Each dialog flag is its own holder so payWithdrawFee can switch it. Each dialog below is
    // composed on its own whenever its flag is true.
    val showPendingDialogState = remember { mutableStateOf(false) }
    var showPendingDialog by showPendingDialogState
    val showSuccessDialogState = remember { mutableStateOf(false) }
    var showSuccessDialog by showSuccessDialogState
    val showFeeDialogState = remember { mutableStateOf(false) }
    var showFeeDialog by showFeeDialogState

    // When settings disable withdrawals, only a message and a Go Back button are shown and the
    // function returns. The main layout, the sheet and the dialogs are then not composed at all.
    if (!settingsState.value.withdrawEnabled) {

        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {

            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Text(
                    "Withdraw Temporarily Disabled",
                    color = Color.White
                )

                Spacer(Modifier.height(20.dp))

                Button(onClick = onBack) {
                    Text("Go Back")
                }
            }
        }

        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.Background)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Spacer(Modifier.height(12.dp))

        // Header row: the back button and title sit on the left, and SpaceBetween pushes the
        // history link to the right.
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = onBack
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = AppColors.White)
                }

                Spacer(Modifier.width(6.dp))

                Text(
                    "Withdraw",
                    color = AppColors.White,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Navigates by route string, so it must match a destination registered in the nav
            // graph.
            TextButton(
                onClick = {
                    navController.navigate("withdraw_history")
                }
            ){
                Text("History", color = AppColors.PrimaryGreen)
            }
        }

        Spacer(Modifier.height(24.dp))

        // Shows the live balance. The balance check on Submit reads the same userState value, not
        // a separate copy.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(
                containerColor = AppColors.Card
            )
        ) {

            Column(
                modifier = Modifier.padding(22.dp)
            ) {

                Text(
                    "Current Balance",
                    color = AppColors.TextSecondary,
                    fontSize = 15.sp
                )

                Spacer(Modifier.height(8.dp))

                // A null user shows 0 coins instead of failing.
                Text(
                    "${userState.value?.coins ?: 0} coins",
                    color = AppColors.PrimaryGreen,
                    fontSize = 38.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
        }

        Spacer(Modifier.height(28.dp))

        Text(
            "Withdraw Methods",
            color = AppColors.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(Modifier.height(18.dp))

        // weight(1f) gives the grid the height left under the header and the balance card. The
        // lazy grid needs that bounded height inside this Column.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {

            // Choosing a method clears the inputs and most error flags, so values typed for one
            // method never carry over to another.
            items(methods) { method ->

                WithdrawMethodCard(
                    method = method,
                    onClick = {
                        selectedMethod = method
                        account = ""
                        coins = ""
                        holderName = ""
                        bankName = ""
                        ifscCode = ""
                        accountError = false
                        ifscError = false
                        showMinError = false
                    }
                )
            }
        }
    }

    // Copied to a local val because a delegated var cannot be smart-cast. Inside the block,
    // sheetMethod is non-null and stays fixed for this composition.
    val sheetMethod = selectedMethod

    if (sheetMethod != null) {

        // skipPartiallyExpanded opens the sheet fully, so every field and the Submit button can be
        // reached without a half-height stop.
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )

        // Swiping down or tapping outside sets the selection to null, which removes the sheet on
        // the next recomposition. The typed values stay in state until another method is chosen.
        ModalBottomSheet(
            onDismissRequest = {
                selectedMethod = null
            },
            sheetState = sheetState,
            containerColor = AppColors.Card
        ) {

            // verticalScroll together with imePadding and navigationBarsPadding keeps the lower
            // fields and Submit reachable above the keyboard and the system bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .imePadding()
                    .navigationBarsPadding()
                    .padding(20.dp)
            ) {

                Text(
                    sheetMethod.name,
                    color = AppColors.White,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(Modifier.height(18.dp))

                // The three phone-number methods keep only digits and cut the text to 10, matching
                // the exact-length check on Submit; typing "98-76 5" stores "98765". Every other
                // method upper-cases the text, including email and ID inputs, before their pattern
                // checks run.
                OutlinedTextField(
                    value = account,
                    onValueChange = {
                        account = when (sheetMethod.name) {
                            "GPay", "Paytm", "PhonePe" ->
                                it.filter { ch -> ch.isDigit() }.take(10)

                            else ->
                                it.uppercase()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = {
                        Text(
                            when (sheetMethod.name) {
                                "UPI" -> "UPI ID"
                                "Paytm" -> "Paytm Number"
                                "PhonePe" -> "PhonePe Number"
                                "GPay" -> "GPay Number"
                                "Bank" -> "Account Number"
                                "PayPal" -> "PayPal Email"
                                else -> "Account"
                            }
                        )
                    },
                    isError = accountError,
                    singleLine = true,
                    shape = RoundedCornerShape(18.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = if (accountError) Color.Red else Color(0xFF00FFB3),
                        unfocusedBorderColor = if (accountError) Color.Red else Color.Gray
                    )
                )

                Spacer(Modifier.height(16.dp))

                // These three extra fields exist in state for every method but are shown only for
                // Bank. The IFSC input is upper-cased and cut to 11 characters, the exact length
                // Submit requires.
                if (sheetMethod.name == "Bank") {

                    // Account Holder Name
                    OutlinedTextField(
                        value = holderName,
                        onValueChange = { holderName = it.uppercase() },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Account Holder Name") },
                        singleLine = true,
                        shape = RoundedCornerShape(18.dp)
                    )

                    Spacer(Modifier.height(16.dp))

                    // Bank Name
                    OutlinedTextField(
                        value = bankName,
                        onValueChange = { bankName = it.uppercase() },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Bank Name") },
                        singleLine = true,
                        shape = RoundedCornerShape(18.dp)
                    )

                    Spacer(Modifier.height(16.dp))

                    // IFSC Code
                    OutlinedTextField(
                        value = ifscCode,
                        onValueChange = {
                            ifscCode = it.uppercase().take(11)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text("IFSC Code")
                        },
                        isError = ifscError,
                        singleLine = true,
                        shape = RoundedCornerShape(18.dp)
                    )

                    Spacer(Modifier.height(16.dp))
                }
                // Non-digits are dropped on every change. The amount is then read back from coins,
                // which already holds the filtered text. Both error flags clear as soon as that
                // amount reaches the minimum; below the minimum they keep their state until the
                // next Submit.
                OutlinedTextField(
                    value = coins,
                    onValueChange = {
                        coins = it.filter { ch -> ch.isDigit() }

                        val amount = coins.toIntOrNull() ?: 0

                        if (amount >= MIN_WITHDRAW) {
                            showMinError = false
                            showBalanceError = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Coins") },
                    singleLine = true,
                    shape = RoundedCornerShape(18.dp),
                    colors = OutlinedTextFieldDefaults.colors(

                        focusedBorderColor =
                            if (showMinError || showBalanceError)
                                Color.Red
                            else
                                Color(0xFF00FFB3),

                        unfocusedBorderColor =
                            if (showMinError || showBalanceError)
                                Color.Red
                            else
                                Color.Gray,
                    )
                )

                // Live preview shown while the field has text, at a fixed 10,000 coins per dollar.
                // The fee dialog instead converts with coinsPerDollar from the payment config.
                if (coins.isNotEmpty()) {

                    val coinValue = coins.toDoubleOrNull() ?: 0.0
                    val usdValue =
                        coinValue / 10000.0


                    // Smaller values get more decimals so they still show digits: 25,000 coins
                    // gives 2.5 and "2.50", 150 gives 0.015 and "0.015", and 50 gives 0.005 and
                    // "0.0050".
                    val usdText =
                        when {
                            usdValue >= 1.0 ->
                                "%.2f".format(usdValue)

                            usdValue >= 0.1 ->
                                "%.2f".format(usdValue)

                            usdValue >= 0.01 ->
                                "%.3f".format(usdValue)

                            else ->
                                "%.4f".format(usdValue)
                        }

                    // "$$usdText" renders a literal dollar sign followed by the formatted value.
                    Text(
                        "Value: $$usdText",
                        modifier = Modifier.padding(top = 8.dp),
                        color = Color(0xFF3B82F6),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                Spacer(Modifier.height(10.dp))

                // Below the minimum, this same label turns red instead of a separate message
                // appearing.
                Text(
                    "Minimum withdrawal: $MIN_WITHDRAW coins",
                    color = if (showMinError) Color.Red else Color(0xFFFFC107)
                )

                if (showBalanceError) {

                    Text(
                        "Insufficient balance",
                        color = Color.Red
                    )

                }
                Spacer(Modifier.height(24.dp))

                // The checks run in a fixed order and stop at the first failure: minimum coins,
                // account format for the method, balance, blank account, an existing pending or
                // approved request, then the gateway switch. Only when all of them pass does the
                // fee dialog open; nothing is sent from this button.
                Button(
                    onClick = {

                        val amount = coins.toIntOrNull() ?: 0

                        if (amount < MIN_WITHDRAW) {
                            // Empty or non-numeric input parses as 0 and ends up here. Only the
                            // minimum flag is set, so account errors from an earlier run stay
                            // visible.
                            showMinError = true
                            return@Button
                        } else {
                            // All flags are cleared first, so after this run a field stays red
                            // only if this run found it invalid.
                            showMinError = false
                            accountError = false
                            ifscError = false

                            // The UPI-style ID needs one or more letters, digits, dots,
                            // underscores or hyphens, then an @, then letters only, so
                            // "name.1@bank" passes and "name@bank1" fails. Phone methods need
                            // exactly 10 digits. Bank needs an account of at least 8 characters,
                            // non-blank holder and bank names, and an 11-character IFSC. The email
                            // method uses the platform email pattern, and any other name passes.
                            val valid =
                                when (sheetMethod.name) {

                                    "UPI" ->
                                        account.matches(
                                            Regex("^[a-zA-Z0-9._-]+@[a-zA-Z]+$")
                                        )

                                    "GPay", "Paytm", "PhonePe" ->
                                        account.length == 10

                                    "Bank" ->
                                        account.length >= 8 &&
                                                holderName.isNotBlank() &&
                                                bankName.isNotBlank() &&
                                                ifscCode.length == 11

                                    "PayPal" ->
                                        Patterns.EMAIL_ADDRESS
                                            .matcher(account)
                                            .matches()

                                    else -> true
                                }

                            if (!valid) {

                                // For Bank, only the account and IFSC fields are flagged. A blank
                                // holder or bank name fails the check without marking any field.
                                if (sheetMethod.name == "Bank") {

                                    accountError = account.length < 8
                                    ifscError = ifscCode.length != 11

                                } else {

                                    accountError = true
                                }

                                return@Button
                            }

                            accountError = false

                            // Compared with the balance at the moment of the click; 5,000
                            // requested against 4,000 available sets the balance error. A null
                            // user counts as 0 coins, so any positive amount stops here.
                            if (amount > (userState.value?.coins ?: 0)) {
                                showBalanceError = true
                                return@Button
                            }

                            // Reached only after the format check. A blank account marks the field
                            // and ends the click without opening any dialog.
                            if (account.isBlank()) {

                                accountError = true

                            } else {

                                // Uses the history already loaded in the view model. Any entry
                                // whose status is exactly "pending" or "approved" blocks a new
                                // request, and the comparison is case-sensitive.
                                val hasPending =
                                    userViewModel
                                        .withdrawHistory
                                        .value
                                        .any {
                                            it.status == "pending" ||
                                                    it.status == "approved"
                                        }

                                if (hasPending) {

                                    showPendingDialog = true

                                    return@Button
                                }
                                // Read at click time, so a change to the gateway switch while the
                                // sheet is open still takes effect.
                                if (!paymentConfigState.value.paymentGatewayEnabled) {

                                    Toast.makeText(
                                        context,
                                        "Payment Gateway Temporarily Disabled",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                    return@Button
                                }
                                // Opens the fee notice. The sheet stays open underneath with its
                                // values intact, and the fee dialog reads those values.
                                showFeeDialog = true
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(58.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.PrimaryGreen
                    )
                ) {
                    Text("Submit", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                }

                Spacer(Modifier.height(26.dp))
            }
        }
    }
    // Shown when Submit finds an existing request. Its state holder is also handed to
    // payWithdrawFee.
    if (showPendingDialog) {

        // A back press closes it but a tap outside does not, so the message has to be
        // acknowledged. The other two dialogs use the same settings.
        Dialog(
            onDismissRequest = {
                showPendingDialog = false
            },
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false
            )
        ) {

            AppCard(
                modifier = Modifier.fillMaxWidth(0.92f),
                padding = PaddingValues(horizontal = 18.dp, vertical = 14.dp),
                elevation = true,
                blurBackground = true
            ) {

                Column {

                    Text(
                        "Pending Withdrawal",
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.ExtraBold
                    )

                    Spacer(Modifier.height(10.dp))

                    Text(
                        "You already have a withdrawal request in progress.\n\nPlease wait for the current pending withdrawal to be processed or approved before creating a new request.",
                        color = Color(0xFFB0B3B8),
                        fontSize = 15.sp,
                        lineHeight = 22.sp
                    )

                    Spacer(Modifier.height(22.dp))

                    Button(
                        onClick = {
                            showPendingDialog = false
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(54.dp),
                        shape = RoundedCornerShape(18.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF00BFA6)
                        )
                    ) {
                        Text(
                            "OK",
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }
    // Set only once the fee is paid and submitWithdrawRequest reports success.
    if (showSuccessDialog) {

        // Closing it by back press or OK only clears its own flag.
        Dialog(
            onDismissRequest = {
                showSuccessDialog = false
            },
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false
            )
        ) {

            AppCard(
                modifier = Modifier.fillMaxWidth(0.92f),
                padding = PaddingValues(horizontal = 18.dp, vertical = 14.dp),
                elevation = true,
                blurBackground = true
            ) {

                Column {

                    Text(
                        "Request Submitted",
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.ExtraBold
                    )

                    Spacer(Modifier.height(10.dp))

                    Text(
                        "Your withdrawal request has been submitted successfully and is currently under review.\n\nYou will receive an update once it is approved or rejected.",
                        color = Color(0xFFB0B3B8),
                        fontSize = 15.sp,
                        lineHeight = 22.sp
                    )

                    Spacer(Modifier.height(22.dp))

                    Button(
                        onClick = {
                            showSuccessDialog = false
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(54.dp),
                        shape = RoundedCornerShape(18.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF00BFA6)
                        )
                    ) {
                        Text(
                            "OK",
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }
    // Shown after all input checks pass. Confirming here is the only path that pays the fee and
    // then submits the request.
    if (showFeeDialog) {

        // Recomputed on each recomposition from the current coins text and the payment config.
        // With 10,000 coins, coinsPerDollar 1,000, dollarValueInr 80 and a fee of 5, gross USD is
        // 10.0, gross INR is 800.0 and the fee is 40.0.
        val coinAmount = coins.toIntOrNull() ?: 0

        val grossUsd =
            coinAmount.toDouble() / paymentConfigState.value.coinsPerDollar

        val grossInr =
            grossUsd * paymentConfigState.value.dollarValueInr

        // The fee is a percentage of the gross rupee value. withdrawFeePercent is a whole percent
        // because the product is divided by 100, so 5 means 5%.
        val feeAmount =
            paymentConfigState.value.withdrawFeePercent * grossInr / 100.0

        Dialog(
            onDismissRequest = {
                showFeeDialog = false
            },
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false
            )
        ) {

            // fillMaxWidth(1f) makes this dialog as wide as the Dialog window allows, wider than
            // the 0.92 used by the other two.
            AppCard(
                modifier = Modifier.fillMaxWidth(1f),
                padding = PaddingValues(horizontal = 18.dp, vertical = 14.dp),
                elevation = true,
                blurBackground = true
            ) {

                Column {

                    Text(
                        "Withdrawal Request Notice",
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.ExtraBold
                    )

                    Spacer(Modifier.height(14.dp))

                    // The fee percent and the minimum rupee value come straight from the payment
                    // config, so this text changes whenever the config does.
                    Text(
                        "By continuing, you acknowledge and agree to the following terms:\n\n" +
                                "1. Your withdrawal request will be reviewed and processed within 1 to 2 working days after submission.\n\n" +
                                "2. Opening a new request, editing this request, or canceling it once submitted is not possible.\n\n" +
                                "3. Approved withdrawals may be subject to a processing fee of ${paymentConfigState.value.withdrawFeePercent}% or a minimum withdrawal value of ₹${paymentConfigState.value.minWithdrawInr}, whichever applies.\n\n" +
                                "You may proceed with your request after reviewing these details.",
                        color = Color(0xFFB0B3B8),
                        fontSize = 14.sp,
                        lineHeight = 21.sp
                    )

                    Spacer(Modifier.height(20.dp))

                    Card(
                        shape = RoundedCornerShape(18.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = Color(0xFF11151A)
                        ),
                        modifier = Modifier.fillMaxWidth()
                    ) {

                        Column(
                            modifier = Modifier.padding(16.dp)
                        ) {

                            Text(
                                "Withdrawal Summary",
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )

                            Spacer(Modifier.height(12.dp))

                            Text(
                                "Requested Coins: $coinAmount",
                                color = Color(0xFFB0B3B8)
                            )

                            Text(
                                "Gross USD: $${"%.4f".format(grossUsd)}",
                                color = Color(0xFFB0B3B8)
                            )

                            Text(
                                "Gross INR: ₹${"%.2f".format(grossInr)}",
                                color = Color(0xFFB0B3B8)
                            )

                            Text(
                                "Processing Fee: ₹${"%.2f".format(feeAmount)}",
                                color = Color(0xFFFF6B6B)
                            )

                            Spacer(Modifier.height(8.dp))

                            Divider(color = Color.DarkGray)

                            Spacer(Modifier.height(8.dp))

                            // The payable line shows the fee alone, the same value as the
                            // Processing Fee line, because that is the amount Confirm passes on.
                            Text(
                                "Total Payable: ₹${"%.2f".format(feeAmount)}",
                                color = Color(0xFF00FFCC),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                        }
                    }

                    Spacer(Modifier.height(22.dp))

                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {

                        // Cancel only closes this dialog. The sheet and its inputs stay as they
                        // were.
                        Button(
                            onClick = {
                                showFeeDialog = false
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(54.dp),
                            shape = RoundedCornerShape(18.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF2A2F36)
                            )
                        ) {
                            Text("Cancel", color = Color.White)
                        }

                        // Confirm blocks a new attempt within 60 seconds of lastWithdrawTime. This
                        // assumes that value is in epoch milliseconds, like currentTimeMillis. A
                        // click 45 s later gives 45,000, below 60,000, so only a toast appears.
                        // Otherwise the fee and the state holders go to payWithdrawFee, which
                        // handles the rest of the flow.
                        Button(
                            onClick = {

                                if(
                                    System.currentTimeMillis() -
                                    userViewModel.lastWithdrawTime.value < 60_000
                                ){
                                    Toast.makeText(
                                        context,
                                        "Wait before next withdrawal",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    return@Button
                                }

                                payWithdrawFee(
                                    feeAmount, userViewModel, context, showFeeDialogState, selectedMethodState,
                                    accountState, coinsState, bankNameState, holderNameState, ifscCodeState,
                                    showSuccessDialogState, showPendingDialogState
                                )
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(54.dp),
                            shape = RoundedCornerShape(18.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF00BFA6)
                            )
                        ) {
                            Text("Confirm", color = Color.White, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}
/**
 * Draws one payout tile with a fixed height of 120 dp: the method's icon, tinted with its color on
 * a square of that color at 15% alpha, above its name. The whole card is clickable, and what a
 * click does is left to the caller through onClick.
 */
@Composable
fun WithdrawMethodCard(
    method: WithdrawMethod,
    onClick: () -> Unit
) {

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(26.dp),
        colors = CardDefaults.cardColors(
            containerColor = AppColors.Card
        )
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(18.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {

            Box(
                modifier = Modifier
                    .size(46.dp)
                    .background(
                        method.color.copy(alpha = 0.15f),
                        RoundedCornerShape(16.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {

                // No content description is given; the method name appears as text right below the
                // icon.
                Icon(
                    method.icon,
                    contentDescription = null,
                    tint = method.color
                )
            }

            Text(
                method.name,
                color = AppColors.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
