package com.selverix.watchvideoearncash.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selverix.watchvideoearncash.AppCard
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * The daily streak as a week of day circles, with the daily claim button. Days run in 7-day
 * cycles: the days of the current cycle that are claimed show a check, the next day to claim a
 * border.
 */
@Composable
fun StreakCard(
    streak: Int,
    isClaimedToday: Boolean,
    onClaimClick: () -> Unit
) {
    val daysDone = if (streak <= 0) 0 else (streak - 1) % 7 + 1
    // A full week not yet followed by today's claim starts a new cycle.
    val claimedDays = if (!isClaimedToday && daysDone == 7) 0 else daysDone

    AppCard(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Daily Streak",
                color = AppColors.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            Text("$streak days", color = AppColors.PrimaryGreen, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }

        Spacer(Modifier.height(12.dp))

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            for (day in 1..7) {
                DayCircle(
                    day = day,
                    isClaimed = day <= claimedDays,
                    hasBorder = !isClaimedToday && day == claimedDays + 1
                )
            }
        }

        Spacer(Modifier.height(12.dp))

        Button(
            onClick = onClaimClick,
            enabled = !isClaimedToday,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.PrimaryGreen)
        ) {
            Text(
                if (isClaimedToday) "Claimed today" else "Claim Daily Reward",
                color = AppColors.White,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
