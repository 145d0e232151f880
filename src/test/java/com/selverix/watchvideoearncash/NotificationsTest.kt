/*
 * Writes two notifications straight into the signed-in user's notifications subcollection and
 * checks three things. The screen lists them newest first by createdAt, and showing them marks
 * both as read. Deleting a card removes it from the screen and from the store. Order is judged by
 * the cards' vertical positions on screen.
 */
package com.selverix.watchvideoearncash

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The signed-in user's notifications. */
@RunWith(AndroidJUnit4::class)
class NotificationsTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun listsNewestFirstMarksReadAndDeletes() {
        val uid = rule.signInNewUser("Reader")
        val notifications = db().collection("users").document(uid).collection("notifications")
        // createdAt 1000 against 2000, written oldest first, so only sorting by that field can put
        // the newer card on top.
        notifications.document("older").set(
            mapOf("title" to "Welcome aboard", "message" to "Start earning", "createdAt" to 1_000L, "isRead" to false)
        )
        notifications.document("newer").set(
            mapOf("title" to "Coins credited", "message" to "You got 50 coins", "createdAt" to 2_000L, "isRead" to false)
        )

        rule.onNodeWithContentDescription("Notifications").performClick()
        rule.waitForText("Welcome aboard")
        rule.onNodeWithText("You got 50 coins").assertExists()
        // In root coordinates a smaller top means higher on the screen.
        val newerTop = rule.onNodeWithText("Coins credited").getBoundsInRoot().top
        val olderTop = rule.onNodeWithText("Welcome aboard").getBoundsInRoot().top
        assertTrue(newerTop < olderTop)

        // Shown means read, which is what the unread dot on Home and Profile reads.
        rule.waitFor {
            notifications.get().result.documents.all { it.getBoolean("isRead") == true }
        }

        // The second card (the older one) is deleted.
        rule.onAllNodes(hasContentDescription("Delete notification"))[1].performClick()
        // Waits for the card to leave the screen before checking the store.
        rule.waitFor { rule.onAllNodes(hasText("Welcome aboard")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Coins credited").assertExists()
        assertFalse(notifications.document("older").get().result.exists())
        assertTrue(notifications.document("newer").get().result.exists())
    }
}
