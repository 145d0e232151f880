/*
 * Maps a grid index to its WithdrawMethod and hands it, with the span scope, to the wrapped span
 * lambda.
 */
package com.selverix.watchvideoearncash.ui.screens.withdraw

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class WithdrawScreenItemSpan(
    private val span: Function2<LazyGridItemSpanScope, WithdrawMethod, GridItemSpan>,
    private val items: List<WithdrawMethod>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override operator fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan = span(scope, items[i])
}
