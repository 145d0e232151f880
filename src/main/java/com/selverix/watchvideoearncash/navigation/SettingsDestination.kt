/*
 * Hosts the settings screen. Unlike its sibling destinations, it hands over the NavHostController
 * itself rather than a back callback, leaving navigation to SettingsScreen.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selverix.watchvideoearncash.ui.screens.settings.SettingsScreen

/**
 * Settings destination.
 */
@Composable
fun SettingsDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    SettingsScreen(navController)
}
