/*
 * Drives MainActivity through sign-in, guest mode, sign-out and deletion, checking both the screen
 * and the backend's users documents. BackendRule wraps the activity rule. Each test first waits
 * for idle so the first composition and the guest start have settled. signInThroughProfile feeds a
 * prepared Google sign-in result and returns the new uid, or null when sign-in fails.
 */
package com.selverix.watchvideoearncash

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Status
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Sign-in, guest use, sign-out and account deletion, from MainActivity as a user meets them. */
@RunWith(AndroidJUnit4::class)
class AccountTest {
    /**
     * Order 0 wraps order 1, so BackendRule's setup runs before MainActivity is launched and its
     * teardown runs after the activity closes.
     */
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The result is read straight away. Task.getResult throws if the read has not finished, so
     * this relies on get() completing before it returns.
     */
    private fun userDoc(uid: String) = db().collection("users").document(uid).get().result

    @Test
    fun guestStartsInGuestModeAndRewardsAsksToLogIn() {
        rule.waitForIdle()
        assertTrue(rule.userViewModel().isGuestMode.value)
        rule.tab("Rewards").performClick()
        rule.waitForText("Login Required")
        rule.onNodeWithText("Login").performClick()
        rule.waitForText("Link Google Account")
    }

    @Test
    fun failedOrCancelledSignInLeavesAGuestAndSaysSo() {
        rule.waitForIdle()
        // The toast count is taken before each attempt, so waiting for it to grow catches only the
        // toast that attempt shows.
        var toasts = ShadowToast.shownToastCount()
        val failed = Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_FAILED))
        assertNull(rule.signInThroughProfile(failed))
        rule.waitFor { ShadowToast.shownToastCount() > toasts }
        assertEquals("Google sign-in failed", ShadowToast.getTextOfLatestToast())
        assertTrue(rule.userViewModel().isGuestMode.value)

        // Cancelled: the host hands back no data at all.
        toasts = ShadowToast.shownToastCount()
        rule.onNodeWithText("Link Google Account").performClick()
        val shadow = shadowOf(rule.activity)
        rule.waitFor { shadow.peekNextStartedActivityForResult() != null }
        // RESULT_CANCELED with null data is the cancel case. The check is that a toast appears,
        // not what it says, and then that the user is still a guest with the link button
        // available.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        rule.waitFor { ShadowToast.shownToastCount() > toasts }
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(rule.userViewModel().isGuestMode.value)
        rule.onNodeWithText("Link Google Account").assertExists()
    }

    @Test
    fun signInCreatesTheUserAndShowsTheNameThenSignOutReturnsToGuestOnHome() {
        rule.waitForIdle()
        val token = newIdToken()
        // The email ends with the token's last six characters, so each run signs in a different
        // address.
        val uid = rule.signInThroughProfile(googleSignInResult(token, "Ada Lovelace", "ada-${token.takeLast(6)}@example.com"))!!
        val doc = userDoc(uid)
        assertTrue(doc.exists())
        assertEquals("Ada Lovelace", doc.getString("name"))
        assertFalse(rule.userViewModel().isGuestMode.value)
        rule.waitForText("Ada Lovelace")

        rule.onNodeWithText("Sign Out").performScrollTo().performClick()
        rule.waitForText("Yes, Sign Out")
        rule.onNodeWithText("Yes, Sign Out").performClick()
        rule.waitFor { rule.userViewModel().isGuestMode.value }
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(rule.userViewModel().userState.value)
        rule.waitForText("Hi, Guest")
        // Sign-out lands on the Home tab, not back on Profile where it started.
        rule.tab("Home").assertIsSelected()
        assertTrue(userDoc(uid).exists()) // signing out keeps the account
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's height: the Delete screen does not scroll
    fun deletingTheAccountRemovesTheUserDocumentAndReturnsToGuestOnHome() {
        rule.waitForIdle()
        val uid = rule.signInNewUser("Del Etable")
        assertTrue(userDoc(uid).exists())
        rule.tab("Profile").performClick()
        rule.waitForText("Settings")
        // performScrollTo is needed in case Settings lies below the visible part of Profile.
        rule.onNodeWithText("Settings").performScrollTo().performClick()
        rule.waitForText("Delete account")
        rule.onNodeWithText("Delete account").performClick()
        rule.waitForText("Delete My Account")
        rule.onNodeWithText("Delete My Account").performClick()
        rule.waitForText("Are you sure?")
        rule.onNodeWithText("Delete").performClick()
        // Deletion is checked on the backend first, then in the view model and on screen.
        rule.waitFor { !userDoc(uid).exists() }
        rule.waitFor { rule.userViewModel().isGuestMode.value }
        assertNull(FirebaseAuth.getInstance().currentUser)
        rule.waitForText("Hi, Guest")
        rule.tab("Home").assertIsSelected()
    }
}
