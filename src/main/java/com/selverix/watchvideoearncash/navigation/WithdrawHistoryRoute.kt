/*
 * Shows WithdrawHistoryScreen as a navigation destination; unlike the reward routes it needs only
 * the user view model, and its back action pops the current back-stack entry.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selverix.watchvideoearncash.ui.screens.withdraw.WithdrawHistoryScreen
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

class WithdrawHistoryRoute(
    private val userViewModel: UserViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The screen gets the route's constructor-held view model, not one scoped to this
        // back-stack entry.
        WithdrawHistoryScreen(
            userViewModel = userViewModel,
            onBack = {
                navController.popBackStack()
            }
        )
    }
}
