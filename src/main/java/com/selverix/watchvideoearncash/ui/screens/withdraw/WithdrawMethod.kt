package com.selverix.watchvideoearncash.ui.screens.withdraw

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One payout method on the withdraw screen: its name (also the method sent with the request), its
 * icon and its brand color.
 */
data class WithdrawMethod(
    val name: String,
    val icon: ImageVector,
    val color: Color
)
