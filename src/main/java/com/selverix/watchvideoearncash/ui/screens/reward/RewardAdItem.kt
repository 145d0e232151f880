/*
 * Immutable value describing one reward ad entry, compared field by field; bonus defaults to false
 * when omitted.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

data class RewardAdItem(
    val id: String,
    val title: String,
    val reward: Int,
    val bonus: Boolean = false
)
