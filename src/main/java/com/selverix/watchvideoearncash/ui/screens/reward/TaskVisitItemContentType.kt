/*
 * Turns an item-based content-type function into an index-based one by looking up the task at that
 * index in items.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

import com.selverix.watchvideoearncash.data.model.WebVisitTask

internal class TaskVisitItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<WebVisitTask>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
