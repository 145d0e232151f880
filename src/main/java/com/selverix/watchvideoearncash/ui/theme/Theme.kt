/*
 * Wraps composable content in a Material 3 theme that always uses one fixed dark color scheme,
 * with no light or dynamic scheme chosen at runtime.
 */
package com.selverix.watchvideoearncash.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Any slot not set here keeps its darkColorScheme default, so error, tertiary and container colors
 * come from Material 3.
 */
private val DarkColorScheme = darkColorScheme(
    primary             = Color(0xFF00FF9D),
    onPrimary           = Color.Black,
    secondary           = Color(0xFF00CC7A),
    background          = Color(0xFF0F0F0F),
    onBackground        = Color.White,
    surface             = Color(0xFF1A1A1A),
    onSurface           = Color.White,
)

@Composable
fun CashShortsTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        content     = content
    )
}
