/*
 * Shows a mission brief for one web-visit task: its title, the seconds the user must stay on the
 * page, and the coin reward, with Cancel and Start Task buttons beneath. Both buttons end by
 * setting the shared pendingTask to null. Start Task first raises the view model's isPageLoading
 * flag and then passes the task to startTask.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selverix.watchvideoearncash.data.model.WebVisitTask
import com.selverix.watchvideoearncash.viewmodel.WebVisitViewModel

internal class TaskVisitBriefContent(
    private val task: WebVisitTask,
    private val model: WebVisitViewModel,
    private val pendingTask: MutableState<WebVisitTask?>
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Mission Brief", color = Color.White, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(18.dp))
            Text(
                task.title,
                color = Color(0xFF00E5A0),
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(10.dp))
            // The duration is put into the text unchanged, so a durationSeconds of 30 reads as
            // stay on the page for 30 seconds.
            Text(
                "Stay on the page for ${task.durationSeconds} seconds to unlock reward.",
                color = Color.LightGray,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                "Reward: ${task.reward} Coins",
                color = Color(0xFFFFD54F),
            )
            Spacer(Modifier.height(28.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(
                    onClick = { pendingTask.value = null },
                    colors = ButtonDefaults.buttonColors(containerColor = Color.DarkGray),
                ) {
                    Text("Cancel")
                }

                // Loading is flagged before startTask runs, and the pending task is cleared last;
                // Cancel, by contrast, only clears the pending task and leaves the view model
                // alone.
                Button(onClick = {
                    model.isPageLoading = true
                    model.startTask(task)
                    pendingTask.value = null
                }) {
                    Text("Start Task")
                }
            }
        }
    }
}
