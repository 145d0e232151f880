/*
 * Hosts the scratch card screen. It passes the user and settings view models and a back action
 * that pops the navigation stack.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selverix.watchvideoearncash.ui.screens.reward.ScratchCardScreen
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

/**
 * Scratch Card destination.
 */
@Composable
fun ScratchCardDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    userViewModel: UserViewModel,
    settingsViewModel: SettingsViewModel,
    navController: NavHostController
) {
    // Remembered on navController, so the callback stays the same instance across recompositions;
    // the () -> Unit type discards the Boolean that popBackStack returns.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    ScratchCardScreen(userViewModel, settingsViewModel, onBack)
}
