package com.selverix.watchvideoearncash.ui.screens.notification

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selverix.watchvideoearncash.AppCard
import com.selverix.watchvideoearncash.data.repository.NotificationRepository
import com.selverix.watchvideoearncash.ui.theme.AppColors

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The signed-in user's notifications, newest first and live. Those shown are marked read, which
 * clears the unread dot on Home and Profile; the delete icon removes one.
 */
@Composable
fun NotificationScreen(onBackClick: () -> Unit) {
    val repository = remember { NotificationRepository() }
    var notifications by remember { mutableStateOf<List<UserNotification>>(emptyList()) }

    DisposableEffect(Unit) {
        val registration = repository.listenForNotifications { list ->
            notifications = list
            repository.markAsRead(list)
        }
        onDispose { registration?.remove() }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.Background)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The singleton icons carry no label, so each button gives its own.
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.semantics { contentDescription = "Back" },
                content = NotificationScreenParts.BackIcon
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text("Notifications", color = AppColors.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }

        if (notifications.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No notifications yet", color = AppColors.TextSecondary, fontSize = 15.sp)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                items(notifications, key = { it.id }) { notification ->
                    NotificationCard(
                        notification = notification,
                        onDelete = { repository.deleteNotification(notification.id) }
                    )
                }

                item(content = NotificationScreenParts.FooterSpacer)
            }
        }
    }
}

@Composable
private fun NotificationCard(notification: UserNotification, onDelete: () -> Unit) {
    AppCard(modifier = Modifier.fillMaxWidth(), highlighted = !notification.isRead) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(notification.title, color = AppColors.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(4.dp))
                Text(notification.message, color = AppColors.TextSecondary, fontSize = 14.sp)
                if (notification.createdAt > 0L) {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(notification.createdAt)),
                        color = AppColors.TextMuted,
                        fontSize = 12.sp
                    )
                }
            }
            IconButton(
                onClick = onDelete,
                modifier = Modifier.semantics { contentDescription = "Delete notification" },
                content = NotificationScreenParts.DeleteIcon
            )
        }
    }
}
