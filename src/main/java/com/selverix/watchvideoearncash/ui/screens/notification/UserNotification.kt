/*
 * Holds one user notification; every field has a default, so it builds with no arguments.
 */
package com.selverix.watchvideoearncash.ui.screens.notification

data class UserNotification(
    val id: String = "",
    val title: String = "",
    val message: String = "",
    val createdAt: Long = 0L,
    val isRead: Boolean = false
)
