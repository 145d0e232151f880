/*
 * Checks the admin withdraw screen end to end: only admins see its entry on Profile, requests
 * written to withdraw_requests appear live, and Approve, Complete and Reject change the status
 * both in the backend and on the card. Each test signs in a fresh user and writes an admins
 * document to grant the role. Requests are seeded with random ids and accounts so that runs never
 * match each other's cards. cardButton narrows a label to the one card showing a given account.
 */
package com.selverix.watchvideoearncash

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.util.UUID

@RunWith(AndroidJUnit4::class)
class AdminWithdrawTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Going through Home first means Profile is entered anew even when it is already selected. The
     * first test relies on this to see an admin record written after its earlier visit.
     */
    private fun openProfile() {
        rule.tab("Home").performClick()
        rule.waitForIdle()
        rule.tab("Profile").performClick()
        rule.waitForText("Withdraw")
        rule.waitForIdle()
    }

    /** Signs in a new user, makes them an admin and opens the admin screen from Profile. */
    private fun openAsAdmin() {
        val uid = rule.signInNewUser("Admin")
        db().collection("admins").document(uid).set(mapOf("role" to "admin"))
        openProfile()
        rule.waitForText("Admin Withdraw Requests")
        rule.onNodeWithText("Admin Withdraw Requests").performScrollTo().performClick()
        rule.waitForText("Withdraw Requests")
    }

    /** A pending request of a user holding 100 coins after the 1000 requested; returns the request and owner ids. */
    private fun pendingRequest(account: String): Pair<String, String> {
        // Random owner and request ids keep tests apart in the shared backend.
        val owner = "owner-" + UUID.randomUUID()
        val id = "req-" + UUID.randomUUID()
        db().collection("users").document(owner).set(mapOf("uid" to owner, "name" to "Owner", "coins" to 100L))
        db().collection("withdraw_requests").document(id).set(
            mapOf("id" to id, "uid" to owner, "userName" to "Owner", "method" to "UPI", "account" to account,
                "coins" to 1000L, "amountRs" to 9.0, "status" to "pending", "createdAt" to System.currentTimeMillis())
        )
        // Waiting for the card means the admin screen must already be open. The request counts as
        // shown only once the listener delivers it.
        rule.waitForText("Account: $account")
        return id to owner
    }

    private fun doc(collection: String, id: String) = db().collection(collection).document(id).get().result

    /** The button or text [label] on the card of the request with [account]. */
    private fun cardButton(account: String, label: String) =
        rule.onNode(hasText(label) and hasParent(hasAnyChild(hasText("Account: $account"))))

    @Test
    fun onlyAnAdminHasTheButtonAndRequestsShowLive() {
        val uid = rule.signInNewUser("Not Admin")
        openProfile()
        rule.onNodeWithText("Admin Withdraw Requests").assertDoesNotExist()

        db().collection("admins").document(uid).set(mapOf("role" to "admin"))
        openProfile()
        rule.waitForText("Admin Withdraw Requests")
        rule.onNodeWithText("Admin Withdraw Requests").performScrollTo().performClick()
        rule.waitForText("Withdraw Requests")

        // Written while the screen is open: the listener shows it.
        val account = "live-${UUID.randomUUID().toString().take(8)}@okaxis"
        pendingRequest(account)
        // An enabled Approve on the new card shows the listener delivered it without reopening the
        // screen.
        cardButton(account, "Approve").assertIsEnabled()
    }

    @Test
    fun approveThenCompleteMovesARequestToCompleted() {
        openAsAdmin()
        val account = "done-${UUID.randomUUID().toString().take(8)}@okaxis"
        val (id, _) = pendingRequest(account)

        cardButton(account, "Approve").performClick()
        rule.waitFor { doc("withdraw_requests", id).getString("status") == "approved" }
        // runCatching turns the assertion's failure into false, so waitFor keeps polling until the
        // card re-renders with an enabled Complete button.
        rule.waitFor { runCatching { cardButton(account, "Complete").assertIsEnabled() }.isSuccess }

        cardButton(account, "Complete").performClick()
        rule.waitFor { doc("withdraw_requests", id).getString("status") == "completed" }
        rule.waitFor { runCatching { cardButton(account, "COMPLETED").assertExists() }.isSuccess }
        // Once a request is completed, its card no longer offers Approve.
        cardButton(account, "Approve").assertDoesNotExist()
    }

    @Test
    fun rejectNeedsAReasonAndRefundsTheUser() {
        openAsAdmin()
        val account = "rej-${UUID.randomUUID().toString().take(8)}@okaxis"
        val (id, owner) = pendingRequest(account)
        // The card also has a Reject button, so this matcher keeps to the one inside the dialog.
        val dialogReject = rule.onNode(hasText("Reject") and hasAnyAncestor(isDialog()))

        cardButton(account, "Reject").performClick()
        rule.waitForText("Reject Reason")

        // An empty reason does nothing.
        dialogReject.performClick()
        // After an empty-reason tap, the dialog staying up and the status still reading pending
        // show that nothing was written.
        rule.waitForIdle()
        rule.onNodeWithText("Reject Reason").assertIsDisplayed()
        assertEquals("pending", doc("withdraw_requests", id).getString("status"))

        // The field is found by its placeholder, Enter reason, and performTextReplacement replaces
        // any text already there.
        rule.onNodeWithText("Enter reason").performTextReplacement("Invalid UPI id")
        dialogReject.performClick()
        rule.waitFor { doc("withdraw_requests", id).getString("status") == "rejected" }
        rule.waitFor { runCatching { cardButton(account, "REJECTED").assertExists() }.isSuccess }
        rule.waitFor { rule.onAllNodesWithText("Reject Reason").fetchSemanticsNodes().isEmpty() }
        assertEquals("Invalid UPI id", doc("withdraw_requests", id).getString("rejectReason"))
        // The refund adds the request's 1000 coins back to the owner's 100, giving 1100.
        assertEquals(1100L, doc("users", owner).getLong("coins"))
    }
}
