/*
 * Runs Profile > Withdraw for a new user whose balance is written straight into Firestore. A UPI
 * request is submitted only after its fee dialog is confirmed and the activity's payment-success
 * callback runs. Invalid requests stop before the fee dialog, and the history lists only the
 * user's own requests, newest first. Requests and balances are checked in Firestore as well as on
 * screen.
 */
package com.selverix.watchvideoearncash

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID

// A phone's height: the fee dialog does not scroll, and at Robolectric's default 470dp its buttons are cut off.
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h800dp")
class WithdrawTest {
    /**
     * Only payment_config is given, with a razorpayKeyId. Every other payment and app setting is
     * the app's default, which the fee and minimum checks below rely on.
     */
    @get:Rule(order = 0)
    val backend = BackendRule(mapOf("payment_config" to mapOf("razorpayKeyId" to "rzp_test_key")))

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /** Signs in a new user holding [coins] and opens Profile > Withdraw. */
    private fun userOnWithdraw(coins: Long): String {
        val uid = rule.signInNewUser("Withdraw User")
        // The balance is set by a direct, unawaited update; the wait that follows lasts until the
        // view model's user state shows it.
        db().collection("users").document(uid).update("coins", coins)
        rule.waitFor { rule.userViewModel().userState.value?.coins == coins.toInt() }
        rule.tab("Profile").performClick()
        rule.waitForText("Withdraw")
        rule.onNodeWithText("Withdraw").performScrollTo().performClick()
        rule.waitForText("Withdraw Methods")
        return uid
    }

    private fun fillUpi(account: String, coins: String) {
        // performTextReplacement replaces the field's whole text, so repeated fills in one test
        // never append to the last input.
        rule.onNodeWithText("UPI ID").performTextReplacement(account)
        rule.onNodeWithText("Coins").performTextReplacement(coins)
        rule.onNodeWithText("Submit").performScrollTo().performClick()
        rule.waitForIdle()
    }

    /**
     * Filters withdraw_requests by the uid field, so other users' requests are never counted.
     */
    private fun requestsOf(uid: String) =
        db().collection("withdraw_requests").whereEqualTo("uid", uid).get().result.documents

    private fun coinsOf(uid: String) =
        db().collection("users").document(uid).get().result.getLong("coins")

    /**
     * Runs the node's GetTextLayoutResult action, which fills the list with its layout, and
     * returns that text style's colour. The !! fails if the node has no such action.
     */
    private fun textColor(text: String): Color {
        val layouts = mutableListOf<TextLayoutResult>()
        rule.onNodeWithText(text).fetchSemanticsNode()
            .config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        return layouts.first().layoutInput.style.color
    }

    private fun feeDialogShown() =
        rule.onAllNodesWithText("Withdrawal Request Notice").fetchSemanticsNodes().isNotEmpty()

    @Test
    fun theFeeIsPaidThroughRazorpayBeforeTheRequestIsSubmitted() {
        val uid = userOnWithdraw(5000)
        rule.onNodeWithText("UPI").performClick()
        rule.waitForText("UPI ID")
        fillUpi("tester@okaxis", "2000")

        // 2000 coins = $0.20 = ₹18 at the defaults; the 29% fee is ₹5.22.
        rule.waitForText("Withdrawal Request Notice")
        rule.onNodeWithText("Total Payable: ₹5.22").assertIsDisplayed()
        rule.onNodeWithText("Confirm").performClick()
        rule.waitForIdle()
        // nextStartedActivity hands back the checkout Intent without running it, so no payment
        // result arrives until the test sends one.
        val checkout = shadowOf(rule.activity).nextStartedActivity
        assertEquals("com.razorpay.CheckoutActivity", checkout.component?.className)

        // Unpaid: nothing is submitted.
        val submittedUnpaid = runCatching { rule.waitFor(1_500) { requestsOf(uid).isNotEmpty() } }.isSuccess
        assertFalse(submittedUnpaid)
        assertEquals(5000L, coinsOf(uid))

        // Calls the activity's payment-success callback directly with a payment id, as the
        // checkout would on success.
        rule.activity.onPaymentSuccess("pay_test")
        rule.waitForText("Request Submitted")
        val request = requestsOf(uid).single()
        assertEquals("pending", request.getString("status"))
        assertEquals("TESTER@OKAXIS", request.getString("account")) // the field upper-cases UPI ids
        assertEquals(2000L, request.getLong("coins"))
        // 5000 held minus the 2000 requested.
        assertEquals(3000L, coinsOf(uid))
        rule.waitFor { rule.userViewModel().withdrawHistory.value.singleOrNull()?.status == "pending" }
    }

