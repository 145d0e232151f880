/*
 * Scratches the card by swiping across rows of its 12 by 12 grid. It checks that the claim button
 * appears only once more than half is scratched, that each claim pays what the dialog shows, and
 * that Scratch Again runs until a daily limit of two. The swipe positions come from the caption's
 * bounds plus fixed dp offsets, so they depend on the card's layout and on the fixed screen size.
 * A guest's claim goes to local guest coins.
 */
package com.selverix.watchvideoearncash

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The scratch card: scratch over half, claim, scratch again, until the daily limit. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's height: the screen does not scroll
class ScratchTest {
    @get:Rule(order = 0)
    val backend = BackendRule(mapOf("app_config" to mapOf("dailyScratchLimit" to 2)))

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A local matcher so node text can be tested against a whole regular expression.
     */
    private fun hasText(pattern: Regex) = SemanticsMatcher("text matches $pattern") { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { pattern.matches(it.text) } == true
    }

    /** Drags across [rows] of the card's 12 by 12 grid, one stroke a row (the card lies 42 dp below its caption, 260 dp high). */
    private fun scratch(rows: IntRange) {
        // The caption's bounds in root pixels anchor all swipe positions.
        val caption = rule.onNodeWithText("Scratch the green area to reveal reward").fetchSemanticsNode().boundsInRoot
        with(rule.density) {
            // The card's top edge: 42 dp below the caption's bottom.
            val top = caption.bottom + 42.dp.toPx()
            // 260 dp split into 12 rows, about 21.7 dp each.
            val rowHeight = 260.dp.toPx() / 12
            // The 18 dp margin plus 4 px, so each stroke starts just inside the card.
            val left = 18.dp.toPx() + 4f
            rule.onRoot().performTouchInput {
                // The same inset from the root's right edge, so a stroke spans the card's full
                // width.
                val right = width - 18.dp.toPx() - 4f
                for (row in rows) {
                    // Aims at the middle of the row: row 0 lies half a row below the top, and row
                    // 11 lies 11.5 rows down.
                    val y = top + (row + 0.5f) * rowHeight
                    swipe(Offset(left, y), Offset(right, y), durationMillis = 600)
                }
            }
        }
        rule.waitForIdle()
    }

    /** Scratches under half (no claim yet), then past half, claims, and returns the coins the dialog says were won. */
    private fun claimAfterScratching(): Int {
        // A "<number> Coins" text means the card and its reward are ready.
        rule.waitFor { rule.onAllNodes(hasText(Regex("\\d+ Coins"))).fetchSemanticsNodes().isNotEmpty() }
        // Five rows of 12 cover at most 60 of 144 cells, below the 72 that make half.
        scratch(0..4) // 60 cells at most
        rule.onAllNodesWithText("Watch Ad To Claim").assertCountEquals(0)
        // The other seven rows take the scratched area past half.
        scratch(5..11)
        rule.waitForText("Watch Ad To Claim")
        rule.onNodeWithText("Watch Ad To Claim").performClick()
        rule.waitForText("You won ", substring = true)
        val won = rule.onNodeWithText("You won ", substring = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text.split(' ')[2].toInt()
        rule.onNodeWithText("Awesome!").performClick()
        return won
    }

    @Test
    fun claimAppearsPastHalfPaysAndScratchAgainRunsToTheDailyLimit() {
        rule.signInNewUser()
        rule.openEarnCard("Scratch Card")
        val first = claimAfterScratching()
        // A new user starts at zero, so the balance equals the first win.
        rule.waitFor { rule.userViewModel().userState.value?.coins == first }

        rule.waitForText("Scratch Again")
        rule.onNodeWithText("Scratch Again").performClick()
        val second = claimAfterScratching()
        rule.waitFor { rule.userViewModel().userState.value?.coins == first + second }
        rule.waitForText("You completed 2 / 2 scratches today")
        // At the limit, the Scratch Again button goes away.
        rule.waitFor { rule.onAllNodesWithText("Scratch Again").fetchSemanticsNodes().isEmpty() }
        assertEquals(2, rule.userViewModel().userState.value?.dailyScratchCount)
    }

    @Test
    fun guestCardShowsALocalRewardAndItsClaimIsCreditedLocally() {
        // No sign-in, so the card runs as a guest.
        rule.waitForIdle()
        rule.openEarnCard("Scratch Card")
        val won = claimAfterScratching()
        // A guest's reward falls between 20 and 25.
        assertTrue(won in 20..25)
        rule.waitFor { rule.userViewModel().guestCoins.value == won }
    }
}
