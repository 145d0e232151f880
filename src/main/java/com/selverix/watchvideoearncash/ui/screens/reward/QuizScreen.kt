/*
 * Shows an addition quiz that pays coins for correct answers, gated by a settings switch and a
 * daily question limit. QuizScreen reads user and settings state and shows a disabled message with
 * a back button when the quiz is off. Otherwise it hands the level, the limit and a payout
 * callback to QuizScreenContent. QuizScreenContent draws two random operands from a range that
 * grows with level and questions solved, then checks the typed sum. On a match it either pays at
 * once or shows a reward ad through RewardManager and pays in onRewarded, while local flags drive
 * the banner, confetti and ad-loading overlays.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selverix.watchvideoearncash.data.model.AppSettings
import com.selverix.watchvideoearncash.data.model.UserData
import com.selverix.watchvideoearncash.reward.ConfettiAnimation
import com.selverix.watchvideoearncash.reward.RewardBanner
import com.selverix.watchvideoearncash.reward.AdLoadingDialog
import com.selverix.watchvideoearncash.reward.RewardManager
import com.selverix.watchvideoearncash.utils.rememberHaptic
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun QuizScreen(
    userViewModel: UserViewModel,
    settingsViewModel: SettingsViewModel,
    onBack: () -> Unit = {}
) {
    // Reading both states through by-delegation makes this composable recompose when either the
    // user or the settings value changes.
    val userState by userViewModel.userState
    val settingsState by settingsViewModel.settingsState

    // The early return skips everything below, so while the quiz is off none of the quiz UI and no
    // payout callback is built.
    if (!settingsState.quizEnabled) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Quiz Temporarily Disabled", color = Color.White)
                Spacer(Modifier.height(20.dp))
                Button(onClick = onBack) { Text("Go Back") }
            }
        }
        return
    }

    // With no user loaded the level falls back to 1, which gives the easiest number range in
    // QuizScreenContent.
    val level = userState?.level ?: 1

    // لِمِٹ سیٹنگز سے لی
    val dailyLimit = settingsState.dailyQuizLimit

    // Keyed on userViewModel, so the same lambda is reused across recompositions until the view
    // model changes. Guests get 25 coins added directly, and other users go through
    // claimQuizReward with an empty completion callback.
    val onCorrectAnswer: () -> Unit = remember(userViewModel) {
        {
            if (userViewModel.isGuestUser()) userViewModel.addCoins(25)
            else userViewModel.claimQuizReward { }
        }
    }

    QuizScreenContent(level, dailyLimit, userViewModel, onCorrectAnswer = onCorrectAnswer, onBack = onBack)
}

/**
 * All per-question state lives here. Only comboCount uses rememberSaveable, so it survives
 * configuration changes, while the current question, typed answer and flags start fresh.
 */
