/*
 * Shows the admin withdraw screen for a navigation destination, and its back action pops the
 * shared controller's back stack.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.selverix.watchvideoearncash.ui.screens.admin.AdminWithdrawScreen

class AdminWithdrawRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The result of the pop is ignored, so nothing happens if no entry can be popped.
        AdminWithdrawScreen(onBack = { navController.popBackStack() })
    }
}
