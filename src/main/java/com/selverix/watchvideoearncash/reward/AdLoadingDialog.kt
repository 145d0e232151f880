package com.selverix.watchvideoearncash.reward

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * Shown while a rewarded ad loads. It cannot be dismissed; it goes when show turns false.
 */
@Composable
fun AdLoadingDialog(show: Boolean) {
    if (!show) return
    Dialog(onDismissRequest = {}) {
        Column(
            modifier = Modifier
                .background(AppColors.Card, RoundedCornerShape(20.dp))
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(color = AppColors.PrimaryGreen)
            Spacer(Modifier.height(12.dp))
            Text("Loading ad...", color = AppColors.White)
        }
    }
}
