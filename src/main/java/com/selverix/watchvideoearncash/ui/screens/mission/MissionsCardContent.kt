package com.selverix.watchvideoearncash.ui.screens.mission

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selverix.watchvideoearncash.AppCard
import com.selverix.watchvideoearncash.ui.theme.AppColors
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

/**
 * One mission: title, subtitle, level, progress toward the target, the reward and a claim button
 * that is enabled only while the mission is completed. A successful claim bumps confettiTrigger.
 */
@Composable
fun MissionsCardContent(
    clampedProgress: Long,
    mission: MissionItem,
    isCompleted: Boolean,
    isMaxLevel: Boolean,
    context: Context,
    userViewModel: UserViewModel,
    confettiTrigger: MutableIntState
) {
    // True while a claim is on its way, so a second press cannot send it again.
    var claiming by remember { mutableStateOf(false) }
    val fraction = if (mission.target > 0) clampedProgress.toFloat() / mission.target else 0f

    AppCard(modifier = Modifier.fillMaxWidth(), highlighted = isCompleted) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(mission.title, color = AppColors.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text(mission.subtitle, color = AppColors.TextSecondary, fontSize = 13.sp)
            }
            Text(
                text = if (isMaxLevel) "MAX LEVEL" else "Level ${mission.level}",
                color = AppColors.PrimaryGreen,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        LinearProgressIndicator(
            progress = { fraction },
            modifier = Modifier.fillMaxWidth().height(8.dp),
            color = AppColors.PrimaryGreen,
            trackColor = AppColors.ProgressBg
        )

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text("$clampedProgress / ${mission.target}", color = AppColors.White, fontSize = 14.sp)
                Text("Reward: ${mission.reward} coins", color = AppColors.Orange, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }

            Button(
                onClick = {
                    claiming = true
                    userViewModel.claimMissionReward(mission.category) { success ->
                        claiming = false
                        if (success) {
                            confettiTrigger.intValue++
                            Toast.makeText(context, "+${mission.reward} coins claimed!", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, "Could not claim the reward. Try again.", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                enabled = isCompleted && !claiming,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.PrimaryGreen,
                    disabledContainerColor = AppColors.ProgressBg,
                    disabledContentColor = AppColors.TextSecondary
                )
            ) {
                Text(
                    text = when {
                        isMaxLevel -> "Completed"
                        claiming -> "Claiming..."
                        else -> "Claim"
                    },
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
