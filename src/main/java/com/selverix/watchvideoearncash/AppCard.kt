package com.selverix.watchvideoearncash

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * The app's rounded card. [tinted] gives it a green wash, [highlighted] a green border, [elevation]
 * a shadow. [blurBackground] is asked for by cards shown over other content (dialogs); the fill is
 * opaque, so nothing behind shows through either way.
 */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(14.dp),
    tinted: Boolean = false,
    highlighted: Boolean = false,
    elevation: Boolean = false,
    blurBackground: Boolean = false,
    content: @Composable ColumnScope.() -> Unit
) {
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier = modifier
            .then(if (elevation) Modifier.shadow(8.dp, shape) else Modifier)
            .background(if (tinted) AppColors.DarkGreen else AppColors.Card, shape)
            .then(if (highlighted) Modifier.border(1.dp, AppColors.Border, shape) else Modifier)
            .padding(padding),
        content = content
    )
}
