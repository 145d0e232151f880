/*
 * Shows the web-visit task list. A Compose state list is filled from TaskRepository's "tasks" feed
 * and passed to TaskVisitScreen under the title "Web Visits", along with a coin callback and a
 * back callback.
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
 * Web-visit tasks destination.
 */
@Composable
fun WebVisitTasksDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    userViewModel: UserViewModel,
    settingsViewModel: SettingsViewModel,
    navController: NavHostController
) {
    // Empty until the first result arrives; remember keeps the list across recompositions.
    val tasks = remember { mutableStateOf<List<WebVisitTask>>(emptyList()) }

    // Keyed on Unit, so a new TaskRepository subscribes once per entry into composition; each
    // result replaces the whole list.
    LaunchedEffect(Unit) {
        TaskRepository().observeTasks("tasks") { result ->
            tasks.value = result
        }
    }

    // Stable per view model, so recompositions reuse one lambda; coins earned go to addCoins.
    val onCoins = remember(userViewModel) { { coins: Int -> userViewModel.addCoins(coins) } }

    // The () -> Unit type discards popBackStack's Boolean.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }

    TaskVisitScreen("Web Visits", tasks.value, userViewModel, settingsViewModel, onCoins, onBack)
}