@Composable
fun QuizScreenContent(
    level: Int = 1,
    dailyQuizLimit: Int,
    userViewModel: UserViewModel,
    onCorrectAnswer: () -> Unit = {},
    onBack: () -> Unit = {}
) {
    val userState by userViewModel.userState
    // derivedStateOf re-runs canPlayMoreQuiz when state it reads changes, and the remember keys
    // rebuild it when userState or the limit change. The result gates both the button's enabled
    // flag and the click handler.
    val canPlayMore by remember(userState, dailyQuizLimit) {
        derivedStateOf { userViewModel.canPlayMoreQuiz(dailyQuizLimit) }
    }
    // With no user this is 0. It feeds the header, the limit label and the difficulty range below.
    val dailyQuizCount = userState?.dailyQuizCount ?: 0

    var comboCount by rememberSaveable { mutableIntStateOf(0) }
    var showRewardBanner by remember { mutableStateOf(false) }
    var currentReward by remember { mutableIntStateOf(0) }
    var confettiTrigger by remember { mutableIntStateOf(0) }

    // ────────── سوالات کی ڈِفیکلٹی ──────────
    val minNum = (((level - 1) * 4) + 5 + (dailyQuizCount * 2)).coerceIn(5, 250)
    // Random.nextInt(minNum, maxNum + 1) includes maxNum and needs maxNum >= minNum. For example,
    // level 1 with 0 solved gives 5..31, and level 3 with 10 solved gives 33..83. Both are capped
    // at 250, so a high level or count gives a narrow range ending at 250.
    val maxNum = ((level * 6) + 25 + (dailyQuizCount * 4)).coerceAtMost(250)

    // The first operands are drawn once, from the range at first composition. Later changes to
    // level or count only take effect when the verify handler draws the next pair.
    var num1 by remember { mutableIntStateOf(Random.nextInt(minNum, maxNum + 1)) }
    var num2 by remember { mutableIntStateOf(Random.nextInt(minNum, maxNum + 1)) }
    // Recomputed on every recomposition, so it always matches the operands on screen.
    val correctAnswer = num1 + num2

    var userAnswer by remember { mutableStateOf("") }
    var isCorrect by remember { mutableStateOf(false) }
    var isWrong by remember { mutableStateOf(false) }
    // Guards the payout for the current question. It is reset only when the next question is
    // drawn.
    var rewardGiven by remember { mutableStateOf(false) }
    // Set by the text field's focus callback, and it drives both the field border and the card's
    // top padding.
    var isFocused by remember { mutableStateOf(false) }

    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val haptic = rememberHaptic()

    // RewardManager's onLoading callback sets this and onRewarded clears it. It only controls
    // AdLoadingDialog.
    var showAdLoading by remember { mutableStateOf(false) }

    // Scales the card from a resting value of 1. The verify handler pulses it after a correct
    // answer.
    val scaleAnimatable = remember { Animatable(1f) }
    // The card moves from 110 dp to 80 dp from the top while the answer field has focus, using a
    // bouncy spring.
    val cardTopPadding by animateDpAsState(if (isFocused) 80.dp else 110.dp, spring(dampingRatio = 0.5f))

    // Keyed on showRewardBanner, so setting it to true starts a 2200 ms timer that hides the
    // banner. A correct answer while it is already true leaves the key unchanged and does not
    // restart the timer.
    LaunchedEffect(showRewardBanner) {
        if (showRewardBanner) { delay(2200); showRewardBanner = false }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFF020B1F), Color(0xFF04132E)))),
        contentAlignment = Alignment.TopStart
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 2.dp, top = 20.dp, end = 2.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Fires haptic feedback before calling onBack.
            IconButton(onClick = { haptic(); onBack() }) { Text("←",fontSize = 42.sp, color = Color.White) }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Math Quiz", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                // The count turns orange once dailyQuizCount reaches 25. That threshold is a
                // constant here, not read from dailyQuizLimit.
                Text(
                    "Questions Solved: $dailyQuizCount/$dailyQuizLimit",
                    color = if (dailyQuizCount >= 25) Color(0xFFFF9800) else Color(0xFF00FF9D),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            // The badge always shows +25, the same amount the guest path adds.
            Box(
                modifier = Modifier.background(Color(0xFF1A233D), RoundedCornerShape(15.dp)).padding(16.dp, 12.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.AttachMoney, contentDescription = null, tint = Color(0xFFFFC107))
                    Text(
                        "+25",
                        color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // Main Card
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 28.dp)
                .padding(top = cardTopPadding)
                .scale(scaleAnimatable.value),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF1A233D)),
            border = BorderStroke(
                2.dp,
                if (isCorrect) Color(0xFF19D38A) else if (isWrong) Color.Red else Color(0x331ED7A5)
            )
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(22.dp, 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The tick shows whenever isWrong is false, including before any answer. The cross
                // replaces it while isWrong is true, and both fade and scale in and out.
                Box(modifier = Modifier.size(60.dp), contentAlignment = Alignment.Center) {
                    androidx.compose.animation.AnimatedVisibility(!isWrong, enter = fadeIn() + scaleIn(), exit = fadeOut() + scaleOut()) { Text("✓", fontSize = 42.sp, fontWeight = FontWeight.Bold, color = Color(0xFF19D38A)) }
                    androidx.compose.animation.AnimatedVisibility(isWrong, enter = fadeIn() + scaleIn(), exit = fadeOut() + scaleOut()) { Text("✕", fontSize = 42.sp, fontWeight = FontWeight.Bold, color = Color.Red) }
                }
                Spacer(Modifier.height(18.dp))
                // The combo line appears from the second correct answer in a row. A wrong answer
                // resets comboCount to 0 and hides it.
                if (comboCount >= 2) {
                    Text("🔥 ${comboCount}x COMBO", color = Color(0xFFFFC107), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                }
                Text("$num1 + $num2 = ?", color = Color.White, fontSize = 34.sp)
                Spacer(Modifier.height(28.dp))
                // Result colors take priority over focus, so a correct or wrong state colors the
                // border even while the field is focused.
                val borderColor = when {
                    isCorrect -> Color(0xFF19D38A)
                    isWrong -> Color.Red
                    isFocused -> Color(0xFF19D38A)
                    else -> Color.Transparent
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(68.dp)
                        .background(Color(0xFF0A1326), RoundedCornerShape(20.dp))
                        .border(3.dp, borderColor, RoundedCornerShape(20.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // A new value is accepted only if every character is a digit, so pasted text
                    // containing any other character is dropped whole. An empty string passes,
                    // which lets clearing work. The decoration lambda overlays the placeholder
                    // while empty and always calls inner() to draw the text itself.
                    BasicTextField(
                        value = userAnswer,
                        onValueChange = { if (it.all { c -> c.isDigit() }) userAnswer = it },
                        modifier = Modifier.fillMaxWidth().onFocusChanged { isFocused = it.isFocused },
                        textStyle = TextStyle(color = Color.White, fontSize = 32.sp, textAlign = TextAlign.Center),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    ) { inner -> if (userAnswer.isEmpty()) Text("Tap here...", color = Color.Gray, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth()); inner() }
                }
                Spacer(Modifier.height(32.dp))
                // A click does nothing when the limit is reached or the text is not a valid Int. A
                // digit string too long for Int makes toIntOrNull return null and is ignored the
                // same way. For example, with 12 + 19 shown, 31 takes the correct branch and 30
                // the wrong one.
                Button(
                    onClick = {
                        haptic()
                        if (!canPlayMore) return@Button
                        val answer = userAnswer.toIntOrNull() ?: return@Button
                        if (answer == correctAnswer) {
                            // currentReward only feeds the banner, which shows the flat 25 that
                            // onCorrectAnswer pays, next to the combo count.
                            isCorrect = true; isWrong = false; comboCount++; currentReward = 25
                            showRewardBanner = true
                            // The cast uses as?, so a context that is not an Activity itself, such
                            // as a wrapper, gives null and takes the no-ad branch.
                            val activity = context as? Activity
                            // Without an Activity, the reward is paid at once with no ad.
                            // Otherwise the payout waits for onRewarded. rewardGiven stops a
                            // second payout for the same question.
                            if (activity == null) { if (!rewardGiven) { rewardGiven = true; onCorrectAnswer() } }
                            else {
                                // Confetti fires only in this reward callback, so the no-Activity
                                // branch pays without confetti. The next question does not wait
                                // for the ad; the coroutine below draws it on its own schedule.
                                RewardManager.showRewardAd(
                                    activity = activity,
                                    onLoading = { showAdLoading = it },
                                    onRewarded = {
                                        showAdLoading = false
                                        if (!rewardGiven) { rewardGiven = true; onCorrectAnswer(); confettiTrigger++ }
                                    }
                                )
                            }
                            // Runs right after the ad is requested. It pulses the card to 1.10 and
                            // back, waits 220 ms and clears focus. It then draws the next pair
                            // using the minNum and maxNum captured when this click handler was
                            // built.
                            coroutineScope.launch {
                                scaleAnimatable.animateTo(1.10f, spring(dampingRatio = 0.35f, stiffness = 200f))
                                scaleAnimatable.animateTo(1f, spring(dampingRatio = 0.7f))
                                delay(220)
                                focusManager.clearFocus()

                                // اگلا سوال
                                num1 = Random.nextInt(minNum, maxNum + 1)
                                num2 = Random.nextInt(minNum, maxNum + 1)

                                userAnswer = ""
                                // Resetting these re-arms the payout guard and returns the border
                                // and icon to their idle state for the new question.
                                rewardGiven = false
                                isCorrect = false
                            }
                        } else {
                            // A wrong answer breaks the combo but keeps the same question on
                            // screen.
                            isWrong = true; comboCount = 0
                            coroutineScope.launch {
                                // The typed text is cleared at once, and the red state lasts only
                                // about 50 ms, so the border and cross just flash.
                                userAnswer = ""; delay(50); isWrong = false
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(58.dp),
                    enabled = canPlayMore,
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (!canPlayMore) Color.Gray else Color(0xFF1ED7A5)
                    )
                ) { Text(if (canPlayMore) "VERIFY ▶" else "LIMIT IS COMPLETED ($dailyQuizCount/$dailyQuizLimit)", fontSize = 18.sp, fontWeight = FontWeight.Bold) }
            }
        }

        // These overlays are the Box's last children, so they draw above the header and the card.
        RewardBanner(visible = showRewardBanner, rewardAmount = currentReward, comboCount = comboCount)
        ConfettiAnimation(trigger = confettiTrigger)
        AdLoadingDialog(show = showAdLoading)
    }
}
