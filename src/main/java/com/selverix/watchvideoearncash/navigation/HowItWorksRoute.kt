/*
 * Shows the how-it-works screen for a navigation destination and hands it the shared nav
 * controller, so any navigation it starts uses the same back stack.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.selverix.watchvideoearncash.ui.screens.howitworks.HowItWorksScreen

class HowItWorksRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        HowItWorksScreen(navController = navController)
    }
}
