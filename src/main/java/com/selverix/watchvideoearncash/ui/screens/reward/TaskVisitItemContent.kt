/*
 * Draws one entry of a lazy list of web-visit tasks as a clickable card. For the task at the given
 * index it works out whether the task is completed, whether the user has reached the daily limit
 * for its kind, and how much cooldown remains in minutes and seconds. It then passes these to
 * TaskVisitCardContent for drawing. A click stores the task in pendingTask through
 * TaskVisitPendingTaskClick.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selverix.watchvideoearncash.data.model.AppSettings
import com.selverix.watchvideoearncash.data.model.UserData
import com.selverix.watchvideoearncash.data.model.WebVisitTask
import com.selverix.watchvideoearncash.viewmodel.WebVisitViewModel

internal class TaskVisitItemContent(
    private val items: List<WebVisitTask>,
    private val viewModel: WebVisitViewModel,
    private val user: UserData?,
    private val cooldownTicker: MutableIntState,
    private val settingsState: MutableState<AppSettings>,
    private val pendingTask: MutableState<WebVisitTask?>
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val task = items[index]
        // Read the ticker so the card recomposes as the cooldown counts down.
        cooldownTicker.intValue
        val isDone = viewModel.isTaskCompleted(task.id)
        // Ids starting with game_ count against the daily game limit and all others against the
        // web limit; a null user counts as zero tasks done, and 5 web tasks against a limit of 5
        // reaches it.
        val limitReached = if (task.id.startsWith("game_")) {
            (user?.dailyGameTaskCount ?: 0) >= settingsState.value.dailyGameTaskLimit
        } else {
            (user?.dailyWebTaskCount ?: 0) >= settingsState.value.dailyWebTaskLimit
        }
        // The cooldown is divided by 1000 with truncation and then split, so 125900 gives 125
        // seconds, shown as 2 minutes 5 seconds.
        val remainingSeconds = (viewModel.getRemainingCooldown(task.id) / 1000).toInt()
        val remainingMinutes = remainingSeconds / 60
        val remainingRemainderSeconds = remainingSeconds % 60
        // Remaining cooldown plays no part in this check, so a card can still be clicked while its
        // cooldown runs.
        val enabled = !isDone && !limitReached
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = enabled, onClick = TaskVisitPendingTaskClick(task, pendingTask)),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        ) {
            with(
                TaskVisitCardContent(
                    isDone,
                    limitReached,
                    task,
                    remainingMinutes,
                    remainingRemainderSeconds,
                )
            ) {
                Content()
            }
        }
    }
}
