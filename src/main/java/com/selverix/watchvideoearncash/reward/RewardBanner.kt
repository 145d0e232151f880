package com.selverix.watchvideoearncash.reward

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * A banner that slides down from the top while visible, showing the amount and, from two in a
 * row, the combo.
 */
@Composable
fun RewardBanner(
    visible: Boolean,
    rewardAmount: Int,
    comboCount: Int
) {
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier.fillMaxWidth().padding(top = 80.dp).zIndex(1f),
        enter = slideInVertically { -it } + fadeIn(),
        exit = slideOutVertically { -it } + fadeOut()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            Row(
                modifier = Modifier
                    .background(AppColors.Card, RoundedCornerShape(20.dp))
                    .border(2.dp, AppColors.Border, RoundedCornerShape(20.dp))
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("+$rewardAmount Coins", color = AppColors.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                if (comboCount >= 2) {
                    Spacer(Modifier.width(12.dp))
                    Text("🔥 ${comboCount}x Combo", color = AppColors.Orange, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
