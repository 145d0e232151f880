package com.selverix.watchvideoearncash.ui.screens.notification

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * Each val is built once and reused, so callers get the same lambda on every recomposition. Both
 * icons pass a null contentDescription, so screen readers skip them. FooterSpacer runs in
 * LazyItemScope, so it only fits as lazy list item content.
 */
object NotificationScreenParts {

    // BACK ICON
    val BackIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = AppColors.White
            )
        }

    // DELETE ICON
    val DeleteIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = null,
                tint = Color.Red
            )
        }

    // FOOTER SPACER
    val FooterSpacer: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(Modifier.height(50.dp))
        }
}
