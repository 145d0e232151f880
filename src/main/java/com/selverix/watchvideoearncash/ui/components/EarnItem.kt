/*
 * Holds the display data for one earning option. The reward is preformatted text, and the color
 * defaults to primary green when omitted.
 */
package com.selverix.watchvideoearncash.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

import com.selverix.watchvideoearncash.ui.theme.AppColors

data class EarnItem(
    val title: String,
    val subtitle: String,
    val reward: String,
    val icon: ImageVector,
    val color: Color = AppColors.PrimaryGreen
)
