// Stand-in for the Firestore SDK's DocumentSnapshot and QuerySnapshot (not served): read-only
// copies of documents of the in-memory store in FirebaseFirestore.kt; only the members this app calls.
package com.google.firebase.firestore

class DocumentSnapshot internal constructor(
    private val ref: DocumentReference,
    private val fields: Map<String, Any?>?
) {
    val id: String get() = ref.id

    fun exists(): Boolean = fields != null

    /** A field's value; a dotted name reads a nested field. Whole numbers come back as Long. */
    fun get(field: String): Any? = FirebaseFirestore.getPath(fields, field)

    /**
     * A field of another type gives null here, unlike the SDK, which throws RuntimeException; the
     * same holds for getLong, getDouble and getBoolean.
     */
    fun getString(field: String): String? = get(field) as? String
    fun getLong(field: String): Long? = (get(field) as? Number)?.toLong()
    fun getDouble(field: String): Double? = (get(field) as? Number)?.toDouble()
    fun getBoolean(field: String): Boolean? = get(field) as? Boolean

    /**
     * The document mapped onto valueType by Gson (map -> JSON tree -> object); null when the document
     * does not exist. A String property named "id" gets the document id when the document has no non-empty "id".
     */
    fun <T> toObject(valueType: Class<T>): T? {
        val data = fields ?: return null
        val map = LinkedHashMap(data)
        if ((map["id"] as? String).isNullOrEmpty() &&
            valueType.declaredFields.any { it.name == "id" && it.type == String::class.java }
        ) map["id"] = id
        val gson = FirebaseFirestore.gson
        return gson.fromJson(gson.toJsonTree(map), valueType)
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()
    fun size(): Int = documents.size
}
