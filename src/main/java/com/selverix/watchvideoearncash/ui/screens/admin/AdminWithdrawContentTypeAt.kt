/*
 * Maps a list index to the content type that contentType computes for the item at that index.
 */
package com.selverix.watchvideoearncash.ui.screens.admin

internal class AdminWithdrawContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
