// Stand-in for the Firestore SDK's Query (not served): equality filters and ordering over one
// collection of the in-memory store in FirebaseFirestore.kt; only the members this app calls.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    internal val filters: List<Pair<String, Any?>> = emptyList(),
    internal val orders: List<Pair<String, Direction>> = emptyList()
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, collectionPath, filters + (field to FirebaseFirestore.normalize(value)), orders)

    /** Documents without the field are left out, as in Firestore. */
    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query =
        Query(firestore, collectionPath, filters, orders + (field to direction))

    /**
     * The task is already complete here, while the SDK's task completes later, after the query
     * runs.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshotOf(firestore.runQuery(this)))

    /** The source does not matter here: there is no cache. */
    fun get(source: Source): Task<QuerySnapshot> = get()

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.watch({ firestore.runQuery(this) }) { state ->
            @Suppress("UNCHECKED_CAST")
            listener.onEvent(snapshotOf(state as List<Pair<String, Map<String, Any?>>>), null)
        }

    private fun snapshotOf(rows: List<Pair<String, Map<String, Any?>>>): QuerySnapshot =
        QuerySnapshot(rows.map { (id, data) ->
            DocumentSnapshot(DocumentReference(firestore, "$collectionPath/$id"), @Suppress("UNCHECKED_CAST") (FirebaseFirestore.deepCopy(data) as Map<String, Any?>))
        })
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path) {

    val id: String get() = collectionPath.substringAfterLast('/')
    val path: String get() = collectionPath

    /**
     * No path check here, unlike the SDK, which throws IllegalArgumentException when the combined
     * path does not name a document.
     */
    fun document(documentPath: String): DocumentReference =
        DocumentReference(firestore, "$collectionPath/${documentPath.trim('/')}")

    /** A new document id of 20 random letters and digits. */
    fun document(): DocumentReference {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return document((1..20).map { chars.random() }.joinToString(""))
    }
}
