/*
 * Shows the notification screen, whose back action pops the stack or, if nothing can be popped,
 * goes to home instead.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.selverix.watchvideoearncash.ui.screens.notification.NotificationScreen

class NotificationRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        NotificationScreen(
            onBackClick = {
                if (!navController.popBackStack()) {
                    navController.navigate("home") {
                        // This removes everything up to and including the start destination, so
                        // home becomes the only entry.
                        popUpTo(navController.graph.startDestinationId) { inclusive = true }
                        // If home is already on top, launchSingleTop stops a second copy from
                        // being added.
                        launchSingleTop = true
                    }
                }
            }
        )
    }
}
