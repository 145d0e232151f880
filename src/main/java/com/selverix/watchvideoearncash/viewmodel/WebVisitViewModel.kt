/*
 * Runs a countdown for a timed web visit task and records each task's completion time in private
 * shared preferences to enforce a five-minute cooldown. startTask resets the state and launches a
 * coroutine that ticks once a second and unlocks the reward at zero, while resetTask cancels it.
 * completeTask stamps the current time, which isTaskCompleted and getRemainingCooldown compare
 * against the cooldown.
 */
package com.selverix.watchvideoearncash.viewmodel

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.selverix.watchvideoearncash.data.model.WebVisitTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebVisitViewModel(application: Application) : AndroidViewModel(application) {

    private val prefs = application.getSharedPreferences("task_cooldowns", Context.MODE_PRIVATE)
    private val cooldown = 5 * 60 * 1000L // 5 minutes in millis

    var selectedTask by mutableStateOf<WebVisitTask?>(null)
        private set

    var remainingSeconds by mutableIntStateOf(0)
        private set

    var isTimerRunning by mutableStateOf(false)
        private set

    var canClaimReward by mutableStateOf(false)
        private set

    var isPageLoading by mutableStateOf(true)

    private var timerJob: Job? = null

    fun startTask(task: WebVisitTask) {
        selectedTask = task
        remainingSeconds = task.durationSeconds
        canClaimReward = false
        isTimerRunning = true

        // Cancelling any earlier job first stops two loops from decrementing the same counter.
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            // A duration of zero or less skips the loop, so the reward unlocks at once.
            while (remainingSeconds > 0) {
                delay(1000)
                remainingSeconds--
            }
            isTimerRunning = false
            canClaimReward = true
        }
    }

    fun resetTask() {
        timerJob?.cancel()
        selectedTask = null
        remainingSeconds = 0
        isTimerRunning = false
        canClaimReward = false
    }

    fun completeTask(taskId: String) {
        prefs.edit().putLong(taskId, System.currentTimeMillis()).apply()
    }

    fun isTaskCompleted(taskId: String): Boolean {
        val lastCompletion = prefs.getLong(taskId, 0L)
        // A stored 0 means the task was never completed.
        if (lastCompletion == 0L) return false
        if (System.currentTimeMillis() - lastCompletion < cooldown) {
            return true
        } else {
            // Deleting an expired entry means later calls read 0 and return early.
            prefs.edit().remove(taskId).apply()
            return false
        }
    }

    fun getRemainingCooldown(taskId: String): Long {
        val lastCompletion = prefs.getLong(taskId, 0L)
        if (lastCompletion == 0L) return 0L
        // If the task was completed 90,000 ms ago, this gives 300,000 - 90,000 = 210,000 ms left;
        // once the window has passed, the negative result is clamped to 0.
        val remaining = cooldown - (System.currentTimeMillis() - lastCompletion)
        return if (remaining > 0) remaining else 0L
    }
}
