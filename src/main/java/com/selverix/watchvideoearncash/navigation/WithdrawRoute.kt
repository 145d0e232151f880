/*
 * Shows the withdraw screen for a navigation destination, with the caller's user and settings view
 * models, a back action that pops one entry, and the nav controller.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.selverix.watchvideoearncash.ui.screens.withdraw.WithdrawScreen
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

class WithdrawRoute(
    private val userViewModel: UserViewModel,
    private val settingsViewModel: SettingsViewModel,
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Back goes through the lambda as a single pop, and the controller is also passed, so the
        // screen can start other navigation on the same back stack.
        WithdrawScreen(
            userViewModel = userViewModel,
            settingsViewModel = settingsViewModel,
            onBack = { navController.popBackStack() },
            navController = navController
        )
    }
}
