package com.selverix.watchvideoearncash.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class NotificationRepository {

    private val firestore = FirebaseFirestore.getInstance()

    fun listenForUnreadNotifications(
        onResult: (Boolean) -> Unit
    ) {
        // Without a signed-in user no listener is attached, and onResult is never called.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return

        firestore.collection("users")
            .document(uid)
            .collection("notifications")
            .whereEqualTo("isRead", false)
            .addSnapshotListener { snapshot, _ ->
                onResult(snapshot != null && !snapshot.isEmpty)
            }
    }
}
