/*
 * Shows a prize wheel where the user spins for coins, watches a rewarded ad, then claims the
 * prize. SpinWheelScreen picks the winning slice at random and animates a rotation angle that
 * lands that slice under Pointer. It passes that angle into Wheel, which draws the slices on a
 * rotated canvas. When the animation ends a RewardDialog opens; claiming goes through
 * RewardManager's ad when the context is an Activity, then credits coins through UserViewModel.
 * SettingsViewModel supplies the daily limit and an on/off switch, and the wheel is not shown
 * while spinning is off.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

import android.app.Activity
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selverix.watchvideoearncash.reward.AdLoadingDialog
import com.selverix.watchvideoearncash.reward.ConfettiAnimation
import com.selverix.watchvideoearncash.reward.RewardDialog
import com.selverix.watchvideoearncash.reward.RewardManager
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds all spin, dialog and ad-loading state for the screen; Wheel and Pointer are stateless and
 * only draw what this function passes in.
 */
@Composable
fun SpinWheelScreen(
    userViewModel: UserViewModel,
    settingsViewModel: SettingsViewModel,
    onBack: () -> Unit = {}
) {

    // Coin value for each slice, clockwise from the top; index i pairs with colors[i], so Wheel
    // needs colors to be at least as long as this list.
    val items = listOf(
        23, 25, 22, 24, 21, 23, 25, 20
    )

    val colors = listOf(
        Color(0xFF18B887),
        Color(0xFF3F7AE0),
        Color(0xFF3B3B40),
        Color(0xFFF4A300),
        Color(0xFF0E8C68),
        Color(0xFF2F61B9),
        Color(0xFF4A4A4F),
        Color(0xFF66666A)
    )

    // Index of the 45-degree slice under the given angle once the wheel is turned by rotation
    fun getWinningIndex(
        angle: Float,
        rotation: Float
    ): Int {

        // Undoes the wheel's turn to find which wheel angle sits under the given angle, e.g. angle
        // 0 and rotation 247.5 give (0 - 247.5 + 360) % 360 = 112.5.
        val finalAngle =
            (angle - ((rotation % 360 + 360) % 360) + 360) % 360

        // Divides by a fixed 45-degree slice width, so 112.5 falls in slice 2; the 45 and 8 only
        // match a wheel of eight items.
        val index =
            ((finalAngle / 45f).toInt() % 8)

        // Kotlin's % keeps the sign of the dividend, so a negative remainder is shifted back into
        // 0..7.
        return if (index < 0) index + 8 else index
    }

    val scope = rememberCoroutineScope()

    val settingsState =
        settingsViewModel.settingsState

    // Clockwise degrees passed to Wheel; it keeps growing across spins and is never reset, which
    // is why the spin code reduces it modulo 360 before aiming.
    var rotation by remember { mutableFloatStateOf(0f) }
    // True from the tap until the animation finishes; it keeps the button disabled so a second tap
    // cannot start a competing animation.
    var isSpinning by remember { mutableStateOf(false) }
    var showDialog by remember { mutableStateOf(false) }
    // Bumped each time a reward is credited, so ConfettiAnimation receives a new value.
    var confettiTrigger by remember { mutableIntStateOf(0) }
    var adLoading by remember { mutableStateOf(false) }
    // Set when the spin starts; for signed-in users it is later overwritten by the amount
    // claimSpinReward reports.
    var rewardAmount by remember { mutableIntStateOf(0) }

    // A missing user counts as zero spins used, so the button stays enabled while the limit is
    // above zero.
    val dailySpinCount =
        userViewModel.userState.value?.dailySpinCount ?: 0

    // With a limit of 5, counts 0 to 4 allow a spin and 5 shows LIMIT REACHED.
    val canSpin =
        dailySpinCount < settingsState.value.dailySpinLimit

    val context = LocalContext.current

    // ---------------- DISABLED UI ----------------
    if (!settingsState.value.spinEnabled) {

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {

            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Text(
                    text = "Spin Wheel Disabled",
                    color = Color.White
                )

                Spacer(modifier = Modifier.height(20.dp))

                Button(onClick = { onBack() }) {
                    Text("Back")
                }
            }
        }

        // Ends the function here, so none of the main UI is composed while spinning is switched
        // off.
        return
    }

    // ---------------- MAIN UI ----------------

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF020B22)),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 18.dp),
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(modifier = Modifier.height(18.dp))

            Row(verticalAlignment = Alignment.CenterVertically) {

                IconButton(onClick = { onBack() }) {
                    Icon(
                        Icons.Default.ArrowBack,
                        contentDescription = "Back",
                        tint = Color.White
                    )
                }

                Spacer(modifier = Modifier.weight(1f))

                Text(
                    text = "Spin Wheel",
                    color = Color.White,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.weight(1f))
            }

            Spacer(modifier = Modifier.height(18.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(22.dp))
                    .background(Color(0xFF17233F))
                    .padding(horizontal = 18.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    "Spin to Earn!",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(modifier = Modifier.weight(1f))

                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color(0xFF113B36))
                        .padding(
                            horizontal = 16.dp,
                            vertical = 8.dp
                        ),
                    contentAlignment = Alignment.TopStart
                ) {

                    Text(
                        "FREE",
                        color = Color(0xFF1ED7A5),
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            Spacer(modifier = Modifier.height(55.dp))

            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {

                // Both sit centered in this Box; Pointer comes second, so it draws over the wheel
                // and marks the slice a spin lands on.
                Wheel(items, colors, rotation)
                Pointer()
            }

            Spacer(modifier = Modifier.weight(1f))

            // Drives the button's enabled flag; onClick rechecks the same conditions.
            val canSpinNow =
                canSpin && !isSpinning

            Button(

                onClick = {

                    if (!isSpinning && canSpin) {

                        // Set before any other work, so the button turns disabled on the next
                        // recomposition.
                        isSpinning = true

                        val sliceAngle = 360f / items.size

                        // The prize is chosen up front and the animation is built to stop on it,
                        // rather than reading the result from where the wheel stops.
                        val winningIndex =
                            Random.nextInt(items.size)

                        rewardAmount = items[winningIndex]

                        // Middle of the chosen slice, measured clockwise from the top, e.g. index
                        // 2 gives 2 * 45 + 22.5 = 112.5.
                        val targetAngle =
                            (winningIndex * sliceAngle) + (sliceAngle / 2)

                        // Brings the accumulated rotation into 0..360, negative values included,
                        // e.g. 767.5 becomes 47.5.
                        val normalizedCurrent =
                            (rotation % 360 + 360) % 360

                        // Turning the wheel clockwise by 360 minus the slice angle brings that
                        // slice's middle to the top, e.g. 112.5 needs 247.5.
                        val normalizedTarget =
                            ((0f - targetAngle) + 360) % 360

                        // Extra clockwise turn from the current resting angle, always in 0..360,
                        // e.g. from 47.5 to 247.5 is 200.
                        val deltaToTarget =
                            (normalizedTarget - normalizedCurrent + 360) % 360

                        // Adds five to eight full turns, so every spin visibly rotates whatever
                        // the delta.
                        val fullSpins =
                            5 + Random.nextInt(4)

                        val totalRotation =
                            (fullSpins * 360) + deltaToTarget

                        // Lands on an angle whose remainder mod 360 equals normalizedTarget, e.g.
                        // rotation 0, six turns and delta 247.5 give 2407.5, and 2407.5 - 6 * 360
                        // = 247.5.
                        val finalAngle =
                            rotation + totalRotation

                        scope.launch {

                            // isSpinning has blocked new spins since the tap, so this equals the
                            // rotation used to compute finalAngle.
                            val startRotation = rotation
                            val totalSteps = 120
                            val totalDelay = 4500
                            // Integer division gives 37 ms per step, so 120 steps wait about 4.44
                            // s in total rather than 4.5 s.
                            val delayPerStep = totalDelay / totalSteps

                            for (i in 0 until totalSteps) {
                                val progress =
                                    1f - (i.toFloat() / totalSteps)

                                // Quadratic ease-out: with progress running from 1 down to 1/120,
                                // the factor is 0 on the first step and 0.75 at i = 60, so the
                                // wheel moves fast early and slows into the stop.
                                rotation =
                                    startRotation +
                                            (finalAngle - startRotation) *
                                            (1f - progress * progress)

                                delay(delayPerStep.toLong())
                            }

                            // The last loop step gets only about 99.99 percent of the way, so the
                            // exact target is set to keep the chosen slice centered under the
                            // pointer.
                            rotation = finalAngle

                            // show dialog automatically
                            showDialog = true
                            // Cleared last, once the wheel is at rest and the dialog has been
                            // requested.
                            isSpinning = false
                        }
                    }
                },

                modifier = Modifier
                    .fillMaxWidth()
                    .height(58.dp),

                enabled = canSpinNow,

                shape = RoundedCornerShape(18.dp),

                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF1ED7A5)
                )
            ) {

                // The label follows only the daily limit; during a spin the button is disabled but
                // still reads SPIN NOW.
                Text(
                    if (canSpin) "SPIN NOW" else "LIMIT REACHED",
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(modifier = Modifier.height(18.dp))

            // The used count comes from userState; nothing in this screen changes it.
            Text(
                "Daily Spins: $dailySpinCount/${settingsState.value.dailySpinLimit}",
                color = Color.Gray,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(18.dp))
        }

        // ---------------- REWARD DIALOG ----------------
        RewardDialog(

            show = showDialog,
            rewardAmount = rewardAmount,

            buttonText = "Claim Reward",

            onClick = {
                // Activity check nikaalo (Ad dikhane ke liye)
                val activity = context as? Activity

                if (activity == null) {
                    // FALLBACK: Ad nahi dikha sakte toh bhi reward do
                    if (userViewModel.isGuestUser()) {
                        // Guests are credited the wheel value directly, and the dialog closes and
                        // confetti fires at once.
                        userViewModel.addCoins(rewardAmount)
                        showDialog = false
                        confettiTrigger++
                    } else {
                        // Signed-in users are credited through claimSpinReward. The amount it
                        // reports replaces the wheel value shown; 0 means the claim failed.
                        userViewModel.claimSpinReward { earned ->
                            rewardAmount = earned
                            // Closed only when claimSpinReward calls back, so the dialog stays
                            // open until then.
                            showDialog = false
                            if (earned > 0) confettiTrigger++
                        }
                    }
                } else {
                    // NORMAL FLOW: Ad dikhao aur phir reward do
                    RewardManager.showRewardAd(
                        activity = activity,
                        onLoading = { isShow -> adLoading = isShow },
                        onRewarded = {
                            if (userViewModel.isGuestUser()) {
                                // Same crediting as the fallback branch, but run from onRewarded,
                                // so coins are added only after RewardManager reports the ad
                                // reward.
                                userViewModel.addCoins(rewardAmount)
                                showDialog = false
                                confettiTrigger++
                            } else {
                                userViewModel.claimSpinReward { earned ->
                                    rewardAmount = earned
                                    showDialog = false
                                    if (earned > 0) confettiTrigger++
                                }
                            }
                        }
                    )
                }
            },

            onDismiss = {
                showDialog = false
            }
        )

        // ---------------- CONFETTI ----------------
        ConfettiAnimation(confettiTrigger)

        // ---------------- AD LOADING ----------------
        AdLoadingDialog(adLoading)
    }
}

