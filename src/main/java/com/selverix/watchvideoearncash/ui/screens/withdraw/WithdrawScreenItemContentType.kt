/*
 * Maps a list index to its WithdrawMethod and returns that method's content type.
 */
package com.selverix.watchvideoearncash.ui.screens.withdraw

class WithdrawScreenItemContentType(
    private val contentType: Function1<WithdrawMethod, Any?>,
    private val items: List<WithdrawMethod>,
) : Function1<Int, Any?> {
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
