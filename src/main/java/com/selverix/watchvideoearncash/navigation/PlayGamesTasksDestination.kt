/*
 * Shows the play-games task list. A Compose state list is filled from TaskRepository's
 * "game_tasks" feed and passed to TaskVisitScreen under the title "Play Games", along with a coin
 * callback and a back callback.
 */
package com.selverix.watchvideoearncash.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selverix.watchvideoearncash.data.model.WebVisitTask
import com.selverix.watchvideoearncash.data.repository.TaskRepository
import com.selverix.watchvideoearncash.ui.screens.reward.TaskVisitScreen
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

/**
 * Play-games tasks destination.
 */
@Composable
fun PlayGamesTasksDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    userViewModel: UserViewModel,
    settingsViewModel: SettingsViewModel,
    navController: NavHostController
) {
    // Starts empty, so the screen first draws no tasks; remember keeps the list across
    // recompositions.
    val tasks = remember { mutableStateOf<List<WebVisitTask>>(emptyList()) }

    // Keyed on Unit, so the subscription starts once per entry into composition, not on each
    // recomposition; each result replaces the whole list and triggers a redraw.
    LaunchedEffect(Unit) {
        TaskRepository().observeTasks("game_tasks") { result ->
            tasks.value = result
        }
    }

    // Remembered per view model, so the screen gets a stable lambda; earned coins go to addCoins.
    val onCoins = remember(userViewModel) { { coins: Int -> userViewModel.addCoins(coins) } }
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }

    TaskVisitScreen("Play Games", tasks.value, userViewModel, settingsViewModel, onCoins, onBack)
}
