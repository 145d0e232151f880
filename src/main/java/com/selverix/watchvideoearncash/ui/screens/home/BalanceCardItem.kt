/*
 * Renders the balance card inside a lazy list item, taking its figures from either the guest state
 * or the signed-in user's data. The MutableState holders are read during composition, so any
 * change to them recomposes the card. Taps either raise the login dialog flag for guests or
 * navigate by route for signed-in users.
 */
package com.selverix.watchvideoearncash.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.selverix.watchvideoearncash.data.model.UserData
import com.selverix.watchvideoearncash.ui.components.BalanceCard

class BalanceCardItem(
    private val isGuestState: MutableState<Boolean>,
    private val navController: NavHostController,
    private val guestCoinsState: MutableState<Int>,
    private val userState: MutableState<UserData?>,
    private val showLoginDialogState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Guests see the guest coin count. Signed-in users see their stored coins, which fall back
        // to 0 while user data is null.
        val coins = if (isGuestState.value) guestCoinsState.value else userState.value?.coins ?: 0
        val xp = if (isGuestState.value) 0 else userState.value?.xp ?: 0
        // Guests always show level 1 and 0 XP, and a null user also falls back to those values.
        val currentLevel = if (isGuestState.value) 1 else userState.value?.level ?: 1

        BalanceCard(
            coins = coins,
            xp = xp,
            currentLevel = currentLevel,
            onWithdrawClick = {
                if (isGuestState.value) {
                    // A guest tap only sets the dialog flag, so nothing navigates until the user
                    // signs in.
                    showLoginDialogState.value = true
                } else {
                    navController.navigate("withdraw")
                }
            },
            onRewardsClick = {
                if (isGuestState.value) {
                    showLoginDialogState.value = true
                } else {
                    navController.navigate("rewards")
                }
            }
        )
    }
}
