/*
 * Draws one row of a lazy list: the item at the given index inside a dark, rounded Card whose body
 * is AdminWithdrawCardContent. The selection, processing, reason and dialog state holders are
 * passed straight through, so the card content and the reject button read and write the same
 * state.
 */
package com.selverix.watchvideoearncash.ui.screens.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class AdminWithdrawItemContent(
    private val items: List<AdminWithdrawItem>,
    private val processingId: MutableState<String>,
    private val selectedItem: MutableState<AdminWithdrawItem?>,
    private val rejectReason: MutableState<String>,
    private val showRejectDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // items.get throws if index is outside the list, so the caller must pass an index below
        // items.size.
        val item = items.get(index)
        Card(
            colors =
                CardDefaults.cardColors(
                    containerColor = Color(0xFF13203A)
                ),
            shape = RoundedCornerShape(20.dp),
        ) {
            AdminWithdrawCardContent(
                item,
                processingId,
                selectedItem,
                rejectReason,
                showRejectDialog
            )
        }
    }
}
