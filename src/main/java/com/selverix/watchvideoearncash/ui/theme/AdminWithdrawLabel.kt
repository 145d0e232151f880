/*
 * Emits an 18 dp admin icon, an 8 dp gap and bold text with no container of its own. The caller's
 * layout, such as a Button's row content, places them side by side. The icon has no description
 * because the text labels it.
 */
package com.selverix.watchvideoearncash.ui.theme

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The label of Profile's admin button, which opens the admin's withdraw requests.
 */
@Composable
fun AdminWithdrawLabel() {
    Icon(
        imageVector = Icons.Default.AdminPanelSettings,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(8.dp))
    Text(text = "Admin Withdraw Requests", fontWeight = FontWeight.Bold)
}
