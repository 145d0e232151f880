/*
 * Draws one day of a streak-style row as a 38dp circle. A claimed day is filled green and shows a
 * white check mark in place of its number. An unclaimed day uses the card color and shows the day
 * number in bold white. The green ring comes from hasBorder alone, so it can mark either state.
 */
package com.selverix.watchvideoearncash.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selverix.watchvideoearncash.ui.theme.AppColors

@Composable
fun DayCircle(
    day: Int,
    isClaimed: Boolean,
    hasBorder: Boolean = false
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Surface(
            modifier = Modifier.size(38.dp),
            shape = CircleShape,
            color = if (isClaimed) AppColors.PrimaryGreen else AppColors.Card,
            border = if (hasBorder) BorderStroke(2.dp, AppColors.PrimaryGreen) else null
        ) {
            Box(contentAlignment = Alignment.Center) {
                if (isClaimed) {
                    // With a null contentDescription, accessibility services skip the check mark,
                    // and it carries no text of its own.
                    Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(18.dp), tint = AppColors.White)
                } else {
                    // The day is printed as given with no range check. For example, 7 shows "7",
                    // and 0 or negative values print unchanged.
                    Text(day.toString(), color = AppColors.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
