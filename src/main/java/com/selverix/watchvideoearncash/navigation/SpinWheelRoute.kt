/*
 * Shows SpinWheelScreen as a navigation destination, handing it the user and settings view models
 * given at construction and routing its back action to the nav controller.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selverix.watchvideoearncash.ui.screens.reward.SpinWheelScreen
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

class SpinWheelRoute(
    private val userViewModel: UserViewModel,
    private val settingsViewModel: SettingsViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Both view models come from the constructor, not the back-stack entry; back only pops the
        // current entry, revealing the destination below it.
        SpinWheelScreen(
            userViewModel = userViewModel,
            settingsViewModel = settingsViewModel,
            onBack = {
                navController.popBackStack()
            }
        )
    }
}
