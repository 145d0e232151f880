/*
 * Renders a scratch-to-reveal reward card whose state lives in remembered local variables, while
 * the user and settings view models supply the reward amount, the daily limit and the guest check.
 * Dragging over the card records touch points, which erase a green cover, and grid cells; once
 * more than half of the 144 cells are touched, the cover is removed and a claim button appears.
 * Claiming goes through a rewarded ad when an Activity is available, then credits coins locally
 * for guests or through the view model otherwise, and sets the flags that show the dialog,
 * confetti and coin burst. Scratch Again clears the recorded path and cells and requests a new
 * amount.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selverix.watchvideoearncash.reward.AdLoadingDialog
import com.selverix.watchvideoearncash.reward.ConfettiAnimation
import com.selverix.watchvideoearncash.reward.RewardDialog
import com.selverix.watchvideoearncash.reward.RewardManager
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Composes the whole screen, including the dialogs and overlays placed after the main Box. When
 * scratching is disabled in settings the function returns early, so none of those overlays are
 * composed. onBack is called from the back icon and from the disabled-state button.
 */
@Composable
fun ScratchCardScreen(
    userViewModel: UserViewModel,
    settingsViewModel: SettingsViewModel,
    onBack: () -> Unit = {}
) {

    // Delegated reads, so any change to the user or settings state recomposes this screen and
    // recomputes dailyUsed, dailyLimit and canScratch below.
    val userData by userViewModel.userState
    val settingsState by settingsViewModel.settingsState

    // Used only in the claim handler, to find an Activity that can host the rewarded ad.
    val context = LocalContext.current

    // True while RewardManager reports that the ad is loading; it is passed to AdLoadingDialog at
    // the end.
    var showAdLoading by remember { mutableStateOf(false) }

    // Zero means no amount is known yet, so the card shows Loading... in the smaller font. Scratch
    // Again does not reset it, so for signed-in users the previous amount stays on screen until
    // the new one arrives.
    var rewardAmount by remember { mutableIntStateOf(0) }

    // scratchCompleted removes the cover and shows the claim button; rewardClaimed hides that
    // button and shows Scratch Again. Only the Scratch Again handler sets both back to false.
    var scratchCompleted by remember { mutableStateOf(false) }
    var rewardClaimed by remember { mutableStateOf(false) }

    var showDialog by remember { mutableStateOf(false) }

    // Incremented on each successful claim; this counter is the only value ConfettiAnimation
    // receives.
    var confettiTrigger by remember { mutableIntStateOf(0) }

    // COIN ANIMATION
    var showCoinAnim by remember { mutableStateOf(false) }

    // Grid cells the finger has crossed; their count drives revealProgress. Only Scratch Again
    // clears it.
    val scratchedCells = remember { mutableStateListOf<ScratchCell>() }

    // Touch points in drag order. A null entry is added at each drag start and end, so separate
    // strokes are never joined when drawn.
    val scratchPath = remember { mutableStateListOf<Offset?>() }

    // The card is split into a 12 by 12 grid, which gives the 144 cells used as the denominator of
    // the progress ratio.
    val gridSize = 12

    val totalCells = gridSize * gridSize

    // derivedStateOf observes the list size, so progress updates as cells are added; for example,
    // 73 cells give 73/144 ≈ 0.507. The clamp keeps the ratio within 0..1.
    val revealProgress by remember {
        derivedStateOf {
            (scratchedCells.size / totalCells.toFloat()).coerceIn(0f, 1f)
        }
    }

    // Re-runs whenever progress changes. Strictly more than half is required: 72 cells give
    // exactly 0.5 and do not complete the card, but 73 do. This effect only ever sets the flag to
    // true.
    LaunchedEffect(revealProgress) {
        if (revealProgress > 0.5f) {
            scratchCompleted = true
        }
    }

    // If userData is null, the count falls back to 0. A limit of 0 or less makes canScratch false
    // whatever the count.
    val dailyLimit = settingsState.dailyScratchLimit
    val dailyUsed = userData?.dailyScratchCount ?: 0
    val canScratch = dailyUsed < dailyLimit

    // The guest check chooses where the first amount comes from: a view-model request whose
    // callback sets it, or a local random value from 20 to 25 inclusive.
    LaunchedEffect(Unit) {

        if (!userViewModel.isGuestUser()) {

            // Runs once on entry. A non-positive amount is ignored,
            // leaving rewardAmount at 0, which the card displays as "Loading...".
            userViewModel.getScratchReward { amount ->
                if (amount > 0) rewardAmount = amount
            }
        } else rewardAmount = (20..25).random() // Guests: the same local reward as Scratch Again.
    }

    // HIDE COIN AFTER 2.5 SEC
    LaunchedEffect(showCoinAnim) {
        // Keyed on the flag, so turning it true starts a 2500 ms timer that hides the coin burst.
        // A change of key before the timer ends cancels the pending delay.
        if (showCoinAnim) {
            delay(2500)
            showCoinAnim = false
        }
    }

    // When scratching is disabled, only a message and a back button are shown. The return below
    // skips the card and every dialog and overlay composed later in this function.
    if (!settingsState.scratchEnabled) {

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {

            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Text(
                    text = "Scratch Card Disabled",
                    color = Color.White
                )

                Spacer(modifier = Modifier.height(20.dp))

                Button(onClick = onBack) {
                    Text("Go Back")
                }
            }
        }

        return
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF07111F))
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(18.dp),
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(modifier = Modifier.height(10.dp))

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {

                IconButton(onClick = onBack) {

                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = null,
                        tint = Color.White
                    )
                }

                Spacer(modifier = Modifier.weight(1f))

                Text(
                    text = "Scratch Card",
                    color = Color.White,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.weight(1f))
            }

            Spacer(modifier = Modifier.height(30.dp))

            Text(
                text = "Scratch & Win Coins",
                color = Color.White,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = "Scratch the green area to reveal reward",
                color = Color.Gray,
                fontSize = 15.sp
            )

            Spacer(modifier = Modifier.height(42.dp))

            // Pulses an alpha between 0.35 and 0.8 over 1400 ms, reversing on each cycle. It
            // colours the two ends of the border gradient, so the card edge glows while the middle
            // of the gradient stays transparent.
            val infinite = rememberInfiniteTransition(label = "")

            val glowAlpha by infinite.animateFloat(
                initialValue = 0.35f,
                targetValue = 0.8f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1400),
                    repeatMode = RepeatMode.Reverse
                ),
                label = ""
            )

            // The reward Column is drawn first, and the scratch Canvas is layered over it with
            // matchParentSize, so erasing the Canvas uncovers the text beneath. The clip and the
            // border share the 30 dp corner radius.
            Box(

                modifier = Modifier
                    .fillMaxWidth()
                    .height(260.dp)
                    .clip(RoundedCornerShape(30.dp))
                    .border(
                        width = 2.dp,

                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color(0xFF1ED7A5).copy(alpha = glowAlpha),
                                Color.Transparent,
                                Color(0xFF1ED7A5).copy(alpha = glowAlpha)
                            )
                        ),

                        shape = RoundedCornerShape(30.dp)
                    )

                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFF041B16),
                                Color(0xFF0E8C68),
                                Color(0xFF041B16)
                            )
                        )
                    ),

                contentAlignment = Alignment.Center
            ) {

                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Icon(
                        imageVector = Icons.Default.AttachMoney,
                        contentDescription = null,
                        modifier = Modifier.size(72.dp),
                        tint = Color(0xFF1ED7A5)
                    )

                    Spacer(modifier = Modifier.height(14.dp))

                    Text(

                        text = when {

                            // The order of cases matters: the limit message takes precedence over
                            // the loading text, and an amount of 0 shows Loading.... Font size
                            // depends only on the amount, so the limit message is drawn at 28 sp
                            // before an amount arrives and at 42 sp after.
                            !canScratch -> "Daily Limit Reached"

                            rewardAmount == 0 -> "Loading..."

                            else -> "$rewardAmount Coins"
                        },

                        color = Color.White,

                        fontSize = if (rewardAmount == 0) 28.sp else 42.sp,

                        fontWeight = FontWeight.Bold
                    )

                    Spacer(modifier = Modifier.height(10.dp))

                    Text(
                        text = "Lucky Reward 🎉",
                        color = Color(0xFF1ED7A5),
                        fontSize = 18.sp
                    )
                }

                // The cover exists only until completion, and only while under the daily limit.
                // Removing it from composition reveals the whole reward at once, not just the
                // erased strokes.
                if (!scratchCompleted && canScratch) {

                    // The cover is repainted from the two lists on every draw: a solid green
                    // rounded rect (all four gradient stops use one colour), then a
                    // white-to-transparent vertical sheen, then every recorded stroke is erased.
                    Canvas(

                        modifier = Modifier
                            .matchParentSize()

                            .graphicsLayer {
                                // Offscreen compositing gives the Canvas its own layer, so
                                // BlendMode.Clear cuts holes only in the green cover and not in
                                // the card drawn beneath it.
                                compositingStrategy =
                                    CompositingStrategy.Offscreen
                            }

                            .pointerInput(Unit) {

                                // pointerInput is keyed on Unit; the handlers touch only the
                                // remembered lists and the constant grid size, so they stay valid
                                // across recompositions. Inside this scope, size is the Canvas
                                // size in integer pixels.
                                detectDragGestures(

                                    onDragStart = {
                                        scratchPath.add(null)
                                    },

                                    onDragEnd = {
                                        scratchPath.add(null)
                                    },

                                    onDrag = { change, _ ->

                                        val cellW = size.width / gridSize
                                        val cellH = size.height / gridSize

                                        val col =
                                            (change.position.x / cellW)
                                                .toInt()
                                                .coerceIn(0, gridSize - 1)

                                        val row =
                                            (change.position.y / cellH)
                                                .toInt()
                                                .coerceIn(0, gridSize - 1)

                                        val cell = ScratchCell(row, col)

                                        if (cell !in scratchedCells) {
                                            // Cell size uses integer division. A 1000 px wide card
                                            // gives cellW 83, so x = 500 maps to column 6, while x
                                            // = 996 or more gives 12, which the clamp lowers to
                                            // 11. The clamp also catches drags that leave the
                                            // card. A cell already in the list, compared by
                                            // equality, is not added again.
                                            scratchedCells.add(cell)
                                        }

                                        scratchPath.add(change.position)
                                    }
                                )
                            },

                        onDraw = {

                            drawRoundRect(

                                brush = Brush.linearGradient(

                                    colors = listOf(
                                        Color(0xFF1ED7A5),
                                        Color(0xFF1ED7A5),
                                        Color(0xFF1ED7A5),
                                        Color(0xFF1ED7A5)
                                    ),

                                    start = Offset.Zero,

                                    end = Offset(size.width, size.height)
                                ),

                                cornerRadius =
                                    androidx.compose.ui.geometry.CornerRadius(30f)
                            )

                            drawRoundRect(

                                brush = Brush.verticalGradient(

                                    listOf(
                                        Color.White.copy(alpha = 0.2f),
                                        Color.Transparent
                                    )
                                ),

                                cornerRadius =
                                    androidx.compose.ui.geometry.CornerRadius(30f)
                            )

                            val eraseRadius = 170f

                            for (i in 1 until scratchPath.size) {

                                // Each segment joins a point to the one before it, which is why
                                // the loop starts at index 1.
                                val start = scratchPath[i - 1]
                                val end = scratchPath[i]

                                // A null on either side marks a stroke boundary, so no line
                                // crosses the gap between two drags. A drag that records only one
                                // point erases nothing.
                                if (start != null && end != null) {

                                    // A transparent line drawn with Clear blending wipes the
                                    // cover's pixels along the segment. The value 170 is passed as
                                    // the stroke width, so the cleared band is 170 px wide, 85 px
                                    // on each side of the finger path, and the round caps fill the
                                    // joints between segments.
                                    drawLine(

                                        color = Color.Transparent,

                                        start = start,

                                        end = end,

                                        strokeWidth = eraseRadius,

                                        cap = StrokeCap.Round,

                                        blendMode = BlendMode.Clear
                                    )
                                }
                            }
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.weight(1f))

            // The claim button is visible only between completion and claim, and only while under
            // the daily limit.
            AnimatedVisibility(

                visible = scratchCompleted && !rewardClaimed && canScratch,

                enter = fadeIn()

            ) {

                // When the context is not an Activity, no ad can be shown and the reward is
                // granted at once. Otherwise the reward is granted only after the ad reports one
                // through onRewarded.
                Button(

                    onClick = {

                        val activity = context as? Activity

                        if (activity == null) {

                            // Guests are credited locally with the amount on screen. Signed-in
                            // users are credited through claimScratchReward, and the flags change
                            // only if its callback returns a positive amount, which also replaces
                            // the displayed amount.
                            if (userViewModel.isGuestUser()) {

                                userViewModel.addCoins(rewardAmount)

                                // Setting rewardClaimed hides the claim button and shows Scratch
                                // Again; the other three lines start the dialog, the coin burst
                                // and the confetti.
                                rewardClaimed = true
                                showDialog = true
                                showCoinAnim = true
                                confettiTrigger++

                            } else {

                                userViewModel.claimScratchReward { amount ->

                                    if (amount > 0) {

                                        rewardAmount = amount
                                        rewardClaimed = true
                                        showDialog = true
                                        showCoinAnim = true
                                        confettiTrigger++
                                    }
                                }
                            }

                        } else {

                            // Coins are granted only from onRewarded. onLoading drives
                            // the loading dialog while the ad is prepared.
                            RewardManager.showRewardAd(

                                activity = activity,

                                onLoading = {
                                    showAdLoading = it
                                },

                                onRewarded = {

                                    if (userViewModel.isGuestUser()) {

                                        // Performs the same grant as the no-Activity branch above;
                                        // the two need to stay in step when either one is changed.
                                        userViewModel.addCoins(rewardAmount)

                                        rewardClaimed = true
                                        showDialog = true
                                        showCoinAnim = true
                                        confettiTrigger++

                                    } else {

                                        // A non-positive amount leaves rewardClaimed false, so the
                                        // claim button stays visible for another attempt.
                                        userViewModel.claimScratchReward { amount ->

                                            if (amount > 0) {

                                                rewardAmount = amount
                                                rewardClaimed = true
                                                showDialog = true
                                                showCoinAnim = true
                                                confettiTrigger++
                                            }
                                        }
                                    }
                                }
                            )
                        }
                    },

                    modifier = Modifier
                        .fillMaxWidth()
                        .height(58.dp),

                    shape = RoundedCornerShape(18.dp),

                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF1ED7A5)
                    )

                ) {

                    Row(verticalAlignment = Alignment.CenterVertically) {

                        Icon(
                            imageVector = Icons.Default.PlayArrow,
                            contentDescription = null,
                            tint = Color.Black
                        )

                        Spacer(modifier = Modifier.width(8.dp))

                        Text(
                            text =
                                if (!canScratch)
                                    "Daily Limit Reached"
                                else
                                    "Watch Ad To Claim",
                            color = Color.Black,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // Scratch Again appears after a claim only while still under the limit. Once dailyUsed
            // reaches dailyLimit, the limit card below is shown instead.
            AnimatedVisibility(

                visible = rewardClaimed && canScratch

            ) {

                Column(
                    horizontalAlignment = Alignment.Start
                ) {

                    // Clearing both lists restores a full cover and drops progress to 0, so the
                    // revealProgress effect cannot complete the new card on its own. The flags are
                    // reset right after the new amount is requested, without waiting for the
                    // callback.
                    Button(

                        onClick = {

                            scratchedCells.clear()
                            scratchPath.clear()

                            if (userViewModel.isGuestUser()) {

                                // Guests get a fresh local amount from 20 to 25 inclusive, the
                                // same range as on the first load.
                                rewardAmount =
                                    (20..25).random()

                            } else {

                                userViewModel.getScratchReward { amount ->

                                    if (amount > 0)
                                        rewardAmount = amount
                                }
                            }

                            rewardClaimed = false
                            scratchCompleted = false
                        },

                        modifier = Modifier
                            .fillMaxWidth()
                            .height(58.dp),

                        shape = RoundedCornerShape(18.dp),

                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF20354D)
                        )

                    ) {

                        Row(verticalAlignment = Alignment.CenterVertically) {

                            Icon(
                                imageVector = Icons.Default.PlayArrow,
                                contentDescription = null
                            )

                            Spacer(modifier = Modifier.width(8.dp))

                            Text(
                                text = "Scratch Again",
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }

            // Shown whenever the count has reached the limit, regardless of the scratch or claim
            // state.
            AnimatedVisibility(

                visible = !canScratch

            ) {

                Card(

                    modifier = Modifier.fillMaxWidth(),

                    shape = RoundedCornerShape(20.dp),

                    colors = CardDefaults.cardColors(
                        containerColor = Color(0xFF17233F)
                    )

                ) {

                    Column(
                        modifier = Modifier.padding(20.dp)
                    ) {

                        Text(
                            text = "Daily Limit Reached",
                            color = Color(0xFFFFC107),
                            fontWeight = FontWeight.Bold
                        )

                        Spacer(modifier = Modifier.height(10.dp))

                        // Shows the raw counts; while the user state is not yet loaded, dailyUsed
                        // reads 0.
                        Text(
                            text = "You completed $dailyUsed / $dailyLimit scratches today",
                            color = Color.LightGray
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(20.dp))
        }
    }

    // REWARD DIALOG
    RewardDialog(

        show = showDialog,

        rewardAmount = rewardAmount,

        buttonText = "Awesome!",

        onDismiss = { showDialog = false },

        onClick = { showDialog = false }
    )

    // CONFETTI
    ConfettiAnimation(confettiTrigger)

    // AD LOADING
    AdLoadingDialog(showAdLoading)

    // COIN ANIMATION
    AnimatedVisibility(

        visible = showCoinAnim,

        enter = fadeIn(),

        exit = fadeOut()

    ) {

        // Each time showCoinAnim turns true after the overlay has fully left, CoinBurstAnimation
        // enters composition anew, so its Animatables and its one-shot effect start fresh for
        // every claim.
        CoinBurstAnimation(rewardAmount)
    }
}

/**
 * Shows +reward at the centre of the screen, then floats it upward and fades it out. Offset and
 * alpha live in two Animatables that are read during composition, so each animation frame
 * recomposes the Text.
 */
@Composable
fun CoinBurstAnimation(reward: Int) {

    val offsetY = remember { Animatable(0f) }

    val alpha = remember { Animatable(1f) }

    // The two launches run side by side. The rise lasts 1800 ms; the fade starts at 1200 ms and
    // lasts 700 ms, ending at 1900 ms, before the 2500 ms point at which the caller hides the
    // overlay.
    LaunchedEffect(Unit) {

        launch {
            // The animated value is used as dp, so the text ends 360 dp above the centre.
            offsetY.animateTo(
                targetValue = -360f,
                animationSpec = tween(1800)
            )
        }

        launch {

            delay(1200)

            alpha.animateTo(
                targetValue = 0f,
                animationSpec = tween(700)
            )
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {

        // Alpha is applied to the text colour, not to a layer, so only the glyphs fade.
        Text(

            text = "+$reward",

            modifier = Modifier.offset(
                y = offsetY.value.dp
            ),

            color = Color(0xFFFFD54F).copy(alpha = alpha.value),

            fontSize = 52.sp,

            fontWeight = FontWeight.Bold
        )
    }
}
