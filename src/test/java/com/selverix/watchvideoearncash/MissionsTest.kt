/*
 * Seeds a new user's activity counters directly in the store. It then checks that the Rewards tab
 * shows each mission's progress against its target, and that only a reached mission can be
 * claimed, and only once. The seeded counters give each shown value a distinct number, which ties
 * each mission to the fields it reads.
 */
package com.selverix.watchvideoearncash

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The Rewards tab's six missions. */
@RunWith(AndroidJUnit4::class)
class MissionsTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun user(uid: String) = db().collection("users").document(uid).get().result

    private fun show(text: String) {
        // The mission list scrolls, so each text is brought into view before it is checked.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        rule.onNodeWithText(text).assertExists()
    }

    /**
     * Every node whose text is Claim and that is enabled, that is, the claimable missions.
     */
    private fun enabledClaims() = rule.onAllNodes(hasText("Claim") and isEnabled()).fetchSemanticsNodes()

    @Test
    fun missionsShowProgressAndAReachedOnePaysOnce() {
        val uid = rule.signInNewUser("Mission User")
        db().collection("users").document(uid).update(
            mapOf(
                "totalVideoWatched" to 7L, "totalQuizPlayed" to 2L, "totalSpinPlayed" to 3L,
                "totalScratchPlayed" to 4L, "totalWebTasksCompleted" to 5L, "totalGameTasksCompleted" to 6L,
                "totalActivitiesCount" to 12L, "totalReferrals" to 3L, "totalWithdrawalsCompleted" to 1L
            )
        )
        rule.tab("Rewards").performClick()
        rule.waitForText("Video Master")

        // Nine equals quiz 2 + spin 3 + scratch 4, and eleven equals web 5 + game 6, so these rows
        // show sums of the seeded counters.
        for ((title, progress) in listOf(
            "Video Master" to "7 / 50", "Daily Tasks Master" to "9 / 100", "Explorer" to "11 / 100",
            "Activity Master" to "12 / 500", "Referral Master" to "3 / 10", "Withdrawal Master" to "1 / 1"
        )) {
            show(title)
            show(progress)
        }

        // Only the withdrawal mission (1 of 1) is reached: its Claim is the one enabled.
        assertEquals(1, enabledClaims().size)
        rule.onNode(hasText("Claim") and isEnabled()).performClick()
        rule.waitFor { rule.userViewModel().userState.value?.achievementLevels?.get("withdraw") == 1 }
        // After the claim the mission moves to its next level, whose target is 5 while progress
        // stays at 1.
        show("1 / 5")
        assertTrue(enabledClaims().isEmpty())
        // The claim paid 50 and recorded the mission key with its level.
        assertEquals(50L, user(uid).getLong("coins"))
        assertEquals(listOf("withdraw_1"), user(uid).get("claimedMissions"))
    }
}
