/*
 * Shows the missions screen for a navigation destination, with the shared user view model and a
 * back action that pops one entry.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.selverix.watchvideoearncash.ui.screens.mission.MissionsScreen
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

class MissionsRoute(
    private val userViewModel: UserViewModel, private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The Boolean returned by popBackStack is dropped, so on a stack with nothing to pop the
        // back tap does nothing.
        MissionsScreen(
            userViewModel = userViewModel,
            onBack = { navController.popBackStack() }
        )
    }
}
