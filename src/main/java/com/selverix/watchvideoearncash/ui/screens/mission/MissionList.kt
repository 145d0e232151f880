/*
 * Adds one lazy-list row per mission, drawn by MissionsItemContent with shared context, view model
 * and confetti counter.
 */
package com.selverix.watchvideoearncash.ui.screens.mission

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState

import com.selverix.watchvideoearncash.viewmodel.UserViewModel

fun LazyListScope.missionList(
    userViewModel: UserViewModel,
    missions: List<MissionItem>,
    context: Context,
    confettiTrigger: MutableIntState
) {
    // Without a key, rows follow list position; an empty list adds no rows.
    items(missions) { mission ->
        MissionsItemContent(
            mission,
            context,
            userViewModel,
            confettiTrigger
        )
    }
}
