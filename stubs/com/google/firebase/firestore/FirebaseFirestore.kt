// Stand-in for the Firestore SDK, which is not served: a small in-memory document store; only the
// members this app calls. One store per JVM. Every read and write locks on the FirebaseFirestore
// instance (so a caller may also hold that lock around several calls to make them one atomic step).
// Snapshot listeners are called on the Android main thread.
@file:Suppress("UNCHECKED_CAST")

package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonElement

class FirebaseFirestore private constructor() {

    /** Document path ("users/u1", "users/u1/notifications/n1") -> fields. */
    private val docs = HashMap<String, MutableMap<String, Any?>>()
    private val watches = ArrayList<Watch>()

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(this, collectionPath.trim('/'))

    // ---- internal: reads ----

    internal fun readDoc(path: String): Map<String, Any?>? = synchronized(this) {
        docs[path]?.let { deepCopy(it) as Map<String, Any?> }
    }

    internal fun runQuery(query: Query): List<Pair<String, Map<String, Any?>>> = synchronized(this) {
        val prefix = query.collectionPath + "/"
        var rows = docs.entries
            .filter { it.key.startsWith(prefix) && it.key.indexOf('/', prefix.length) < 0 }
            .map { it.key.substring(prefix.length) to it.value }
            .filter { (_, data) ->
                query.filters.all { (field, value) ->
                    hasPath(data, field) && valuesEqual(getPath(data, field), value)
                }
            }
            .sortedBy { it.first }
        if (query.orders.isNotEmpty()) {
            rows = rows.filter { (_, data) -> query.orders.all { hasPath(data, it.first) } }
            // Ties keep ascending document-id order even when the last order is DESCENDING, while
            // Firestore breaks ties by id in the direction of the last order.
            rows = rows.sortedWith { a, b ->
                var result = 0
                for ((field, direction) in query.orders) {
                    val c = compareValues(getPath(a.second, field), getPath(b.second, field))
                    if (c != 0) {
                        result = if (direction == Query.Direction.DESCENDING) -c else c
                        break
                    }
                }
                result
            }
        }
        rows.map { (id, data) -> id to (deepCopy(data) as Map<String, Any?>) }
    }

    // ---- internal: writes ----

    /** Replaces the document (creating it when missing). */
    internal fun setDoc(path: String, data: Any): Task<Void> {
        synchronized(this) {
            val fields = normalize(data) as? Map<*, *>
                ?: return Tasks.forException(IllegalArgumentException("set() needs a map or an object"))
            @Suppress("UNCHECKED_CAST")
            docs[path] = resolve(docs[path], fields) as MutableMap<String, Any?>
            changed()
        }
        // The task is already complete on return, while the SDK's task completes only when the
        // server accepts the write.
        return Tasks.forResult<Void>(null)
    }

    /** Changes the given fields (dotted keys are nested field paths); fails when the document is missing. */
    internal fun updateDoc(path: String, updates: Map<String, Any?>): Task<Void> {
        synchronized(this) {
            val doc = docs[path] ?: return Tasks.forException(
                FirebaseFirestoreException(
                    "NOT_FOUND: No document to update: $path",
                    FirebaseFirestoreException.Code.NOT_FOUND
                )
            )
            for ((fieldPath, value) in updates) {
                val parts = fieldPath.split('.')
                var target: MutableMap<String, Any?> = doc
                for (part in parts.dropLast(1)) {
                    @Suppress("UNCHECKED_CAST")
                    val next = target[part] as? MutableMap<String, Any?> ?: LinkedHashMap<String, Any?>()
                    target[part] = next
                    target = next
                }
                val leaf = parts.last()
                target[leaf] = resolve(target[leaf], normalize(value))
            }
            changed()
        }
        return Tasks.forResult<Void>(null)
    }

    internal fun deleteDoc(path: String): Task<Void> {
        synchronized(this) {
            if (docs.remove(path) != null) changed()
        }
        return Tasks.forResult<Void>(null)
    }

    // ---- internal: listeners ----

    private class Watch(val state: () -> Any?, val deliver: (Any?) -> Unit) : ListenerRegistration {
        @Volatile var active = true
        var last: Any? = null
        override fun remove() {
            active = false
        }
    }

    /** Delivers state() now (posted) and again after every write that changes it, until removed. */
    internal fun watch(state: () -> Any?, deliver: (Any?) -> Unit): ListenerRegistration {
        val w = Watch(state, deliver)
        synchronized(this) {
            watches.removeAll { !it.active }
            w.last = state()
            watches.add(w)
            val first = w.last
            post { if (w.active) w.deliver(first) }
        }
        return w
    }

