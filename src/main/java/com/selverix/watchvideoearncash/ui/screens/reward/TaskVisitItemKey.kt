/*
 * Turns an item-based key function into an index-based one for lazy lists, passing items[index] to
 * key.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

import com.selverix.watchvideoearncash.data.model.WebVisitTask

internal class TaskVisitItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<WebVisitTask>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
