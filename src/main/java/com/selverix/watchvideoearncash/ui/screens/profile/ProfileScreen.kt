/*
 * Builds the profile tab as one scrollable Compose column: a header with avatar, name, level and
 * notification bell, a row of four stat cards, an XP progress bar, and a menu of account, support
 * and sign-out entries. User data comes from UserViewModel's observed state, and three
 * LaunchedEffects do side work: one checks the Firestore admins collection, one loads the user if
 * none is loaded, and one subscribes to unread-notification updates. Local remembered flags drive
 * the admin button and the logout and login-required dialogs. Guest mode changes several displayed
 * values and sends Refer and Withdraw taps to the login prompt instead of navigating.
 */
package com.selverix.watchvideoearncash.ui.screens.profile

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Support
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.selverix.watchvideoearncash.AppCard
import com.selverix.watchvideoearncash.data.repository.NotificationRepository
import com.selverix.watchvideoearncash.managers.GoogleAuthHelper
import com.selverix.watchvideoearncash.ui.components.LoginRequiredDialog
import com.selverix.watchvideoearncash.ui.components.NotificationBell
import com.selverix.watchvideoearncash.ui.theme.AppColors
import com.selverix.watchvideoearncash.utils.rememberHaptic
import com.selverix.watchvideoearncash.utils.getLevelTitle
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

/**
 * The launcher and helper are always used together to start Google sign-in, from the link-account
 * item and from the login-required dialog; onLogout defaults to a no-op and runs only when the
 * logout dialog confirms.
 */
