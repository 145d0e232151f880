/*
 * Gives composables a callback that plays a keyboard-tap haptic on the current view.
 */
package com.selverix.watchvideoearncash.utils

import android.view.HapticFeedbackConstants
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

@Composable
fun rememberHaptic(): () -> Unit {
    val view = LocalView.current
    // Keyed on the view, so recompositions get the same lambda until the hosting view changes.
    return remember(view) {
        {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
        }
    }
}
