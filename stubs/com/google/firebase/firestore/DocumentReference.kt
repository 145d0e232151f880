// Stand-in for the Firestore SDK's DocumentReference (not served): one document of the in-memory
// store in FirebaseFirestore.kt; only the members this app calls. Tasks returned are already complete.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    /** Full path, e.g. "users/u1/notifications/n1". */
    val path: String
) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, "$path/${collectionPath.trim('/')}")

    /**
     * The task is already complete on return, while the SDK's task finishes later.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(this, firestore.readDoc(path)))

    /** Replaces the whole document with a map or an object (converted through Gson). */
    fun set(data: Any): Task<Void> = firestore.setDoc(path, data)

    /** Fails with FirebaseFirestoreException (NOT_FOUND) when the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void> = firestore.updateDoc(path, data)

    /** Fails with FirebaseFirestoreException (NOT_FOUND) when the document does not exist. */
    fun update(field: String, value: Any?): Task<Void> = firestore.updateDoc(path, mapOf(field to value))

    fun delete(): Task<Void> = firestore.deleteDoc(path)

    /**
     * The error argument is always null here, while the SDK passes a FirebaseFirestoreException
     * when listening fails.
     */
    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.watch({ firestore.readDoc(path) }) { state ->
            @Suppress("UNCHECKED_CAST")
            listener.onEvent(DocumentSnapshot(this, FirebaseFirestore.deepCopy(state) as Map<String, Any?>?), null)
        }
}