@Composable
fun ProfileScreen(
    googleSignInLauncher: ActivityResultLauncher<android.content.Intent>,
    googleAuthHelper: GoogleAuthHelper,
    userViewModel: UserViewModel,
    navController: NavHostController,
    onLogout: () -> Unit = {}
) {
    val haptic = rememberHaptic()
    val context = LocalContext.current
    val firestore = FirebaseFirestore.getInstance()
    // Starts false, so the admin button stays hidden until the lookup succeeds; if the read never
    // succeeds the flag keeps its false value.
    var isAdmin by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        // With no signed-in user the effect ends at once and isAdmin stays false; because it is
        // keyed on Unit, it does not rerun on a later sign-in while this screen stays composed.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return@LaunchedEffect
        firestore.collection("admins")
            .document(uid)
            .get()
            .addOnSuccessListener {
                // Admin status depends only on whether a document exists under the user's uid;
                // none of its fields are read.
                isAdmin = it.exists()
            }
    }
    // These delegated reads make the screen recompose whenever the view model's user, guest flag
    // or guest coin count changes.
    val user by userViewModel.userState
    val guest by userViewModel.isGuestMode
    val gCoins by userViewModel.guestCoins
    var hasUnreadNotifications by remember { mutableStateOf(false) }
    var showLoginRequired by remember { mutableStateOf(false) }

    var showLogoutDialog by remember { mutableStateOf(false) }
    // Keyed on the view model, so it runs once per instance, and it loads the user only when none
    // is loaded yet.
    LaunchedEffect(userViewModel) {
        if (user == null) {
            userViewModel.loadCurrentUser()
        }
    }

    LaunchedEffect(Unit) {
        // The callback may fire many times; each call overwrites the flag that the bell in the
        // header shows.
        NotificationRepository().listenForUnreadNotifications {
            hasUnreadNotifications = it
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.Background)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {

        Spacer(Modifier.height(18.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {

            Box(
                modifier = Modifier
                    .size(70.dp)
                    .clip(CircleShape)
                    .background(AppColors.Card),
                contentAlignment = Alignment.Center
            ) {
                // A null user or a null or blank URL falls through to the letter avatar.
                if (!user?.photoUrl.isNullOrBlank()) {
                    AsyncImage(
                        model = user?.photoUrl,
                        contentDescription = "Profile",
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // Guest mode always shows "G"; otherwise a name "alice" gives "A", and a
                    // missing or empty name gives "S".
                    val initial = if (guest) "G"
                    else user?.name?.firstOrNull()?.toString()?.uppercase() ?: "S"

                    Text(
                        text = initial,
                        color = AppColors.PrimaryGreen,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            Spacer(Modifier.width(10.dp))

            Column {

                Text(
                    text = user?.name ?: "Guest User",
                    color = AppColors.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(Modifier.height(2.dp))
                // A missing level counts as 1 for both the number and the title, e.g. level 3
                // gives "Lv.3 • " followed by getLevelTitle(3).
                Text(
                    text = "Lv.${user?.level ?: 1} • ${getLevelTitle(user?.level ?: 1)}",
                    color = AppColors.PrimaryGreen,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Spacer(modifier = Modifier.weight(1f))

            NotificationBell(
                hasUnread = hasUnreadNotifications,
                onClick = {
                    haptic()
                    navController.navigate("notifications")
                }
            )
        }

        Spacer(Modifier.height(10.dp))

        // ----------------------------
        // Stats Card (Compact & Balanced)
        // ----------------------------

        val balanceTitle = if (guest) "Guest" else "Balance"
        // Non-guest balance is coins times 0.0001 shown with two decimals, e.g. 12345 coins gives
        // 1.2345 and so "$1.23"; a guest with 40 coins sees "40/300".
        val balanceValue =
            if (guest) "${gCoins}/300" else "$" + String.format("%.2f", (user?.coins ?: 0) * 0.0001)
        val coinsValue = if (guest) gCoins.toString() else (user?.coins ?: 0).toString()
        // Treats createdAt as epoch milliseconds; whole elapsed days plus one makes the signup day
        // count as day 1, so 36 hours after signup gives 1 + 1 = 2, and no user gives 1.
        val days = user?.let { ((System.currentTimeMillis() - it.createdAt) / 86400000L + 1L).toInt() } ?: 1

        // XP progress within the current level
        val xpPerLevel = 100
        // Progress is the remainder within each 100-XP block: 250 XP gives 50, a fraction of 0.5
        // and 50%; a negative remainder is clamped to 0 on the next line.
        val currentXpInLevel = (user?.xp ?: 0) % xpPerLevel
        val xpFraction = (currentXpInLevel.toFloat() / xpPerLevel.toFloat()).coerceIn(0f, 1f)
        val xpPercentage = (xpFraction * 100).toInt()

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Weights of 1.2, 1, 1 and 1 give the balance card 1.2/4.2, about 29%, of the width
            // left after the 6dp gaps.
            StatCard(
                title = balanceTitle, // Guest / Balance
                value = balanceValue,
                modifier = Modifier.weight(1.2f) // Balance is broad
            )
            StatCard(
                title = "Coins",
                value = coinsValue,
                modifier = Modifier.weight(1f)
            )
            StatCard(
                title = "XP",
                value = (user?.xp ?: 0).toString(),
                modifier = Modifier.weight(1f)
            )
            StatCard(
                title = "Days",
                value = days.toString(),
                modifier = Modifier.weight(1f)
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        AppCard(
            modifier = Modifier.fillMaxWidth(),
            tinted = true
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "Level Progress",
                    color = AppColors.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )

                Text(
                    text = "$xpPercentage%",
                    color = AppColors.PrimaryGreen,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Progress bar
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(7.dp)
                    .clip(RoundedCornerShape(50))
                    .background(AppColors.ProgressBg)
            ) {
                // The fill's width is the XP fraction of the track, so 0.5 covers half of it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(xpFraction.coerceIn(0f, 1f))
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(50))
                        .background(AppColors.PrimaryGreen)
                )
            }
        }

        Spacer(Modifier.height(12.dp))

        // ----------------------------
        // Menu
        // ----------------------------

        SectionTitle("ACCOUNT")


        // Shown whenever the user has no email, which includes a null user and guest mode.
        if (user?.email.isNullOrEmpty()) {
            ProfileItem(
                icon = Icons.Default.AccountCircle,
                title = "Link Google Account",
                onClick = {
                    haptic()
                    googleAuthHelper.signIn(googleSignInLauncher)
                }
            )
        }

        ProfileItem(
            icon = Icons.Default.Notifications,
            title = "Notifications",
            onClick = { navController.navigate("notifications") }
        )

        ProfileItem(
            icon = Icons.Default.Settings,
            title = "Settings",
            onClick = { navController.navigate("settings") }
        )

        // Guests get the login prompt instead of the refer screen; the Withdraw item below works
        // the same way.
        ProfileItem(
            icon = Icons.Default.Group,
            title = "Refer & Earn",
            onClick = {
                if (guest) showLoginRequired = true
                else navController.navigate("refer")
            }
        )

        ProfileItem(
            icon = Icons.Default.AccountBalanceWallet,
            title = "Withdraw",
            onClick = {
                if (guest) showLoginRequired = true
                else navController.navigate("withdraw")
            }
        )
        // The button appears only after the Firestore admin check has set isAdmin to true.
        if (isAdmin) {
            Button(
                onClick = {
                    haptic()
                    navController.navigate("adminWithdraw")
                }
            ) {
                com.selverix.watchvideoearncash.ui.theme.AdminWithdrawLabel()
            }
        }

        Spacer(Modifier.height(10.dp))

        SectionTitle("SUPPORT")

        // Each support entry opens its page through an ACTION_VIEW intent started from the
        // composable's context.
        ProfileItem(
            icon = Icons.Default.Support,
            title = "Support",
            onClick = {
                context.startActivity(
                    android.content.Intent(
                        android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse("https://pages.example/watch-video-earn-pages/support.html")
                    )
                )
            }
        )

        ProfileItem(
            icon = Icons.Default.Shield,
            title = "Privacy Policy",
            onClick = {
                context.startActivity(
                    android.content.Intent(
                        android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse("https://pages.example/watch-video-earn-pages/privacy.html")
                    )
                )
            }
        )

        ProfileItem(
            icon = Icons.Default.Description,
            title = "Terms & Conditions",
            onClick = {
                context.startActivity(
                    android.content.Intent(
                        android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse("https://pages.example/watch-video-earn-pages/terms.html")
                    )
                )
            }
        )

        Spacer(Modifier.height(10.dp))

        // Tapping only opens the confirmation dialog; onLogout itself runs from the dialog's
        // confirm action.
        ProfileItem(
            icon = Icons.Default.Logout,
            title = "Sign Out",
            color = Color.Red,
            onClick = {
                haptic()
                showLogoutDialog = true
            }
        )

        Spacer(Modifier.height(20.dp))

        // The content callback sets the dialog's visibility to whatever value it passes. The
        // screen's onLogout is forwarded unchanged.
        if (showLogoutDialog) {
            // A back press or an outside tap closes the dialog by clearing the flag.
            Dialog(onDismissRequest = { showLogoutDialog = false }) {
                LogoutDialogContent(haptic = haptic, onConfirm = onLogout) {
                    showLogoutDialog = it
                }
            }
        }

        if (showLoginRequired) {
            // The login action hides the dialog first and then starts Google sign-in with the same
            // launcher as the link-account item.
            LoginRequiredDialog(
                onLoginClick = {
                    showLoginRequired = false
                    googleAuthHelper.signIn(googleSignInLauncher)
                },
                onDismiss = { showLoginRequired = false }
            )
        }
    }
}

// ----------------------------
// Components
// ----------------------------

@Composable
fun SectionTitle(title: String) {
    Text(
        text = title,
        color = AppColors.TextSecondary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(Modifier.height(10.dp))
}

/**
 * A fixed 78dp height keeps all four cards in the row the same height, whatever their values hold.
 */
@Composable
fun StatCard(title: String, value: String, modifier: Modifier = Modifier) {
    AppCard(
        modifier = modifier
            .height(78.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = value,
                color = AppColors.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,     // Prevent multi-line wrapping
                softWrap = false  // Ensure clean cut if too long
            )
            Spacer(Modifier.height(0.dp))
            Text(
                text = title,
                color = AppColors.TextSecondary,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Haptic feedback fires for every item before the caller's onClick runs, so callers need not
 * trigger it for a plain tap.
 */
@Composable
fun ProfileItem(
    icon: ImageVector,
    title: String,
    onClick: () -> Unit = {},
    color: Color = AppColors.White  // Accept color parameter
) {
    val haptic = rememberHaptic()
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp)
            .clickable {
                haptic()
                onClick()
            },
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(
            containerColor = AppColors.Card
        ),
        border = androidx.compose.foundation.BorderStroke(
            width = 1.dp,
            color = AppColors.PrimaryGreen.copy(alpha = 0.1f)
        )
    ) {
        // The icon, title and color are drawn by ProfileItemContent; color defaults to white, and
        // Sign Out passes red.
        ProfileItemContent(icon = icon, title = title, color = color)
    }
}
