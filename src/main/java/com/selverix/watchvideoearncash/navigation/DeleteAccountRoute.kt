/*
 * Shows the account deletion screen for a navigation destination, with the shared user view model
 * and a back action that pops one entry.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.selverix.watchvideoearncash.ui.screens.settings.DeleteAccountScreen
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

class DeleteAccountRoute(
    private val userViewModel: UserViewModel,
    private val navController: NavHostController,
    private val onLogout: () -> Unit
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A successful deletion runs the caller's logout callback instead of navigating here, so
        // that callback decides where the user ends up.
        DeleteAccountScreen(
            userViewModel = userViewModel,
            onBack = { navController.popBackStack() },
            onDeleteSuccess = { onLogout() }
        )
    }
}
