/*
 * Streams every document of a caller-named Firestore collection as WebVisitTask objects, calling
 * onTasks again on each change.
 */
package com.selverix.watchvideoearncash.data.repository

import com.google.firebase.firestore.FirebaseFirestore
import com.selverix.watchvideoearncash.data.model.WebVisitTask

class TaskRepository {

    private val firestore = FirebaseFirestore.getInstance()

    fun observeTasks(
        collection: String,
        onTasks: (List<WebVisitTask>) -> Unit
    ) {
        firestore.collection(collection)
            .addSnapshotListener { snapshot, _ ->

                if (snapshot == null) {
                    // A failed listen yields a null snapshot, so callers get an empty list rather
                    // than no update. Documents that fail to map are skipped.
                    onTasks(emptyList())
                    return@addSnapshotListener
                }

                val list = snapshot.documents.mapNotNull {
                    it.toObject(WebVisitTask::class.java)
                }

                onTasks(list)
            }
    }
}
