/*
 * Plays the quiz with a daily limit of two, reading the addition question from the screen and
 * computing its answer. It checks that only right answers pay, that a combo banner appears, that
 * the limit closes the quiz, and that a guest's coins stop at 300. Signed-in coins are read from
 * the view model's user state. Guest coins are seeded in shared preferences before the card opens.
 */
package com.selverix.watchvideoearncash

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The math quiz; signed-in answers are paid by the backend, a guest's locally up to 300. */
@RunWith(AndroidJUnit4::class)
class QuizTest {
    @get:Rule(order = 0)
    val backend = BackendRule(mapOf("app_config" to mapOf("dailyQuizLimit" to 2)))

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /** The question on screen, "a + b = ?". */
    private fun question(): String = rule.onNodeWithText(" = ?", substring = true).fetchSemanticsNode()
        .config[SemanticsProperties.Text].joinToString("") { it.text }

    private fun rightAnswer(): Int =
        Regex("""(\d+) \+ (\d+) = \?""").find(question())!!.destructured.let { (a, b) -> a.toInt() + b.toInt() }

    /** Types [answer] (none when null) and taps VERIFY, waiting for the field to be cleared if it was used. */
    private fun verify(answer: Int?) {
        // performTextInput adds to what is already there, so the field is expected to be empty;
        // the wait at the end of each earlier call ensures that.
        if (answer != null) rule.onNode(hasSetTextAction()).performTextInput(answer.toString())
        rule.onNodeWithText("VERIFY ▶").performClick()
        rule.waitForIdle()
        // The Tap here... placeholder shows once the field has been cleared after the answer was
        // handled.
        if (answer != null) rule.waitForText("Tap here...")
    }

    @Test
    fun rightAnswerPaysWrongOrEmptyDoesNotUntilTheDailyLimit() {
        val uid = rule.signInNewUser()
        // So high a level draws its numbers at the 250 cap.
        db().collection("users").document(uid).update("level", 70L)
        rule.waitFor { rule.userViewModel().userState.value?.level == 70 }
        rule.openEarnCard("Quiz Master")
        rule.waitForText("Questions Solved: 0/2")

        val asked = question()
        verify(null)
        // One more than the right answer is always wrong.
        verify(rightAnswer() + 1)
        // The question text is unchanged after the empty and the wrong answer.
        rule.onNodeWithText(asked).assertExists() // neither one moves on
        verify(rightAnswer())
        rule.waitForText("Questions Solved: 1/2")
        rule.waitForIdle()
        // The first right answer paid 25.
        assertEquals(25, rule.userViewModel().userState.value?.coins)

        // The second right answer in a row: the banner shows the combo and the 25 actually paid.
        rule.onNode(hasSetTextAction()).performTextInput(rightAnswer().toString())
        // With the clock stopped, the banner can be checked on the first frame after the tap,
        // before any timed change hides it.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("VERIFY ▶").performClick()
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithText("+25 Coins").assertExists()
        rule.onNodeWithText("🔥 2x Combo").assertExists()
        rule.mainClock.autoAdvance = true
        rule.waitForText("LIMIT IS COMPLETED (2/2)")
        rule.onNodeWithText("LIMIT IS COMPLETED (2/2)").assertIsNotEnabled()
        // Two right answers at 25 each make 50.
        assertEquals(50, rule.userViewModel().userState.value?.coins)
    }

    @Test
    fun guestRightAnswerIsCreditedLocallyUpTo300() {
        // commit writes synchronously, so the 290 is stored before the quiz opens.
        rule.activity.getSharedPreferences("cashshorts_prefs", Context.MODE_PRIVATE)
            .edit().putInt("guest_coins", 290).commit()
        rule.openEarnCard("Quiz Master")
        rule.waitForText("Questions Solved: 0/2")
        verify(rightAnswer())
        // From 290, one right answer must leave the guest at exactly 300.
        rule.waitFor { rule.userViewModel().guestCoins.value == 300 }
        // At the cap a guest can earn no more.
        rule.waitForText("LIMIT IS COMPLETED (0/2)")
    }
}
