/*
 * Maps a list index to its WithdrawMethod and returns the wrapped lambda's key for it.
 */
package com.selverix.watchvideoearncash.ui.screens.withdraw

class WithdrawScreenItemKey(
    private val key: Function1<WithdrawMethod, Any>,
    private val items: List<WithdrawMethod>,
) : Function1<Int, Any> {
    override operator fun invoke(i: Int): Any = key(items[i])
}
