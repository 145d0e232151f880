package com.selverix.watchvideoearncash.ui.screens.mission

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selverix.watchvideoearncash.R
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * The Rewards tab's title row. The back icon (MissionsBackIcon) carries no label, so the button
 * gives it one.
 */
@Composable
fun MissionsHeader(onBack: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(
            onClick = onBack,
            modifier = Modifier.semantics { contentDescription = "Back" },
            content = MissionsBackIcon
        )
        Spacer(modifier = Modifier.width(8.dp))
        Column {
            Text(stringResource(R.string.achievements), color = AppColors.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Text("Complete missions to earn bonus coins", color = AppColors.TextSecondary, fontSize = 13.sp)
        }
    }
}
