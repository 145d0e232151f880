package com.selverix.watchvideoearncash.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.selverix.watchvideoearncash.data.repository.NotificationRepository
import com.selverix.watchvideoearncash.ui.components.DailyRewardDialog
import com.selverix.watchvideoearncash.ui.components.LoginRequiredDialog
import com.selverix.watchvideoearncash.ui.theme.AppColors
import com.selverix.watchvideoearncash.viewmodel.UserViewModel
import java.util.Calendar

@Composable
fun HomeScreen(
    userViewModel: UserViewModel,
    navController: NavHostController
) {
    var showDailyReward by remember { mutableStateOf(false) }
    val userState by userViewModel.userState
    val guestMode by userViewModel.isGuestMode
    val guestCoins by userViewModel.guestCoins
    var showLoginDialog by remember { mutableStateOf(false) }
    var hasUnreadNotifications by remember { mutableStateOf(false) }

    // Keyed on lastClaimed, so the check runs again after a claim updates the user and hides the
    // dialog once the claim lands. The cutoff is local midnight today: a claim at 23:00 yesterday
    // is before it, so the reward shows.
    LaunchedEffect(userState?.lastClaimed) {
        // With no user loaded, nothing runs and the daily dialog stays hidden.
        userState?.let { user ->
            val cal = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val todayMidnight = cal.timeInMillis
            // A missing lastClaimed counts as 0, so a user who has never claimed always gets the
            // dialog.
            showDailyReward = (user.lastClaimed ?: 0L) < todayMidnight
        }
    }

    // Runs once per entry into this screen; the listener's callback only flips the unread flag
    // passed to the header.
    LaunchedEffect(Unit) {
        userViewModel.refreshDailyState()

        val notifRepository = NotificationRepository()
        notifRepository.listenForUnreadNotifications { hasUnread ->
            hasUnreadNotifications = hasUnread
        }
    }

    // Re-checked on every coin or mode change. This only ever opens the dialog, so after a dismiss
    // it stays closed until the next change.
    LaunchedEffect(guestCoins, guestMode) {
        if (guestMode && userViewModel.hasReachedGuestLimit()) {
            showLoginDialog = true
        }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.Background)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            HomeSection1(
                navController = navController,
                userState = userState,
                guestMode = guestMode,
                guestCoins = guestCoins,
                hasUnreadNotifications = hasUnreadNotifications
            )
        }

        item {
            HomeSection2(
                userViewModel = userViewModel,
                userState = userState
            )
        }

        item {
            HomeSection3(
                guestMode = guestMode,
                navController = navController,
                guestCoins = guestCoins,
                userState = userState,
                showLoginDialog = { showLoginDialog = it }
            )
        }

        item {
            HomeSection4(
                userState = userState
            )
        }

        item {
            HomeSection5(
                navController = navController,
                userViewModel = userViewModel,
                showLoginDialog = { showLoginDialog = it }
            )
        }

        item {
            HomeSection6(navController = navController)
        }

        item {
            HomeSection7()
        }
    }

    if (showDailyReward) {
        // Falls back to a zero streak if the user is not loaded.
        val streak = userState?.streak ?: 0

        DailyRewardDialog(
            streak = streak,
            onClaim = {
                userViewModel.claimDailyReward()
                showDailyReward = false
            },
            onDismiss = {
                showDailyReward = false
            }
        )
    }


    if (showLoginDialog) {
        LoginRequiredDialog(
            onConfirm = {
                showLoginDialog = false
                navController.navigate("profile")
            },
            onDismiss = {
                showLoginDialog = false
            }
        )
    }
}
