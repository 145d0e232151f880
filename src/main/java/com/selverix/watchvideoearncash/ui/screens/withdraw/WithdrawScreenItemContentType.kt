package com.selverix.watchvideoearncash.ui.screens.withdraw

import kotlin.jvm.internal.Lambda

class WithdrawScreenItemContentType(
    private val contentType: Function1<WithdrawMethod, Any?>,
    private val items: List<WithdrawMethod>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    /**
     * Returns the content type for items[i], which may be null.
     */
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
