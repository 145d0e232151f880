/*
 * Labels a button in a Row from isSuccess, read on each recomposition: true shows CLAIMED and
 * false shows TRY AGAIN, both in bold.
 */
package com.selverix.watchvideoearncash.ui.screens.refer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.ClaimButtonContent(
    isSuccess: MutableState<Boolean>
) {
    Text(
        if (isSuccess.value) "CLAIMED" else "TRY AGAIN",
        fontWeight = FontWeight.Bold
    )
}
