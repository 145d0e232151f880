/*
 * Fills a button's Row with either a 20 dp white spinner or a bold APPLY label, chosen by
 * isApplying. Because the flag is a MutableState read during composition, flipping it recomposes
 * this content.
 */
package com.selverix.watchvideoearncash.ui.screens.refer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.ReferApplyButtonContent(
    isApplying: MutableState<Boolean>
) {
    // Reading value here makes this composable a reader of the flag, so it redraws when the flag
    // changes.
    if (isApplying.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White
        )
    } else {
        Text(
            "APPLY",
            fontWeight = FontWeight.Bold
        )
    }
}
