package com.selverix.watchvideoearncash.managers

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.onesignal.OneSignal

/**
 * Manages the OneSignal push subscription of the signed-in user.
 */
object OneSignalManager {
    /**
     * Stores this device's push subscription id as "playerId" in the user's Firestore document.
     */
    fun savePlayerId() {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        val playerId = OneSignal.user.pushSubscription.id

        // The id can be null or empty before the device is registered for push; nothing is written
        // then.
        if (!playerId.isNullOrEmpty()) {

            // update changes an existing user document and does not create a missing one.
            FirebaseFirestore.getInstance()
                .collection("users")
                .document(uid)
                .update(mapOf("playerId" to playerId))
                .addOnSuccessListener {
                }
        }
    }
}
