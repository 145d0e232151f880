package com.selverix.watchvideoearncash.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.OndemandVideo
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.selverix.watchvideoearncash.R
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * The bar of the four top-level routes; the item of the current route is selected. Rewards is
 * handed to [onRewardsClick], so the caller can ask guests to log in first.
 */
@Composable
fun BottomNavigationBar(
    navController: NavHostController,
    onRewardsClick: () -> Unit
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    val items = listOf(
        Triple("home", stringResource(R.string.home), Icons.Default.Home),
        Triple("video", "Video", Icons.Default.OndemandVideo),
        Triple("rewards", stringResource(R.string.rewards), Icons.Default.CardGiftcard),
        Triple("profile", stringResource(R.string.profile), Icons.Default.Person)
    )

    NavigationBar(containerColor = AppColors.Card) {
        items.forEach { (route, label, icon) ->
            NavigationBarItem(
                selected = currentRoute == route,
                onClick = {
                    if (route == "rewards") {
                        onRewardsClick()
                    } else {
                        navController.navigate(route) {
                            popUpTo(navController.graph.startDestinationId) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = AppColors.PrimaryGreen,
                    selectedTextColor = AppColors.PrimaryGreen,
                    indicatorColor = AppColors.DarkGreen,
                    unselectedIconColor = AppColors.TextSecondary,
                    unselectedTextColor = AppColors.TextSecondary
                )
            )
        }
    }
}
