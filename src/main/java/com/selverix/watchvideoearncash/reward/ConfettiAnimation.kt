package com.selverix.watchvideoearncash.reward

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.zIndex
import com.selverix.watchvideoearncash.ui.theme.AppColors
import kotlin.math.sin
import kotlin.random.Random

private val confettiColors = listOf(
    AppColors.PrimaryGreen,
    AppColors.Orange,
    AppColors.Blue,
    AppColors.White,
    Color(0xFFFFD54F),
    Color(0xFFFF5C8A)
)

private class ConfettiPiece(
    val x: Float,
    val speed: Float,
    val sway: Float,
    val spin: Float,
    val color: Color
)

/**
 * Plays a burst of falling confetti each time trigger changes; the value it starts with plays
 * nothing. It draws above the caller's other children and takes no touches.
 */
@Composable
fun ConfettiAnimation(trigger: Int) {
    val initialTrigger = remember { trigger }
    val progress = remember { Animatable(1f) }
    val pieces = remember(trigger) {
        List(70) {
            ConfettiPiece(
                x = Random.nextFloat(),
                speed = 0.7f + Random.nextFloat() * 0.6f,
                sway = 4f + Random.nextFloat() * 8f,
                spin = Random.nextFloat() * 4f - 2f,
                color = confettiColors[Random.nextInt(confettiColors.size)]
            )
        }
    }

    LaunchedEffect(trigger) {
        if (trigger == initialTrigger) return@LaunchedEffect
        progress.snapTo(0f)
        progress.animateTo(1f, tween(durationMillis = 2200, easing = LinearEasing))
    }

    if (progress.value >= 1f) return

    Canvas(modifier = Modifier.fillMaxSize().zIndex(1f)) {
        val t = progress.value
        pieces.forEach { piece ->
            val x = piece.x * size.width + sin(t * piece.sway) * 30f
            val y = -20f + (size.height + 40f) * t * piece.speed
            rotate(degrees = piece.spin * t * 360f, pivot = Offset(x, y)) {
                drawRect(
                    color = piece.color,
                    topLeft = Offset(x - 8f, y - 5f),
                    size = Size(16f, 10f),
                    alpha = 1f - t * t
                )
            }
        }
    }
}
