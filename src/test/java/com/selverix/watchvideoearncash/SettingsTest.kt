/*
 * Walks from Profile into Settings, then into its Language, How it works and Delete account
 * screens. It checks that the language search filters the list and that Continue sets the app
 * locale through the platform LocaleManager. The app locale outlives the activity, so the @After
 * hook clears it to keep one test's choice out of the others.
 */
package com.selverix.watchvideoearncash

import android.app.LocaleManager
import android.os.LocaleList
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Settings, Language and How it works (and the way to Delete account). */
@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The !! fails the test if the service is missing.
     */
    private fun localeManager() = rule.activity.getSystemService(LocaleManager::class.java)!!

    @After
    fun resetLanguage() {
        // An empty list makes the app follow the system language again.
        localeManager().applicationLocales = LocaleList.getEmptyLocaleList()
    }

    private fun openSettings() {
        rule.tab("Profile").performClick()
        rule.waitForText("Settings")
        rule.onNodeWithText("Settings").performScrollTo().performClick()
        // The How it works entry marks that Settings has opened.
        rule.waitForText("How it works")
    }

    private fun back(to: String) {
        rule.onNodeWithContentDescription("Back").performClick()
        // Confirms where Back led by waiting for a text of that screen.
        rule.waitForText(to)
    }

    @Test
    fun settingsOpensLanguageHowItWorksAndDeleteAccount() {
        openSettings()
        rule.onNodeWithText("Language").performClick()
        rule.waitForText("English")
        back("How it works")

        rule.onNodeWithText("How it works").performClick()
        rule.waitForText("Link your account")
        // Back lands on Settings again, this time recognised by its Delete account entry.
        back("Delete account")

        rule.onNodeWithText("Delete account").performClick()
        // This only opens the delete screen; nothing is deleted.
        rule.waitForText("Delete My Account")
    }

    @Test
    fun languageSearchNarrowsTheListAndContinueAppliesTheChoice() {
        openSettings()
        rule.onNodeWithText("Language").performClick()
        rule.waitForText("English")

        // "tam" matches the Tamil entry, while English and Español do not contain it.
        rule.onNode(hasSetTextAction()).performTextInput("tam")
        rule.waitFor { rule.onAllNodesWithText("English").fetchSemanticsNodes().isEmpty() }
        assertTrue(rule.onAllNodesWithText("Español (Spanish)").fetchSemanticsNodes().isEmpty())
        rule.onNodeWithText("தமிழ் (Tamil)").performClick()
        rule.onNodeWithText("Continue").performClick()

        rule.waitForText("How it works")
        // The app's locales now consist of exactly the Tamil tag.
        assertEquals("ta", localeManager().applicationLocales.toLanguageTags())
    }
}
