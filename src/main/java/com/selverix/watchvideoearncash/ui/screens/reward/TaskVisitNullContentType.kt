/*
 * Supplies a null content type for every item, matching lazy lists' default, so all items share
 * one type.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

/**
 * Content type function that returns null for every item, whatever is passed.
 */
internal object TaskVisitNullContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