    private fun changed() {
        watches.removeAll { !it.active }
        for (w in watches.toList()) {
            val now = w.state()
            if (now != w.last) {
                w.last = now
                post { if (w.active) w.deliver(now) }
            }
        }
    }

    /** Looked up at each call, so a host that replaces the main looper is still served. */
    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared

        internal val gson = Gson()

        /** Stored form: Int/Short/Byte -> Long, Float -> Double, maps and lists copied, objects via Gson. */
        internal fun normalize(v: Any?): Any? = when (v) {
            // Objects reach Gson in the last branch. Gson reads declared fields, ignores Firestore
            // annotations and writes a Date as a string, whereas the SDK maps public getters and
            // fields and stores dates as timestamps.
            null, is String, is Boolean, is Long, is Double, is FieldValue -> v
            is Int, is Short, is Byte -> v.toLong()
            is Float -> v.toDouble()
            is Number -> v.toString().toLongOrNull() ?: v.toDouble()
            is Char -> v.toString()
            is Enum<*> -> v.name
            is Map<*, *> -> LinkedHashMap<String, Any?>().also { m ->
                v.forEach { (k, x) -> m[k.toString()] = normalize(x) }
            }
            is Collection<*> -> v.mapTo(ArrayList()) { normalize(it) }
            is Array<*> -> v.mapTo(ArrayList()) { normalize(it) }
            else -> fromJson(gson.toJsonTree(v))
        }

        internal fun fromJson(e: JsonElement): Any? = when {
            e.isJsonNull -> null
            e.isJsonObject -> LinkedHashMap<String, Any?>().also { m ->
                e.asJsonObject.entrySet().forEach { m[it.key] = fromJson(it.value) }
            }
            e.isJsonArray -> e.asJsonArray.mapTo(ArrayList()) { fromJson(it) }
            e.asJsonPrimitive.isBoolean -> e.asBoolean
            e.asJsonPrimitive.isString -> e.asString
            else -> when (val n = e.asNumber) {
                is Double, is Float -> n.toDouble()
                is Long, is Int, is Short, is Byte -> n.toLong()
                else -> n.toString().toLongOrNull() ?: n.toDouble()
            }
        }

        /** Applies FieldValue sentinels in a normalized new value against the old value at the same place. */
        private fun resolve(old: Any?, new: Any?): Any? = when (new) {
            is FieldValue -> new.applyTo(old)
            is Map<*, *> -> LinkedHashMap<String, Any?>().also { m ->
                new.forEach { (k, x) -> m[k as String] = resolve((old as? Map<*, *>)?.get(k), x) }
            }
            else -> new
        }

        internal fun deepCopy(v: Any?): Any? = when (v) {
            is Map<*, *> -> LinkedHashMap<String, Any?>().also { m -> v.forEach { (k, x) -> m[k as String] = deepCopy(x) } }
            is List<*> -> v.mapTo(ArrayList()) { deepCopy(it) }
            else -> v
        }

        internal fun hasPath(data: Map<String, Any?>, path: String): Boolean {
            val parts = path.split('.')
            var cur: Map<*, *> = data
            for (part in parts.dropLast(1)) cur = cur[part] as? Map<*, *> ?: return false
            return cur.containsKey(parts.last())
        }

        internal fun getPath(data: Map<String, Any?>?, path: String): Any? {
            var cur: Any? = data
            for (part in path.split('.')) cur = (cur as? Map<*, *>)?.get(part) ?: return null
            return cur
        }

        internal fun valuesEqual(a: Any?, b: Any?): Boolean =
            if (a is Number && b is Number) {
                if (a is Long && b is Long) a == b else a.toDouble() == b.toDouble()
            } else a == b

        /**
         * Everything else, arrays and maps included, shares one rank here, so such values tie.
         * Firestore orders them after strings, by type and then by content.
         */
        private fun rank(v: Any?): Int = when (v) {
            null -> 0
            is Boolean -> 1
            is Number -> 2
            is String -> 3
            else -> 4
        }

        private fun compareValues(a: Any?, b: Any?): Int = when {
            a is Number && b is Number ->
                if (a is Long && b is Long) a.compareTo(b) else a.toDouble().compareTo(b.toDouble())
            // Strings are compared in UTF-16 order here, while Firestore sorts them by UTF-8
            // bytes. So a character above U+FFFF sorts before one in U+E000..U+FFFF here, but
            // after it there.
            a is String && b is String -> a.compareTo(b)
            a is Boolean && b is Boolean -> a.compareTo(b)
            else -> rank(a).compareTo(rank(b))
        }
    }
}
