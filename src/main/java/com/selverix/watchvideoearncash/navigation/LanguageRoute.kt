/*
 * Shows the language screen for a navigation destination and hands it the shared nav controller,
 * so any navigation it starts uses the same back stack.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.selverix.watchvideoearncash.ui.screens.settings.LanguageScreen

class LanguageRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        LanguageScreen(navController = navController)
    }
}
