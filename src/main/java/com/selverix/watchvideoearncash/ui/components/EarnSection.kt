/*
 * Shows an "Earn Money" heading and a two-column grid of six reward cards, each built from a fixed
 * EarnItem list. Tapping a card switches on the item's title to choose a navigation route. Only
 * the refer card checks the user first: guests go to the onLoginRequired callback instead of the
 * route.
 */
package com.selverix.watchvideoearncash.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.selverix.watchvideoearncash.ui.theme.AppColors
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

/**
 * The heading, spacer and grid are emitted as siblings with no wrapping layout, so the caller's
 * container decides how they are arranged.
 */
@Composable
fun EarnSection(
    navController: NavHostController,
    userViewModel: UserViewModel,
    onLoginRequired: () -> Unit
) {

    // The list is rebuilt on every recomposition because it is not remembered. Each title doubles
    // as the key that the click handler matches on, so renaming a title here without changing the
    // matching branch makes its card do nothing.
    val items = listOf(
        EarnItem("Quiz Master", "Answer & earn", "+25", Icons.Default.EmojiEvents, AppColors.Blue),
        EarnItem("Spin Wheel", "Spin to win", "+20", Icons.Default.Refresh, AppColors.PrimaryGreen),
        EarnItem("Scratch Card", "Scratch & reveal", "+30", Icons.Default.Star, AppColors.Orange),
        EarnItem("Web Visits", "Visit & earn", "+15", Icons.Default.Language, Color(0xFF57D6FF)),
        EarnItem("Game Zone", "Play games", "+50", Icons.Default.SportsEsports, Color(0xFFFF5C7A)),
        EarnItem("Refer & Earn", "Invite friends", "+1000", Icons.Default.Group, Color(0xFF5CB8FF))
    )

    Text(
        "Earn Money",
        color = AppColors.White,
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold
    )

    Spacer(Modifier.height(10.dp))

    // Six items in two columns give three rows, and heightIn keeps the grid between 300.dp and
    // 700.dp, so it always has a bounded height.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 300.dp, max = 700.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // No key is supplied, so cards are tracked by their position in the list.
        items(items) { item ->

            EarnCard(
                item = item,
                onClick = {

                    when (item.title) {

                        "Spin Wheel" -> navController.navigate("spin")
                        "Game Zone" -> navController.navigate("gamezone")

                        "Withdraw" -> navController.navigate("withdraw")

                        // Guests must log in first
                        "Refer & Earn" -> {
                            // The guest check runs at tap time, so it reflects the user's state
                            // when the card is pressed.
                            if (userViewModel.isGuestUser()) onLoginRequired()
                            else navController.navigate("refer")
                        }

                        // Quiz - no login required
                        "Quiz Master" -> {
                            // Each route string must match a destination registered in the
                            // NavHost; navigating to an unknown route throws.
                            navController.navigate("quiz")
                        }

                        "Scratch Card" -> {
                            navController.navigate("scratch")
                        }

                        // Web Visits - no login required
                        "Web Visits" -> {
                            navController.navigate("webvisit")
                        }
                    }
                }
            )
        }
    }
}
