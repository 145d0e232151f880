/*
 * Reads and writes the signed-in user's notifications under users/{uid}/notifications in
 * Firestore. Each method looks up the uid from FirebaseAuth when it is called, and does nothing
 * when nobody is signed in. One listener reports whether any unread notification exists, and
 * another streams the full list. markAsRead writes isRead, so the unread listener reports false
 * once no unread document remains. Listener errors are ignored.
 */
package com.selverix.watchvideoearncash.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.selverix.watchvideoearncash.ui.screens.notification.UserNotification

class NotificationRepository {

    private val firestore = FirebaseFirestore.getInstance()

    /**
     * The callback receives true while at least one document has isRead == false. A failed listen
     * gives a null snapshot, which reports false. No registration is returned.
     */
    fun listenForUnreadNotifications(
        onResult: (Boolean) -> Unit
    ) {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return

        firestore.collection("users")
            .document(uid)
            .collection("notifications")
            .whereEqualTo("isRead", false)
            .addSnapshotListener { snapshot, _ ->
                onResult(snapshot != null && !snapshot.isEmpty)
            }
    }

    /**
     * The signed-in user's notifications, newest first, delivered again on every change; null when
     * nobody is signed in. The document id is the notification's id.
     */
    fun listenForNotifications(
        onResult: (List<UserNotification>) -> Unit
    ): ListenerRegistration? {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return null

        return firestore.collection("users")
            .document(uid)
            .collection("notifications")
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {
                    // Documents that fail to map are dropped. On a failed listen nothing is
                    // delivered, so the caller keeps its last list.
                    onResult(
                        snapshot.documents
                            .mapNotNull { doc -> doc.toObject(UserNotification::class.java)?.copy(id = doc.id) }
                            .sortedByDescending { it.createdAt }
                    )
                }
            }
    }

    /** Sets isRead on each given notification, which clears the unread dot read above. */
    fun markAsRead(notifications: List<UserNotification>) {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        // Notifications that are already read cause no write. Each remaining one gets its own
        // separate update, and an empty list writes nothing.
        notifications.filter { !it.isRead }.forEach {
            firestore.collection("users").document(uid)
                .collection("notifications").document(it.id)
                .update("isRead", true)
        }
    }

    fun deleteNotification(notificationId: String) {
        // Firestore also accepts deleting a document that no longer exists.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        firestore.collection("users").document(uid)
            .collection("notifications").document(notificationId)
            .delete()
    }
}
