/*
 * Spins the wheel under a daily limit of two and claims the shown reward. Then, while a second
 * reward dialog is open, the stored spin count is raised to the limit, and the test checks that
 * the refused claim closes the dialog and pays nothing. Spinning works by moving the Compose clock
 * past the wheel's animation, and the fixed screen height keeps every button on screen.
 */
package com.selverix.watchvideoearncash

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The spin wheel, its reward dialog and claim, under the daily limit. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's height: the screen does not scroll
class SpinTest {
    @get:Rule(order = 0)
    val backend = BackendRule(mapOf("app_config" to mapOf("dailySpinLimit" to 2)))

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun spinShowsTheRewardWhoseClaimPaysUntilTheDailyLimit() {
        val uid = rule.signInNewUser()
        rule.openEarnCard("Spin Wheel")
        rule.waitForText("Daily Spins: 0/2")
        spin()
        rule.onNodeWithText("Claim Reward").performClick()
        // For a new user the first reward leaves the balance between 20 and 25.
        rule.waitFor { (rule.userViewModel().userState.value?.coins ?: 0) in 20..25 }
        rule.waitForText("Daily Spins: 1/2")
        rule.onAllNodesWithText("Congratulations!").assertCountEquals(0)
        val coins = rule.userViewModel().userState.value?.coins

        // The day's last spin is used up elsewhere meanwhile: the refused claim closes the dialog and pays nothing.
        spin()
        // Raising the stored count while the dialog is open makes the pending claim exceed the
        // limit.
        db().collection("users").document(uid).update("dailySpinCount", 2L)
        rule.waitForText("Daily Spins: 2/2")
        rule.onNodeWithText("Claim Reward").performClick()
        rule.waitFor { rule.onAllNodesWithText("Congratulations!").fetchSemanticsNodes().isEmpty() }
        // The balance is the same as before the refused claim.
        assertEquals(coins, rule.userViewModel().userState.value?.coins)
        // At the limit, the spin button reads LIMIT REACHED and is disabled.
        rule.onNodeWithText("LIMIT REACHED").assertIsNotEnabled()
    }

    private fun spin() {
        rule.onNodeWithText("SPIN NOW").performClick()
        // The wheel turns for about 4.5 s.
        rule.mainClock.advanceTimeBy(5_000)
        rule.waitForText("Congratulations!")
    }
}
