/*
 * Hosts the refer screen. It passes the user view model and a back action that pops this entry off
 * the navigation stack.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selverix.watchvideoearncash.ui.screens.refer.ReferScreen
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

/**
 * Refer destination.
 */
@Composable
fun ReferDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    userViewModel: UserViewModel,
    navController: NavHostController
) {
    // The declared () -> Unit type drops popBackStack's Boolean result; remember keys the lambda
    // on the controller.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    ReferScreen(userViewModel, onBack)
}
