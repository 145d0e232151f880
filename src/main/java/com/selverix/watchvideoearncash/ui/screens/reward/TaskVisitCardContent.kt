/*
 * Renders one web-visit task as a row, with title, optional subtitle and a status line on the left
 * and the coin reward on the right. All state arrives through the constructor. Content is a
 * ColumnScope extension, so callers must invoke it inside a Column's scope.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selverix.watchvideoearncash.data.model.WebVisitTask
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * Body of one task card: title, reward and its state. A done task shows the cooldown left
 * ([minutes] and [seconds]); a task past the daily limit says so.
 */
internal class TaskVisitCardContent(
    private val isDone: Boolean,
    private val limitReached: Boolean,
    private val task: WebVisitTask,
    private val minutes: Int,
    private val seconds: Int
) {
    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.Card)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width left after the reward, which keeps
            // the reward at the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(task.title, color = AppColors.White, style = MaterialTheme.typography.titleMedium)
                // A blank subtitle is skipped rather than leaving an empty line.
                if (task.subtitle.isNotBlank()) {
                    Text(task.subtitle, color = AppColors.TextSecondary)
                }
                Spacer(Modifier.height(6.dp))
                // isDone is checked before limitReached, so a completed task past the limit still
                // shows its cooldown. With minutes 4 and seconds 7 the line reads "Completed ·
                // Available in 4 min 7 s", with no zero padding.
                Text(
                    text = when {
                        isDone -> "Completed · Available in $minutes min $seconds s"
                        limitReached -> "Daily limit reached"
                        else -> "Visit for ${task.durationSeconds}s"
                    },
                    color = if (isDone || limitReached) AppColors.Orange else AppColors.PrimaryGreen
                )
            }
            Spacer(Modifier.width(12.dp))
            Text(
                "${task.reward} Coins",
                color = AppColors.Orange,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
