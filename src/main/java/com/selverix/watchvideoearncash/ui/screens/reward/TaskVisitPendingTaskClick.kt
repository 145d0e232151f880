package com.selverix.watchvideoearncash.ui.screens.reward

import androidx.compose.runtime.MutableState
import com.selverix.watchvideoearncash.data.model.WebVisitTask

/**
 * Click callback that stores this task as the pending task in state.
 */
internal class TaskVisitPendingTaskClick(
    private val task: WebVisitTask,
    private val state: MutableState<WebVisitTask?>
) : Function0<Unit> {
    override fun invoke() {
        updatePendingTask(state, task)
    }
}
