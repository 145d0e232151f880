/*
 * Shows a list of web-visit tasks and runs the selected one in an embedded web page with a
 * countdown, then pays its reward. The composable picks one of three states. If tasks are switched
 * off in settings, it shows a notice. If WebVisitViewModel has no selected task, it shows the task
 * list plus an optional detail overlay. Otherwise it shows the page, a loading cover and a
 * countdown ring that turns into a claim button. Claiming may first go through a rewarded ad, and
 * the confetti and ad-loading dialog at the end are driven by local state set during the claim.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selverix.watchvideoearncash.data.model.WebVisitTask
import com.selverix.watchvideoearncash.reward.AdLoadingDialog
import com.selverix.watchvideoearncash.reward.ConfettiAnimation
import com.selverix.watchvideoearncash.reward.RewardManager
import com.selverix.watchvideoearncash.ui.components.WebViewPage
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel
import com.selverix.watchvideoearncash.viewmodel.WebVisitViewModel
import kotlinx.coroutines.delay

@Composable
fun TaskVisitScreen(
    title: String,
    tasks: List<WebVisitTask>,
    userViewModel: UserViewModel,
    settingsViewModel: SettingsViewModel,
    onRewardClaimed: (Int) -> Unit,
    onBack: () -> Unit
) {
    // Obtained through viewModel(), so it is tied to the surrounding ViewModelStoreOwner. The
    // selected task, countdown and loading flag therefore outlive recomposition of this screen.
    val viewModel: WebVisitViewModel = viewModel()
    val settings by settingsViewModel.settingsState
    // Read through .value rather than a delegate, so this is a snapshot taken at each composition
    // and handed to every row as it stands.
    val userData = userViewModel.userState.value

    // Holds the task whose details overlay is open; null means no overlay. The holder itself is
    // passed down so rows can set it and the detail content can work with it.
    val pendingTask = remember { mutableStateOf<WebVisitTask?>(null) }

    val selectedTask = viewModel.selectedTask
    val context = LocalContext.current

    // Turned on and off by the callback given to RewardManager.showRewardAd, and rendered by
    // AdLoadingDialog at the bottom.
    var showAdLoading by remember { mutableStateOf(false) }
    // Only ever incremented after a successful claim; each new value is what ConfettiAnimation
    // receives.
    var confettiTrigger by remember { mutableIntStateOf(0) }

    // Shared with every list row. Its value changes once a second, so anything that reads it is
    // recomposed on that rhythm.
    val cooldownTicker = remember { mutableIntStateOf(0) }

    // Keyed on Unit, so the loop starts once when the screen enters composition and is cancelled
    // when it leaves; it never ends by itself.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000)
            cooldownTicker.intValue++
        }
    }

    // When tasks are disabled, this branch returns early. ConfettiAnimation and AdLoadingDialog
    // below are then not composed either.
    if (!settings.taskEnabled) {

        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {

            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Text(
                    "Tasks Temporarily Disabled",
                    color = Color.White
                )

                Spacer(Modifier.height(20.dp))

                Button(
                    onClick = { onBack() }
                ) {
                    Text("Back")
                }

            }

        }

        return
    }

    // No task is open, so the list is shown; the else branch further down handles an open task.
    if (selectedTask == null) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFF101820)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                IconButton(onClick = { onBack() }) {

                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        "Back",
                        tint = Color.White
                    )

                }

                Spacer(Modifier.width(6.dp))

                Text(
                    text = title,
                    color = Color.White,
                    style = MaterialTheme.typography.titleLarge
                )

            }

            // weight(1f) lets the list take whatever height is left under the header row inside
            // the Column.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {

                // Each row is keyed by its task id; the row, its card and its click are the
                // TaskVisitItemContent, TaskVisitCardContent and TaskVisitPendingTaskClick classes.
                items(
                    count = tasks.size,
                    key = TaskVisitItemKey({ item -> (item as WebVisitTask).id }, tasks),
                    contentType = TaskVisitItemContentType(TaskVisitNullContentType, tasks)
                ) { index ->
                    with(
                        TaskVisitItemContent(
                            tasks,
                            viewModel,
                            userData,
                            cooldownTicker,
                            settingsViewModel.settingsState,
                            pendingTask
                        )
                    ) {
                        Content(index)
                    }
                }
            }
        }

        // Drawn after the Column in the same scope, so when a task is pending this overlay appears
        // in front of the list and its dimmed backdrop fills the screen.
        pendingTask.value?.let { task ->

            Card(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(0.6f)),
                colors = CardDefaults.cardColors(
                    containerColor = Color.Transparent
                )
            ) {

                Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {

                    Card(
                        modifier = Modifier.fillMaxWidth(0.88f),
                        shape = RoundedCornerShape(28.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = Color(0xFF17233F)
                        )
                    ) {

                        // Gets the same pendingTask holder that the rows set, along with the view
                        // model, so that the detail content can act on the chosen task.
                        with(TaskVisitBriefContent(task, viewModel, pendingTask)) {
                            Content()
                        }

                    }
                }
            }
        }

    } else {

        // While a task page is open, system back calls resetTask instead of onBack, so back leaves
        // the task rather than the whole screen.
        BackHandler {
            viewModel.resetTask()
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {

            // onFinished is the only place in this file that clears isPageLoading, and clearing it
            // removes the cover below.
            WebViewPage(
                url = selectedTask.url,
                onFinished = {
                    viewModel.isPageLoading = false
                }
            )

            // Declared after WebViewPage in the same Box, so this opaque cover sits on top of the
            // page until loading finishes.
            if (viewModel.isPageLoading) {

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFF081120)),
                    contentAlignment = Alignment.Center
                ) {

                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        CircularProgressIndicator(
                            color = Color(0xFF00E5A0)
                        )

                        Spacer(Modifier.height(18.dp))

                        Text(
                            text = "Preparing Task...",
                            color = Color.White,
                            style = MaterialTheme.typography.titleMedium
                        )

                        Spacer(Modifier.height(6.dp))

                        Text(
                            "Loading website securely",
                            color = Color.Gray
                        )

                    }
                }
            }

            // Aligned to the bottom of the Box and declared last, so the countdown or claim card
            // stays visible over both the page and the loading cover.
            Card(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.Black.copy(0.85f)
                )
            ) {

                Column(

                    modifier = Modifier.padding(18.dp),

                    horizontalAlignment = Alignment.CenterHorizontally

                ) {

                    // Until the view model allows a claim, the card shows the countdown ring;
                    // after that the button replaces it.
                    if (!viewModel.canClaimReward) {

                        // This is the fraction of time already spent. For example, 20 seconds left
                        // of a 30-second task gives 1 − 20/30 ≈ 0.33, so the arc below sweeps
                        // about 120°.
                        val progress =
                            1f - (
                                    viewModel.remainingSeconds.toFloat() /
                                    selectedTask.durationSeconds
                                    )

                        Box(
                            contentAlignment = Alignment.Center
                        ) {

                            Canvas(
                                modifier = Modifier.size(92.dp)
                            ) {

                                // The first arc is a full 360° track in a dim colour. The second
                                // arc draws over it with the same stroke, starting at −90° (the
                                // top) and sweeping clockwise by progress.
                                drawArc(
                                    color = Color(0xFF1C2A45),
                                    startAngle = -90f,
                                    sweepAngle = 360f,
                                    useCenter = false,
                                    style = Stroke(
                                        width = 12f,
                                        cap = StrokeCap.Round
                                    )
                                )

                                drawArc(
                                    color = Color(0xFF00E5A0),
                                    startAngle = -90f,
                                    sweepAngle = 360f * progress,
                                    useCenter = false,
                                    style = Stroke(
                                        width = 12f,
                                        cap = StrokeCap.Round
                                    )
                                )

                            }

                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {

                                Text(
                                    text = "${viewModel.remainingSeconds}s",
                                    color = Color.White,
                                    style = MaterialTheme.typography.titleLarge
                                )

                                Text(
                                    text = "Remaining",
                                    color = Color.Gray
                                )

                            }

                        }

                    } else {

                        // Binds the non-null task into a local, so claimReward captures this
                        // specific task's id and reward.
                        val task = selectedTask

                        Button(
                            onClick = {

                                val activity = context as? Activity

                                fun claimReward() {

                                    // Guests are credited locally with task.reward and the task is
                                    // finished straight away. Other users go through
                                    // claimTaskReward, and nothing changes until its callback
                                    // reports success.
                                    if (userViewModel.isGuestUser()) {

                                        userViewModel.addCoins(task.reward)

                                        // In both paths, completeTask runs before resetTask, and
                                        // confetti is bumped last. A claim that is not successful
                                        // leaves the task open and the button still shown.
                                        viewModel.completeTask(task.id)

                                        viewModel.resetTask()

                                        confettiTrigger++

                                    } else {

                                        userViewModel.claimTaskReward(task.id) { success ->

                                            if (success) {

                                                viewModel.completeTask(task.id)

                                                viewModel.resetTask()

                                                confettiTrigger++

                                            }

                                        }

                                    }

                                }

                                if (activity == null) {

                                    // When the context is not an Activity there is nowhere to show
                                    // an ad, so the reward is claimed directly and the lambda
                                    // exits early.
                                    claimReward()

                                    return@Button

                                }

                                RewardManager.showRewardAd(

                                    activity,
                                    { showAdLoading = it }

                                ) {

                                    // Runs claimReward from the trailing callback of showRewardAd,
                                    // while the second argument lets RewardManager toggle the
                                    // loading dialog.
                                    claimReward()

                                }

                            }

                        ) {

                            Text("Claim Reward")

                        }

                    }

                }

            }

        }

    }

    // Placed after both branches, so these are composed whether the list or a task page is
    // showing.
    ConfettiAnimation(confettiTrigger)
    AdLoadingDialog(showAdLoading)
}
