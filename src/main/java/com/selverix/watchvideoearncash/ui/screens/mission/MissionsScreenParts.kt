/*
 * Holds shared pieces for the missions screen: a white back-arrow icon and a 10 dp gap for lazy
 * list items.
 */
package com.selverix.watchvideoearncash.ui.screens.mission

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The null content description leaves the icon without an accessibility label.
 */
internal val MissionsBackIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = Color.White)
}

/**
 * A 10 dp gap between list items.
 */
internal val MissionsSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(10.dp))
}
