/*
 * Shows the profile screen for a navigation destination and passes it the Google sign-in launcher
 * and helper, the shared user view model, the nav controller and a logout callback unchanged.
 */
package com.selverix.watchvideoearncash.navigation

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.selverix.watchvideoearncash.managers.GoogleAuthHelper
import com.selverix.watchvideoearncash.ui.screens.profile.ProfileScreen
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

/**
 * This class keeps no state of its own: all five values are fixed at construction and passed again
 * on each recomposition of this destination.
 */
class ProfileRoute(
    private val googleSignInLauncher: ActivityResultLauncher<Intent>,
    private val googleAuthHelper: GoogleAuthHelper,
    private val userViewModel: UserViewModel,
    private val navController: NavHostController,
    private val onLogout: () -> Unit
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        ProfileScreen(
            googleSignInLauncher = googleSignInLauncher,
            googleAuthHelper = googleAuthHelper,
            userViewModel = userViewModel,
            navController = navController,
            onLogout = onLogout // Passed straight down to ProfileScreen
        )
    }
}
