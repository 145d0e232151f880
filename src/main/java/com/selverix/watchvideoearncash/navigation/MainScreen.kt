package com.selverix.watchvideoearncash.navigation

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.selverix.watchvideoearncash.managers.GoogleAuthHelper
import com.selverix.watchvideoearncash.ui.components.LoginRequiredDialog
import com.selverix.watchvideoearncash.ui.screens.home.HomeScreen
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

/**
 * Hosts the app's navigation graph under one Scaffold. startDestination must be one of the routes
 * registered in the NavHost below.
 */
@Composable
fun MainScreen(
    googleSignInLauncher: ActivityResultLauncher<Intent>,
    googleAuthHelper: GoogleAuthHelper,
    userViewModel: UserViewModel,
    settingsViewModel: SettingsViewModel,
    startDestination: String = "home",
    onLogout: () -> Unit = {}
) {
    val navController = rememberNavController()
    val isGuest = userViewModel.isGuestMode()
    
    // Held with remember, not rememberSaveable, so an open login dialog does not survive a
    // configuration change.
    var showLoginDialog by remember { mutableStateOf(false) }

    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Null until the NavHost has set its graph, so the bottom bar stays hidden on the first frame.
    val currentRoute = navBackStackEntry?.destination?.route

    // The bottom bar shows only on the four top-level routes; every other route hides it.
    Scaffold(
        bottomBar = {
            if (currentRoute == "home" || currentRoute == "video" || currentRoute == "rewards" || currentRoute == "profile") {
                // Guests must log in before opening rewards
                BottomNavigationBar(navController) {
                    // Read through .value when clicked, so a guest who has since signed in goes
                    // straight to rewards.
                    if (isGuest.value) {
                        showLoginDialog = true
                    } else {
                        navController.navigate("rewards") {
                            // Saving and restoring state with single-top keeps one rewards entry
                            // and brings back its earlier state instead of stacking copies.
                            popUpTo(navController.graph.startDestinationId) { 
                                saveState = true 
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                }
            }
        }
    ) { innerPadding ->
        NavHost(
            navController,
            startDestination = startDestination,
            modifier = Modifier.padding(innerPadding)
        ) {
            // These route strings must match the bottom-bar check and the navigate calls above, or
            // the bar and rewards gating stop working.
            composable("home") { HomeScreen(userViewModel, navController) }
            composable("video") { videoScreen(userViewModel, settingsViewModel, navController) }
            composable("rewards") { rewardsScreen(userViewModel, navController) }
            composable("adminWithdraw") { adminWithdrawScreen(navController) }
            composable("profile") { profileScreen(googleSignInLauncher, googleAuthHelper, userViewModel, navController, onLogout) }
            composable("withdraw") { withdrawScreen(userViewModel, settingsViewModel, navController) }
            composable("withdraw_history") { withdrawHistoryScreen(userViewModel, navController) }
            composable("quiz") { quizScreen(userViewModel, settingsViewModel, navController) }
            composable("spin") { spinScreen(userViewModel, settingsViewModel, navController) }
            composable("scratch") { scratchScreen(userViewModel, settingsViewModel, navController) }
            composable("webvisit") { webvisitScreen(userViewModel, settingsViewModel, navController) }
            composable("gamezone") { gamezoneScreen(userViewModel, settingsViewModel, navController) }
            composable("refer") { referScreen(userViewModel, navController) }
            composable("settings") { settingsScreen(navController) }
            composable("delete_account") { deleteAccountScreen(userViewModel, navController, onLogout) }
            composable("language") { languageScreen(navController) }
            composable("notifications") { notificationsScreen(navController) }
            composable("how_it_works") { howItWorksScreen(navController) }
        }
    }

    if (showLoginDialog) {
        LoginRequiredDialog(
            onLoginClick = {
                showLoginDialog = false
                navController.navigate("profile")
            },
            onDismiss = {
                showLoginDialog = false
            }
        )
    }
}
