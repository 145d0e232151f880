/*
 * Ties a Firestore listener to a Compose DisposableEffect, so the listener registration is removed
 * when the effect is disposed.
 */
package com.selverix.watchvideoearncash.ui.screens.admin

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

internal class AdminWithdrawListenerDisposable(
    private val listener: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() {
        listener.remove()
    }
}
