/*
 * Draws one mission as a full-width, rounded, transparent card, first working out the capped
 * progress and the completed and max-level flags that MissionsCardContent receives.
 */
package com.selverix.watchvideoearncash.ui.screens.mission

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.selverix.watchvideoearncash.viewmodel.UserViewModel

@Composable
fun MissionsItemContent(mission: MissionItem, context: Context, userViewModel: UserViewModel, confettiTrigger: MutableIntState) {
    // Caps progress at the target, e.g. progress 12 with target 10 gives 10, so the value passed
    // on never exceeds the target.
    val clampedProgress = mission.progress.coerceAtMost(mission.target)
    // Level 10 is the last level; it never counts as completed
    val isMaxLevel = mission.level >= 10
    // Completed needs capped progress to reach the target below level 10, e.g. a level-10 mission
    // at 10/10 stays not completed.
    val isCompleted = !isMaxLevel && clampedProgress >= mission.target

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent
        ),
        content = { MissionsCardContent(clampedProgress, mission, isCompleted, isMaxLevel, context = context, userViewModel = userViewModel, confettiTrigger = confettiTrigger) }
    )
}
