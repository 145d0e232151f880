package com.selverix.watchvideoearncash.ui.screens.reward

/**
 * Key function that returns null for every item, whatever is passed.
 */
internal object TaskVisitItemKeyNull : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