    @Test
    fun invalidRequestsStopBeforeTheFee() {
        // A balance of 1500 puts 500 and 1000 within it and 2000 above it, so each case below
        // fails for one reason only.
        val uid = userOnWithdraw(1500)
        rule.onNodeWithText("UPI").performClick()
        rule.waitForText("UPI ID")

        // Below the minimum (1000 by default).
        fillUpi("tester@okaxis", "500")
        assertEquals(Color.Red, textColor("Minimum withdrawal: 1000 coins"))
        assertFalse(feeDialogShown())

        // Not a UPI id.
        fillUpi("tester-okaxis", "1000")
        // The UPI field carries the Error semantics property, which is how it marks an invalid id.
        rule.onNodeWithText("UPI ID").assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
        assertFalse(feeDialogShown())

        // More than the balance.
        fillUpi("tester@okaxis", "2000")
        rule.onNodeWithText("Insufficient balance").assertIsDisplayed()
        assertFalse(feeDialogShown())

        // An open (pending) request.
        db().collection("withdraw_requests").document("open-" + UUID.randomUUID()).set(
            mapOf("uid" to uid, "method" to "UPI", "account" to "old@okaxis", "coins" to 1000L,
                "status" to "pending", "createdAt" to System.currentTimeMillis())
        )
        // Waits until the view model's history holds the pending request, so the submit below runs
        // with it known.
        rule.waitFor { rule.userViewModel().withdrawHistory.value.isNotEmpty() }
        fillUpi("tester@okaxis", "1000")
        rule.waitForText("Pending Withdrawal")
        assertFalse(feeDialogShown())
        assertEquals(1500L, coinsOf(uid))
        // Every request of this user still has the old account, so no new request was written.
        assertTrue(requestsOf(uid).all { it.getString("account") == "old@okaxis" })
    }

    @Test
    fun historyListsTheUsersRequestsNewestFirst() {
        // A balance of 0 is enough here, since only the history is read.
        val uid = userOnWithdraw(0)
        val now = System.currentTimeMillis()
        fun request(owner: String, method: String, account: String, status: String, createdAt: Long, reason: String = "") =
            db().collection("withdraw_requests").document("h-" + UUID.randomUUID()).set(
                mapOf("uid" to owner, "method" to method, "account" to account, "coins" to 2000L,
                    "amountRs" to 18.0, "status" to status, "createdAt" to createdAt, "rejectReason" to reason)
            )
        request(uid, "Paytm", "9876543210", "rejected", now - 60_000, "Wrong number")
        request(uid, "UPI", "hist@okaxis", "completed", now)
        // This request is owned by another uid, so the screen must not show it.
        request("someone-else", "UPI", "other@okaxis", "pending", now)

        rule.onNodeWithText("History").performClick()
        rule.waitForText("Withdraw History")
        rule.waitForText("Account: hist@okaxis")
        for (text in listOf("Account: 9876543210", "REJECTED", "Reason: Wrong number", "COMPLETED", "Amount: ₹18.00")) {
            rule.onAllNodesWithText(text).onFirst().assertIsDisplayed()
        }
        rule.onNodeWithText("Account: other@okaxis").assertDoesNotExist()
        val newer = rule.onNodeWithText("Account: hist@okaxis").fetchSemanticsNode().boundsInRoot.top
        val older = rule.onNodeWithText("Account: 9876543210").fetchSemanticsNode().boundsInRoot.top
        // Compares top edges in root coordinates: the newer, completed request must sit above the
        // rejected one made a minute earlier.
        assertTrue(newer < older)
    }
}
