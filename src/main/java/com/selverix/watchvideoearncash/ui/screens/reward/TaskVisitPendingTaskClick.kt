package com.selverix.watchvideoearncash.ui.screens.reward

import androidx.compose.runtime.MutableState
import com.selverix.watchvideoearncash.data.model.WebVisitTask

/**
 * Click callback that stores this task as the pending task.
 */
internal class TaskVisitPendingTaskClick(
    private val task: WebVisitTask,
    private val pendingTask: MutableState<WebVisitTask?>
) : Function0<Unit> {
    override fun invoke() {
        pendingTask.value = task
    }
}
