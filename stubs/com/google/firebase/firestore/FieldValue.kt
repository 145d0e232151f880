// Stand-in for the Firestore SDK's FieldValue (not served): write-time transforms applied by the
// in-memory store in FirebaseFirestore.kt; only the members this app calls.
package com.google.firebase.firestore

abstract class FieldValue internal constructor() {

    /** The value stored when this transform meets the field's current value (null when missing). */
    internal abstract fun applyTo(old: Any?): Any?

    private class Increment(val by: Number) : FieldValue() {
        override fun applyTo(old: Any?): Any? = when {
            old !is Number -> by
            old is Long && by is Long -> old + by
            else -> old.toDouble() + by.toDouble()
        }
    }

    private class ArrayUnion(val elements: List<Any?>) : FieldValue() {
        override fun applyTo(old: Any?): Any? {
            val list = ArrayList((old as? List<*>) ?: emptyList<Any?>())
            for (e in elements) if (list.none { FirebaseFirestore.valuesEqual(it, e) }) list.add(e)
            return list
        }
    }

    companion object {
        @JvmStatic
        fun increment(l: Long): FieldValue = Increment(l)

        @JvmStatic
        fun increment(d: Double): FieldValue = Increment(d)

        @JvmStatic
        fun arrayUnion(vararg elements: Any?): FieldValue =
            ArrayUnion(elements.map { FirebaseFirestore.normalize(it) })
    }
}
