/*
 * Holds one mission's display fields, its numeric progress and target, and its reward.
 */
package com.selverix.watchvideoearncash.ui.screens.mission

data class MissionItem(
    val missionId: String,
    val category: String,
    val level: Int,
    val title: String,
    val subtitle: String,
    val progress: Long,
    val target: Long,
    val reward: Int
)
