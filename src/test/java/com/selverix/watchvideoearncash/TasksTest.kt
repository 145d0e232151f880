/*
 * Drives the web-visit and game-zone flows end to end. Each test writes its own task documents to
 * Firestore, opens the matching earn card, runs a visit through its brief and countdown, then
 * claims it. It then checks the coins, the user's counters and how the card reads afterwards. A
 * signed-in user is paid into users/{uid}, a guest into the view model's guestCoins.
 */
package com.selverix.watchvideoearncash

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** Web visits (`tasks`) and the game zone (`game_tasks`). */
@RunWith(AndroidJUnit4::class)
class TasksTest {
    /**
     * A game-task limit of 1 is what closes the second game task after the first claim.
     * BackendRule deletes the other settings documents, so every other limit is the app's default.
     */
    @get:Rule(order = 0)
    val backend = BackendRule(mapOf("app_config" to mapOf("dailyGameTaskLimit" to 1)))

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The document id and its id field are the same string, and durationSeconds 3 is the countdown
     * that visit sits out. The set is not awaited, so callers wait for the title to show instead.
     */
    private fun addTask(collection: String, id: String, title: String, reward: Int) {
        db().collection(collection).document(id).set(
            mapOf(
                "id" to id, "title" to title, "subtitle" to "Visit and stay",
                "url" to "https://example.com/$id", "reward" to reward, "durationSeconds" to 3
            )
        )
    }

    private fun showTask(title: String) {
        rule.waitForText(title)
        // onNode needs exactly one scrollable node on screen; it scrolls that list until the card
        // with this title is composed.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
    }

    /** Opens the task's brief, starts it and sits out its 3-second countdown. */
    private fun visit(title: String) {
        showTask(title)
        rule.onNodeWithText(title).performClick()
        rule.waitForText("Mission Brief")
        rule.onNodeWithText("Start Task").performClick()
        rule.waitForText("3s")
        // Before the countdown ends there must be no Claim Reward button, so the claim only
        // appears after the wait.
        assertTrue(rule.onAllNodesWithText("Claim Reward").fetchSemanticsNodes().isEmpty())
        // Advances the main looper's clock by 3 seconds so the countdown's delayed posts run at
        // once, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        rule.waitForText("Claim Reward")
    }

    /**
     * Depth-first over the view tree: returns the view itself if it is a WebView, else the first
     * WebView found among its children, or null when there is none.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    private fun user(uid: String) = db().collection("users").document(uid).get().result

    @Test
    fun webTaskFromFirestoreCountsDownPaysAndCoolsDown() {
        val uid = rule.signInNewUser("Web Visitor")
        // A random id keeps this run's task apart from documents written by earlier tests in the
        // same Firestore.
        val id = "web_" + UUID.randomUUID()
        val title = "Visit $id"
        addTask("tasks", id, title, 15)

        rule.openEarnCard("Web Visits")
        visit(title)

        // The page is the task's url; its cover goes once the page reports it has loaded.
        val page = webView(rule.activity.window.decorView)!!
        assertEquals("https://example.com/$id", shadowOf(page).lastLoadedUrl)
        rule.onNodeWithText("Preparing Task...").assertExists()
        // The test reports the load itself by calling the client's onPageFinished with the url the
        // page was given.
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl)
        rule.waitFor { rule.onAllNodesWithText("Preparing Task...").fetchSemanticsNodes().isEmpty() }

        rule.onNodeWithText("Claim Reward").performClick()
        // The task pays 15, so a balance of 15 means this one claim was paid exactly once.
        rule.waitFor { rule.userViewModel().userState.value?.coins == 15 }
        rule.waitForText(title)
        rule.onNode(hasText(title) and hasText("Completed · Available in 4 min", substring = true)).assertExists()
        assertEquals(1L, user(uid).getLong("dailyWebTaskCount"))
        assertEquals(1L, user(uid).getLong("totalWebTasksCompleted"))

        // A task in its cooldown does not open again.
        rule.onNodeWithText(title).performClick()
        rule.waitForIdle()
        assertTrue(rule.onAllNodesWithText("Mission Brief").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun gameTaskPaysThenTheDailyGameLimitStopsTheRest() {
        val uid = rule.signInNewUser("Gamer")
        val first = "game_" + UUID.randomUUID()
        val second = "game_" + UUID.randomUUID()
        addTask("game_tasks", first, "Play $first", 50)
        addTask("game_tasks", second, "Play $second", 40)

        rule.openEarnCard("Game Zone")
        rule.waitForText("Play Games")
        visit("Play $first")
        rule.onNodeWithText("Claim Reward").performClick()
        rule.waitFor { rule.userViewModel().userState.value?.coins == 50 }
        assertEquals(1L, user(uid).getLong("dailyGameTaskCount"))
        assertEquals(0L, user(uid).getLong("dailyWebTaskCount"))

        // The limit from settings/app_config is 1: the other game task is closed for today.
        showTask("Play $second")
        rule.onNode(hasText("Play $second") and hasText("Daily limit reached")).assertExists()
        rule.onNodeWithText("Play $second").performClick()
        rule.waitForIdle()
        assertTrue(rule.onAllNodesWithText("Mission Brief").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun guestIsCreditedLocallyForAWebTask() {
        val id = "web_" + UUID.randomUUID()
        val title = "Visit $id"
        addTask("tasks", id, title, 15)
        // Guest coins live in the view model, so the starting amount is read first rather than
        // assumed to be 0.
        val before = rule.userViewModel().guestCoins.value

        rule.openEarnCard("Web Visits")
        visit(title)
        rule.onNodeWithText("Claim Reward").performClick()

        // The test expects guest coins to stop at 300: from 290, a 15-coin task leaves 300, not
        // 305.
        rule.waitFor { rule.userViewModel().guestCoins.value == minOf(before + 15, 300) }
        rule.waitFor {
            rule.onAllNodes(hasText(title) and hasText("Completed · Available in", substring = true))
                .fetchSemanticsNodes().isNotEmpty()
        }
    }
}
