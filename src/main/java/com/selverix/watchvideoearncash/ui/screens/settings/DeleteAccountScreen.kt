/*
 * Shows a warning screen about account deletion and deletes the account only after a second
 * confirmation. The red button sets showDialog, which brings up a confirmation dialog. Only that
 * dialog's Delete button calls UserViewModel.deleteAccount. The result arrives through a callback,
 * and onDeleteSuccess runs only when that callback reports true. The showDialog flag is the only
 * state here, and the button and every dialog action share it.
 */
package com.selverix.watchvideoearncash.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selverix.watchvideoearncash.viewmodel.UserViewModel

/**
 * onBack is wired only to the top bar arrow. onDeleteSuccess is invoked only from the
 * deleteAccount callback, so a failed deletion leaves the user on this screen without any message.
 */
@Composable
fun DeleteAccountScreen(userViewModel: UserViewModel, onBack: () -> Unit, onDeleteSuccess: () -> Unit) {
    // remember keeps this flag only while the composable stays in the composition. It is set true
    // by the red button and cleared by Cancel, by Delete and by dismissing the dialog.
    var showDialog by remember { mutableStateOf(false) }

    // The Scaffold and the Column paint the same dark background. The Column applies the
    // Scaffold's inner padding first and then its own 24dp padding, so content stays clear of the
    // top bar.
    Scaffold(
        topBar = { CenterAlignedTopAppBar(title = { Text("Delete Account") }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Back", tint = androidx.compose.ui.graphics.Color.White) }
        }, colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = androidx.compose.ui.graphics.Color(0xFF081120)))
        }, containerColor = androidx.compose.ui.graphics.Color(0xFF081120)
    ) { padding ->
        Column(Modifier.fillMaxSize().background(androidx.compose.ui.graphics.Color(0xFF081120)).padding(padding).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Spacer(modifier = Modifier.height(40.dp))
            Text("Delete Account", color = androidx.compose.ui.graphics.Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
            Icon(Icons.Default.Warning, contentDescription = null, modifier = Modifier.size(72.dp), tint = androidx.compose.ui.graphics.Color(0xFFE53935))
            Spacer(Modifier.height(24.dp))
            Text("Deleting your account will permanently remove your profile, coins, rewards, withdrawal history and all associated data.\n\nThis action cannot be undone.", color = androidx.compose.ui.graphics.Color(0xFF9AA5B1), fontSize = 16.sp, lineHeight = 26.sp)
            // In the full-size Column, weight 1f takes all leftover height. This pushes the card
            // and the Delete button toward the bottom of the screen.
            Spacer(Modifier.weight(1f))
            Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = androidx.compose.ui.graphics.Color(0xFF2A1A1A))) { Text("• Your posts and reports will be deleted\n• Your coins and rewards will be lost\n• You will need to create a new account to continue", color = androidx.compose.ui.graphics.Color(0xFFCCCCCC), fontSize = 14.sp, lineHeight = 28.sp, modifier = Modifier.padding(16.dp)) }
            // This button deletes nothing by itself. It only opens the confirmation dialog.
            Button(onClick = { showDialog = true }, modifier = Modifier.fillMaxWidth().height(56.dp), shape = RoundedCornerShape(18.dp), colors = ButtonDefaults.buttonColors(containerColor = androidx.compose.ui.graphics.Color(0xFFD32F2F))) { Text("Delete My Account", fontSize = 16.sp, fontWeight = FontWeight.Bold) }
            Spacer(Modifier.height(20.dp))
        }

        // The dialog is composed only while showDialog is true. Setting the flag to false from any
        // action removes it on the next recomposition.
        if (showDialog) {
            // Delete hides the dialog before deletion starts, so it is not shown while
            // deleteAccount runs. A false result is ignored. Tapping outside the dialog or
            // pressing back goes through onDismissRequest, which only hides the dialog.
            AlertDialog(onDismissRequest = { showDialog = false }, title = { Text("Are you sure?") }, text = { Text("Your account will be permanently deleted. You cannot undo this action.") },
                confirmButton = { Button(onClick = { showDialog = false; userViewModel.deleteAccount { success -> if (success) onDeleteSuccess() } }, colors = ButtonDefaults.buttonColors(containerColor = androidx.compose.ui.graphics.Color(0xFFD32F2F))) { Text("Delete", fontWeight = FontWeight.Bold) } },
                dismissButton = { OutlinedButton(onClick = { showDialog = false }) { Text("Cancel") } }, containerColor = androidx.compose.ui.graphics.Color(0xFF182544))
        }
    }
}
