/*
 * Signs in a new user and, on the Video tab with a daily ad limit of 2, watches two rewarded ads.
 * Coins go 0, 15, 35 and the counter goes from 0/2 to 2/2. The first ad then shows a disabled
 * cooldown button, and at the limit every ad shows a disabled LIMIT REACHED.
 */
package com.selverix.watchvideoearncash

import androidx.compose.ui.test.assertAll
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Video tab's rewarded ads, each with its cooldown, under the daily limit. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's height
class VideoTest {
    /**
     * A limit of 2 lets two claims reach the daily limit within one test; all other settings are
     * the app's defaults.
     */
    @get:Rule(order = 0)
    val backend = BackendRule(mapOf("app_config" to mapOf("dailyVideoAdLimit" to 2)))

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun coins() = rule.userViewModel().userState.value?.coins

    @Test
    fun watchedAdPaysThenCoolsDownAndTheDailyLimitStopsAllAds() {
        rule.signInNewUser()
        rule.waitForText("Daily Reward")
        rule.onNodeWithText("Later").performClick()
        rule.tab("Video").performClick()
        rule.waitForText("0/2 Ads Watched")

        rule.onAllNodesWithText("WATCH NOW")[0].performClick() // Quick Reward Ad, 15 coins
        rule.waitFor { coins() == 15 }
        rule.waitForText("1/2 Ads Watched")
        // That ad now counts down its own cooldown; the others stay open.
        rule.waitForText("NEXT AD IN", substring = true)
        rule.onNodeWithText("NEXT AD IN", substring = true).assertIsNotEnabled()

        // The first ad is cooling down and no longer says WATCH NOW, so index 0 is now the next ad
        // in the list.
        rule.onAllNodesWithText("WATCH NOW")[0].performClick() // Bonus Reward Ad, 20 coins
        rule.waitFor { coins() == 35 }
        rule.waitForText("2/2 Ads Watched")
        rule.waitFor { rule.onAllNodesWithText("WATCH NOW").fetchSemanticsNodes().isEmpty() }
        rule.waitForText("LIMIT REACHED")
        rule.onAllNodesWithText("LIMIT REACHED").assertAll(isNotEnabled())
    }
}
