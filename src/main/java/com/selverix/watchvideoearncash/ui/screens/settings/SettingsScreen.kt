/*
 * Shows three tappable rows that each navigate to a route by name, under a top bar whose back
 * action pops the stack. Each row is built by SettingsEntry from an icon, a title, an optional
 * tint and a click handler.
 */
package com.selverix.watchvideoearncash.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.selverix.watchvideoearncash.R
import com.selverix.watchvideoearncash.ui.components.BackTopBar
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * Entries to the language, how-it-works and delete-account screens.
 */
@Composable
fun SettingsScreen(navController: NavHostController) {
    Scaffold(
        topBar = { BackTopBar(stringResource(R.string.settings)) { navController.popBackStack() } },
        containerColor = AppColors.Background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.Background)
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The route strings must match destinations registered with the NavHost, because
            // NavController.navigate throws for an unknown route.
            SettingsEntry(Icons.Default.Language, stringResource(R.string.language)) {
                navController.navigate("language")
            }
            SettingsEntry(Icons.Default.Info, "How it works") {
                navController.navigate("how_it_works")
            }
            // The red tint is passed as color, so both the icon and the title of this entry turn
            // red while its chevron keeps TextSecondary.
            SettingsEntry(Icons.Default.DeleteForever, "Delete account", Color(0xFFE53935)) {
                navController.navigate("delete_account")
            }
        }
    }
}

/**
 * color defaults to white and tints only the leading icon and the title. The trailing chevron
 * always uses TextSecondary.
 */
@Composable
private fun SettingsEntry(icon: ImageVector, title: String, color: Color = AppColors.White, onClick: () -> Unit) {
    // clip comes before background and clickable, so the card colour and the press ripple both
    // follow the 16 dp corners. padding comes last, so the whole card, padding included, takes
    // taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.Card)
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Neither icon has a content description, which leaves the title as the row's spoken
        // label.
        Icon(icon, contentDescription = null, tint = color)
        Spacer(modifier = Modifier.width(14.dp))
        // weight(1f) fills the middle and pushes the chevron to the row's end.
        Text(title, color = color, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = AppColors.TextSecondary)
    }
}
