package com.selverix.watchvideoearncash.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selverix.watchvideoearncash.AppCard
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * The coin balance with XP and level, and the ways to spend it: Withdraw and Rewards.
 */
@Composable
fun BalanceCard(
    coins: Int,
    xp: Int,
    currentLevel: Int,
    onWithdrawClick: () -> Unit,
    onRewardsClick: () -> Unit
) {
    AppCard(modifier = Modifier.fillMaxWidth(), tinted = true, highlighted = true) {
        Text("Your Balance", color = AppColors.TextSecondary, fontSize = 13.sp)
        Text("$coins coins", color = AppColors.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Text("$xp XP • Level $currentLevel", color = AppColors.PrimaryGreen, fontSize = 13.sp)

        Spacer(Modifier.height(12.dp))

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Button(
                onClick = onWithdrawClick,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.PrimaryGreen)
            ) {
                Text("Withdraw", color = AppColors.White, fontWeight = FontWeight.Bold)
            }
            OutlinedButton(onClick = onRewardsClick, modifier = Modifier.weight(1f)) {
                Text("Rewards", color = AppColors.PrimaryGreen, fontWeight = FontWeight.Bold)
            }
        }
    }
}
