/*
 * Shows the daily streak card inside a lazy list item. It decides whether today's reward has
 * already been claimed by comparing the stored last-claim time with local midnight, and the claim
 * action is handed to the view model.
 */
package com.selverix.watchvideoearncash.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selverix.watchvideoearncash.data.model.UserData
import com.selverix.watchvideoearncash.ui.components.StreakCard
import com.selverix.watchvideoearncash.viewmodel.UserViewModel
import java.util.Calendar

class StreakCardItem(
    private val userViewModel: UserViewModel,
    private val userState: MutableState<UserData?>
){
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val streak = userState.value?.streak ?: 0
        val lastClaim = userState.value?.lastClaimed ?: 0L

        // Start of the current day in milliseconds
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        // A missing lastClaimed becomes 0, which is always before midnight and so counts as
        // unclaimed. Any claim at or after 00:00 local time today counts as claimed.
        val claimedToday = lastClaim >= today

        StreakCard(
            streak = streak,
            isClaimedToday = claimedToday,
            onClaimClick = { userViewModel.claimDailyReward() }
        )
    }
}
