/*
 * Shows the video screen for a navigation destination, with the caller's user and settings view
 * models and a back action that pops one entry.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.selverix.watchvideoearncash.ui.screens.reward.VideoScreen
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

class VideoRoute(
    private val userViewModel: UserViewModel,
    private val settingsViewModel: SettingsViewModel,
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Both view models are the caller's instances, so state this screen changes in them is
        // also seen by other routes given the same objects.
        VideoScreen(
            userViewModel = userViewModel,
            settingsViewModel = settingsViewModel,
            onBack = { navController.popBackStack() }
        )
    }
}