/**
 * Draws the slices and labels on a canvas turned clockwise by rotation, then a star hub. Both are
 * emitted into the caller's centered Box, so the hub sits over the wheel's center. Only the Canvas
 * carries the rotate modifier, so the hub never turns.
 */
@Composable
fun Wheel(
    items: List<Int>,
    colors: List<Color>,
    rotation: Float
) {

    Canvas(
        modifier = Modifier
            .fillMaxWidth(0.88f)
            .aspectRatio(1f)
            .rotate(rotation)
    ) {

        val sliceAngle = 360f / items.size

        // Saved so the finally block can put the draw size back after the rotated drawing.
        val originalSize = this.drawContext.size

        drawContext.canvas.save()

        try {
            // drawArc measures 0 degrees at three o'clock, so turning by -90 puts slice 0's start
            // at twelve o'clock, matching the angles SpinWheelScreen aims at.
            drawContext.transform.rotate(-90f, center)

            items.forEachIndexed { index, number ->

                val startAngle = sliceAngle * index

                // With no size or offset given, the arc fills the whole square canvas, and
                // useCenter closes it into a pie wedge.
                drawArc(
                    color = colors[index],
                    startAngle = startAngle,
                    sweepAngle = sliceAngle,
                    useCenter = true
                )

                val angle = startAngle + sliceAngle / 2

                val radian = Math.toRadians(angle.toDouble())

                // Places labels at two thirds of the wheel radius, e.g. a 900 px canvas puts them
                // 300 px from the center of a 450 px radius.
                val radius = size.width / 3

                // The slice midpoint is taken in the already rotated frame; the native canvas
                // shares that -90 degree transform, so each label lands inside its slice.
                val textX = center.x + (radius * kotlin.math.cos(radian)).toFloat()
                val textY = center.y + (radius * kotlin.math.sin(radian)).toFloat()

                val canvas = drawContext.canvas.nativeCanvas

                canvas.save()

                // Turning by angle + 90 around the label point makes each number's top face
                // outward, so the number in the top slice reads upright.
                canvas.rotate(angle + 90, textX, textY)

                canvas.drawText(
                    number.toString(),
                    textX,
                    textY,
                    android.graphics.Paint().apply {
                        color = android.graphics.Color.WHITE
                        // Pixels on the native canvas, not sp.
                        textSize = 54f
                        textAlign = android.graphics.Paint.Align.CENTER
                        isFakeBoldText = true
                    }
                )

                canvas.restore()
            }
        } finally {
            // Runs even if drawing throws, so the -90 degree turn and draw size never carry over
            // into the ring drawn next.
            drawContext.canvas.restore()
            drawContext.size = originalSize
        }

        // Outline along the wheel's edge, with the stroke centered on its radius.
        drawCircle(
            color = Color(0x661ED7A5),
            radius = size.width / 2,
            style = Stroke(width = 10f)
        )
    }

    Box(
        modifier = Modifier
            .size(52.dp)
            .clip(CircleShape)
            .background(Color(0xFF16C08C)),
        contentAlignment = Alignment.Center
    ) {

        Icon(
            Icons.Default.StarBorder,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = Color.White
        )
    }
}

/**
 * Draws the fixed marker the spin aims the winning slice at; the -160 dp offset lifts it from the
 * center of the shared Box toward the wheel's top edge.
 */
@Composable
fun Pointer() {

    Canvas(
        modifier = Modifier
            .size(36.dp, 48.dp)
            .offset(y = (-160).dp)
    ) {

        val path = Path().apply {

            // Apex at the bottom middle and base along the top, so the triangle points down into
            // the wheel.
            moveTo(size.width / 2, size.height)
            lineTo(0f, 0f)
            lineTo(size.width, 0f)
            close()
        }

        drawPath(path, Color.White)
    }
}
