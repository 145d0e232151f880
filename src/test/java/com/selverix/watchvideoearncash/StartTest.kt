/*
 * Launches MainActivity signed out and checks the bottom bar: all four tabs show, Video and
 * Profile each open their screen, and the view model reports guest mode.
 */
package com.selverix.watchvideoearncash

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    /**
     * Order 0 puts the backend rule outside the activity rule, so the server, the sign-out and the
     * settings are ready before MainActivity launches.
     */
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnHomeAndTheBottomBarOpensVideoAndProfile() {
        rule.waitForIdle()
        for (label in listOf("Home", "Video", "Rewards", "Profile")) {
            rule.tab(label).assertIsDisplayed()
        }
        rule.tab("Video").performClick()
        rule.waitForText("Watch Ads & Earn")
        rule.tab("Profile").performClick()
        rule.waitForText("Link Google Account")
        assertEquals(true, rule.userViewModel().isGuestMode.value)
    }
}
