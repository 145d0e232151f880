package com.selverix.watchvideoearncash.ui.screens.mission

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

import com.selverix.watchvideoearncash.AppCard
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * A closing hint below the missions.
 */
@Composable
fun MissionsFooterTip() {
    AppCard(modifier = Modifier.fillMaxWidth(), tinted = true) {
        Text(
            text = "Tip: each claim raises the mission's level, with a bigger target and reward. Level 10 is the last.",
            color = AppColors.TextSecondary,
            fontSize = 13.sp
        )
    }
}
