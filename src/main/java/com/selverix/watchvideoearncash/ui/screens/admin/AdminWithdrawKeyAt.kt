/*
 * Maps a list index to the key that key computes for the item at that index.
 */
package com.selverix.watchvideoearncash.ui.screens.admin

internal class AdminWithdrawKeyAt(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
