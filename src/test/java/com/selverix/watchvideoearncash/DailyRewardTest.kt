/*
 * Checks the daily reward on a new user's Home screen. A claim through the dialog or the streak
 * card pays by streak day. Afterwards the card shows the day as claimed, and the dialog does not
 * come back.
 */
package com.selverix.watchvideoearncash

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Calendar

/** Home's daily reward, claimed once a day from the dialog or the streak card. */
@RunWith(AndroidJUnit4::class)
class DailyRewardTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun user() = rule.userViewModel().userState.value

    /** The day is over once claimed: the card says so and Home offers no dialog, even on coming back. */
    private fun assertClaimedForTheDay() {
        rule.waitForText("Claimed today")
        rule.onNodeWithText("Claimed today").assertIsNotEnabled()
        // Leaving Home and returning rebuilds it, so the claimed state must come from the stored
        // user and not from screen-local state.
        rule.tab("Video").performClick()
        rule.waitForText("Watch Ads & Earn")
        rule.tab("Home").performClick()
        rule.waitForText("Claimed today")
        // No node with the dialog's title means the dialog was not offered again.
        rule.onAllNodesWithText("Daily Reward").assertCountEquals(0)
    }

    @Test
    fun dialogClaimPaysDayOneAndStaysClosedForTheDay() {
        rule.signInNewUser()
        rule.waitForText("Daily Reward")
        rule.onNodeWithText("Claim Reward").performClick()
        // A new user starts at streak 0 and 0 coins, so day one pays 10.
        rule.waitFor { user()?.streak == 1 && user()?.coins == 10 }
        assertClaimedForTheDay()
    }

    @Test
    fun streakCardClaimAfterYesterdaysClaimContinuesTheStreak() {
        val uid = rule.signInNewUser()
        // One calendar day back in local time, so the claim continues the streak instead of
        // restarting it.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }.timeInMillis
        db().collection("users").document(uid).update(mapOf("streak" to 3L, "lastClaimed" to yesterday))
        rule.waitForText("3 days")
        rule.waitForText("Daily Reward")
        // Dismisses the dialog so the claim comes from the streak card instead.
        rule.onNodeWithText("Later").performClick()
        rule.onNodeWithText("Claim Daily Reward").performClick()
        // Day 4 of the streak pays 40.
        rule.waitFor { user()?.streak == 4 && user()?.coins == 40 }
        assertClaimedForTheDay()
    }
}
