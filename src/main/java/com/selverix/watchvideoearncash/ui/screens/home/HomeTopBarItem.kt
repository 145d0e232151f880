/*
 * Builds the home top bar inside a lazy list item from the shared user, guest-coin and
 * unread-notification states. The bar recomposes whenever those values change, and a notification
 * tap navigates to the notifications route.
 */
package com.selverix.watchvideoearncash.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.selverix.watchvideoearncash.data.model.UserData
import com.selverix.watchvideoearncash.ui.components.HomeTopBar

class HomeTopBarItem(
    private val navController: NavHostController,
    private val userState: MutableState<UserData?>,
    private val isGuestState: MutableState<Boolean>,
    private val guestCoinsState: MutableState<Int>,
    private val hasUnreadNotificationsState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The name falls back to "Guest" whenever user data is null, whatever the guest flag says.
        val userName = userState.value?.name ?: "Guest"
        val profilePhoto = userState.value?.photoUrl
        val coins = if (isGuestState.value) guestCoinsState.value else userState.value?.coins ?: 0
        // Unlike the coin count, the level ignores the guest flag: it comes from user data when
        // that is present and is 1 otherwise.
        val level = userState.value?.level ?: 1

        HomeTopBar(
            userName = userName,
            profilePhotoUrl = profilePhoto,
            coins = coins,
            level = level,
            onNotificationClick = { navController.navigate("notifications") },
            hasUnreadNotifications = hasUnreadNotificationsState.value
        )
    }
}
