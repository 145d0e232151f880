/*
 * Describes one web-visit task: its URL, reward, duration in seconds, image, and a type that
 * defaults to normal.
 */
package com.selverix.watchvideoearncash.data.model

data class WebVisitTask(
    val id: String = "",
    val title: String = "",
    val subtitle: String = "",
    val url: String = "",
    val reward: Int = 0,
    val durationSeconds: Int = 0,
    val imageUrl: String = "",
    val type: String = "normal"
)
