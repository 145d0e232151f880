/*
 * A fixed palette of Compose colors, each written as an ARGB hex value whose leading FF alpha byte
 * makes it fully opaque, covering backgrounds, accents, text shades and chip tints.
 */
package com.selverix.watchvideoearncash.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * As a Kotlin object, it creates each color once and callers read them without making an instance.
 */
object AppColors {
    val Background      = Color(0xFF020B22)
    val Card            = Color(0xFF17233F)
    val PrimaryGreen    = Color(0xFF19C58A)
    val DarkGreen       = Color(0xFF113B36)
    val Border          = Color(0xFF1ACF95)
    val Blue            = Color(0xFF3F7AE0)
    val Orange          = Color(0xFFF4A300)
    val White           = Color(0xFFFFFFFF)
    val TextSecondary   = Color(0xFF7D8497)
    val TextMuted       = Color(0xFF5A6275)
    val ProgressBg      = Color(0xFF2A3655) // Progress bar inactive track
    val ChipBlue        = Color(0xFF243B74)
    val ChipGreen       = Color(0xFF143A42)
    val ChipOrange      = Color(0xFF4A3520)
    val ChipRed         = Color(0xFF4A2430)
}
