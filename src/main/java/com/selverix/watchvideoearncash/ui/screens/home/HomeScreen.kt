/*
 * Builds the home screen as a scrolling column of cards and decides when its daily reward and
 * login dialogs appear. Three effects read UserViewModel state: one compares the last claim time
 * with local midnight to open the reward dialog, one refreshes daily state and starts an
 * unread-notification listener, and one opens the login dialog once a guest reaches the guest
 * limit. The login and unread flags are kept as remembered State holders, so the balance card and
 * top bar can share them with this screen. The level card gets a plain UserData snapshot, and the
 * level and How it works cards are private helpers defined below.
 */
package com.selverix.watchvideoearncash.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.selverix.watchvideoearncash.AppCard
import com.selverix.watchvideoearncash.data.model.UserData
import com.selverix.watchvideoearncash.utils.getLevelTitle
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
import com.selverix.watchvideoearncash.ui.components.EarnSection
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
    // Kept as a State holder, not only a delegated var, so BalanceCardItem receives the same
    // object and can open the login dialog itself; the var on the next line reads and writes that
    // holder.
    val showLoginDialogState = remember { mutableStateOf(false) }
    var showLoginDialog by showLoginDialogState
    // Written only by the notification listener callback and read by the top bar through the
    // holder passed to it.
    val hasUnreadNotificationsState = remember { mutableStateOf(false) }
    var hasUnreadNotifications by hasUnreadNotificationsState

    // Keyed on lastClaimed, so a claim that updates the timestamp reruns this check and keeps the
    // dialog closed. Example: a claim at 23:00 yesterday is below today's midnight millis, so the
    // dialog opens; a null timestamp counts as 0 and also opens it. With no user loaded, the flag
    // is left as it is.
    LaunchedEffect(userState?.lastClaimed) {
        userState?.let { user ->
            val cal = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val todayMidnight = cal.timeInMillis
            showDailyReward = (user.lastClaimed ?: 0L) < todayMidnight
        }
    }

    // The Unit key runs this once when the screen enters composition, not on each recomposition.
    LaunchedEffect(Unit) {
        userViewModel.refreshDailyState()

        val notifRepository = NotificationRepository()
        notifRepository.listenForUnreadNotifications { hasUnread ->
            hasUnreadNotifications = hasUnread
        }
    }

    // This only ever sets the flag to true. After a dismiss, the dialog returns only when
    // guestCoins or guestMode changes and the limit check still holds.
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
        // The top bar, streak and balance items receive the ViewModel's State holders rather than
        // unwrapped values, and each returned block is invoked with this item's LazyItemScope.
        item {
            HomeTopBarItem(
                navController = navController,
                userState = userViewModel.userState,
                isGuestState = userViewModel.isGuestMode,
                guestCoinsState = userViewModel.guestCoins,
                hasUnreadNotificationsState = hasUnreadNotificationsState
            )(this)
        }

        item {
            StreakCardItem(
                userViewModel = userViewModel,
                userState = userViewModel.userState
            )(this)
        }

        item {
            BalanceCardItem(
                isGuestState = userViewModel.isGuestMode,
                navController = navController,
                guestCoinsState = userViewModel.guestCoins,
                userState = userViewModel.userState,
                showLoginDialogState = showLoginDialogState
            )(this)
        }

        item {
            // Gets the unwrapped userState, so a user change recomposes this card from the
            // HomeScreen scope.
            LevelProgressCard(
                userState = userState
            )
        }

        item {
            EarnSection(
                navController = navController,
                userViewModel = userViewModel,
                onLoginRequired = { showLoginDialog = true }
            )
        }

        item {
            HowItWorksCard(navController = navController)
        }

        item {
            HomeBottomSpacer()
        }
    }

    // The streak falls back to 0 if the user has become null since the effect opened the dialog.
    if (showDailyReward) {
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

/**
 * The user's level with its title and the XP gained within it (100 XP a level, as Profile counts
 * it). With no user loaded it shows level 1 and no XP.
 */
@Composable
private fun LevelProgressCard(userState: UserData?) {
    // The level comes straight from UserData and is not derived from xp, so the title and the bar
    // can disagree if the stored values do.
    val level = userState?.level ?: 1
    // Example: 250 XP gives 50 XP in the current level and a fraction of 0.5. coerceIn keeps the
    // bar within 0..1 whatever remainder arrives.
    val xpInLevel = (userState?.xp ?: 0) % XP_PER_LEVEL
    val fraction = (xpInLevel.toFloat() / XP_PER_LEVEL).coerceIn(0f, 1f)

    AppCard(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Level $level • ${getLevelTitle(level)}",
                color = AppColors.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            Text("$xpInLevel / $XP_PER_LEVEL XP", color = AppColors.TextSecondary, fontSize = 12.sp)
        }
        Spacer(Modifier.height(8.dp))
        LinearProgressIndicator(
            progress = { fraction },
            modifier = Modifier.fillMaxWidth(),
            color = AppColors.PrimaryGreen,
            trackColor = AppColors.ProgressBg
        )
    }
}

/**
 * Used as both the modulus and the divisor in LevelProgressCard, so it must stay nonzero.
 */
private const val XP_PER_LEVEL = 100

/**
 * A card that opens How it works.
 */
@Composable
private fun HowItWorksCard(navController: NavHostController) {
    // clip comes before clickable so the ripple is confined to the 16dp rounded corners.
    AppCard(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .clickable { navController.navigate("how_it_works") }
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Both icons have null descriptions because the text beside them carries the meaning
            // for screen readers.
            Icon(Icons.Default.Info, contentDescription = null, tint = AppColors.PrimaryGreen)
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text("How it works", color = AppColors.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text("Learn how to earn coins and withdraw", color = AppColors.TextSecondary, fontSize = 12.sp)
            }
            Icon(Icons.Default.ChevronRight, contentDescription = null, tint = AppColors.TextSecondary)
        }
    }
}
