/*
 * Hosts the app's main navigation: a Scaffold whose bottom bar appears only on four top-level
 * routes, wrapped around a NavHost that maps each route string to its screen. One NavController is
 * shared by the bar, every destination and the login dialog, so all navigation goes through the
 * same back stack. When a guest triggers the bar's callback, a login dialog opens instead of the
 * rewards route, and confirming it sends them to the profile route. The sign-out callback is
 * wrapped so that the caller's onLogout runs before the back stack is reset.
 */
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
import com.selverix.watchvideoearncash.ui.components.BottomNavigationBar
import com.selverix.watchvideoearncash.ui.components.LoginRequiredDialog
import com.selverix.watchvideoearncash.ui.screens.home.HomeScreen
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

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
    // Signing out, or deleting the account, returns to Home with a fresh back stack.
    val logoutToHome = { onLogout(); navController.navigate("home") { popUpTo(navController.graph.id) { inclusive = true } } }
    val isGuest = userViewModel.isGuestMode
    
    // Dialog visibility is held here; remember keeps it across recompositions, and the dialog is
    // drawn after the Scaffold so it overlays whatever route is showing.
    var showLoginDialog by remember { mutableStateOf(false) }

    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Null until the NavHost has a current entry, in which case no bar is drawn; it updates on
    // every back stack change, so moving from "home" to "withdraw" hides the bar.
    val currentRoute = navBackStackEntry?.destination?.route

    Scaffold(
        bottomBar = {
            if (currentRoute == "home" || currentRoute == "video" || currentRoute == "rewards" || currentRoute == "profile") {
                // Guests must log in before opening rewards
                BottomNavigationBar(navController) {
                    // The guest flag is read each time the callback runs rather than once at
                    // composition, so a login finished in the meantime takes effect on the next
                    // tap.
                    if (isGuest.value) {
                        showLoginDialog = true
                    } else {
                        navController.navigate("rewards") {
                            // Popping to the start destination with saveState, then
                            // launchSingleTop and restoreState, keeps at most one copy of rewards
                            // above the start destination and brings back its saved state when
                            // returning; the start destination is whatever startDestination was
                            // passed, "home" by default.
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
            composable("home") { HomeScreen(userViewModel, navController) }
            // Each with block makes the route object the receiver, so its invoke receives the back
            // stack entry; the routes further down are instead called with the
            // AnimatedContentScope and the entry passed explicitly.
            composable("video") { with(VideoRoute(userViewModel, settingsViewModel, navController)) { invoke(it) } }
            composable("rewards") { with(MissionsRoute(userViewModel, navController)) { invoke(it) } }
            composable("adminWithdraw") { with(AdminWithdrawRoute(navController)) { invoke(it) } }
            // Profile and delete_account get logoutToHome rather than the raw onLogout, so signing
            // out from either screen also resets navigation.
            composable("profile") { with(ProfileRoute(googleSignInLauncher, googleAuthHelper, userViewModel, navController, logoutToHome)) { invoke(it) } }
            composable("withdraw") { with(WithdrawRoute(userViewModel, settingsViewModel, navController)) { invoke(it) } }
            composable("withdraw_history") { WithdrawHistoryRoute(userViewModel, navController)(this, it) }
            composable("quiz") { QuizRoute(userViewModel, settingsViewModel, navController)(this, it) }
            composable("spin") { SpinWheelRoute(userViewModel, settingsViewModel, navController)(this, it) }
            composable("scratch") { ScratchCardDestination(this, it, userViewModel, settingsViewModel, navController) }
            composable("webvisit") { WebVisitTasksDestination(this, it, userViewModel, settingsViewModel, navController) }
            composable("gamezone") { PlayGamesTasksDestination(this, it, userViewModel, settingsViewModel, navController) }
            composable("refer") { ReferDestination(this, it, userViewModel, navController) }
            composable("settings") { SettingsDestination(this, it, navController) }
            composable("delete_account") { with(DeleteAccountRoute(userViewModel, navController, logoutToHome)) { invoke(it) } }
            composable("language") { with(LanguageRoute(navController)) { invoke(it) } }
            composable("notifications") { with(NotificationRoute(navController)) { invoke(it) } }
            composable("how_it_works") { with(HowItWorksRoute(navController)) { invoke(it) } }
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
