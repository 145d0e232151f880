// Stand-ins for small Firestore SDK types (not served): listener interfaces, Source, the exception
// and the mapping annotations; only the members this app calls.
package com.google.firebase.firestore

/** Called with a snapshot; the error is always null in this stand-in. */
fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

interface ListenerRegistration {
    /** Stops further calls; a call already posted to the main thread is dropped too. */
    fun remove()
}

enum class Source { DEFAULT, SERVER, CACHE }

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    /**
     * Only NOT_FOUND exists here, unlike the SDK's Code, which has many more values such as
     * PERMISSION_DENIED and UNAVAILABLE.
     */
    enum class Code { NOT_FOUND }
}

/** Marker only: Gson (used by toObject) ignores fields that have no property anyway. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class IgnoreExtraProperties

/** Marker only: names a property's document field; Gson reads the field name, which is the same. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class PropertyName(val value: String)
