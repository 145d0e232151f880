/*
 * Creates a friend's account, signs it out, and signs in a second user who applies referral codes
 * on the Refer & Earn screen. An unknown code and the user's own code fail. The friend's code in
 * lowercase pays both users 1000, and using it again fails. apply runs one attempt through its
 * result dialog and waits for the dialog to close, so attempts run strictly one after another.
 */
package com.selverix.watchvideoearncash

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Refer & Earn. */
@RunWith(AndroidJUnit4::class)
class ReferTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun user(uid: String) = db().collection("users").document(uid).get().result

    private fun openProfileItem(title: String) {
        rule.tab("Profile").performClick()
        rule.waitForText(title)
        // Profile scrolls, so the item is scrolled into view before the tap.
        rule.onNodeWithText(title).performScrollTo().performClick()
        rule.waitForIdle()
    }

    /** Applies [code], checks the result dialog and closes it with its button. */
    private fun apply(code: String, expectedTitle: String, expectedMessage: String, button: String) {
        // Replacing the text, rather than adding to it, means each attempt starts without the
        // previous code.
        rule.onNode(hasSetTextAction()).performTextReplacement(code)
        rule.onNodeWithText("APPLY").performClick()
        rule.waitForText(expectedTitle)
        rule.onNodeWithText(expectedMessage).assertExists()
        rule.onNodeWithText(button).performClick()
        // Waiting for the title to go keeps the next attempt from finding the last attempt's
        // dialog.
        rule.waitFor { rule.onAllNodes(hasText(expectedTitle)).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun friendsCodePaysBothOnceAndOtherCodesFail() {
        val friend = rule.signInNewUser("Friend A")
        val friendCode = rule.userViewModel().userState.value!!.referralCode
        openProfileItem("Sign Out")
        rule.onNodeWithText("Yes, Sign Out").performClick()
        // Both Auth and the view model must have dropped the friend before the next sign-in.
        rule.waitFor { FirebaseAuth.getInstance().currentUser == null && rule.userViewModel().userState.value == null }

        val me = rule.signInNewUser("User B")
        val myCode = rule.userViewModel().userState.value!!.referralCode
        openProfileItem("Refer & Earn")
        rule.waitForText("YOUR CODE")
        rule.onNodeWithText(myCode).assertExists()

        val failed = "Invalid or already used referral code"
        apply("NO-SUCH-CODE", "Referral Failed", failed, "TRY AGAIN")
        apply(myCode, "Referral Failed", failed, "TRY AGAIN")
        // The lowercase form is still accepted, so codes match regardless of case.
        apply(friendCode.lowercase(), "Referral Applied", "You and your friend both received 1000 coins!", "CLAIMED")
        // A second use of the same code by the same user is refused.
        apply(friendCode, "Referral Failed", failed, "TRY AGAIN")

        // 1000 and not more, so the refused attempts paid nothing.
        assertEquals(1000L, user(me).getLong("coins"))
        assertEquals(friend, user(me).getString("referredBy"))
        assertEquals(1000L, user(friend).getLong("coins"))
        assertEquals(1L, user(friend).getLong("totalReferrals"))
        assertEquals(1000L, user(friend).getLong("referralCoins"))
    }
}
