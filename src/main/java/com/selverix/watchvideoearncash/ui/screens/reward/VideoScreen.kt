/*
 * Shows a list of rewarded ads with a daily progress bar, and lets the user watch one ad at a time
 * for coins. Each ad row runs its own once-per-second ticker. The ticker compares the ad's
 * last-watched time in the user's videoCooldowns with the cooldown from settings, and the result
 * enables the button or shows a countdown on it. Tapping a button shows a rewarded ad through
 * AdMobManager. When the reward is earned, the screen claims it through UserViewModel. A
 * successful claim bumps the confetti counter shared across all rows and reloads the user, which
 * brings in the new count and cooldowns.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Stars
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selverix.watchvideoearncash.AppCard
import com.selverix.watchvideoearncash.R
import com.selverix.watchvideoearncash.ads.AdMobManager
import com.selverix.watchvideoearncash.reward.ConfettiAnimation
import com.selverix.watchvideoearncash.viewmodel.SettingsViewModel
import com.selverix.watchvideoearncash.viewmodel.UserViewModel
import kotlinx.coroutines.delay

/**
 * Reads user and settings state straight from the two view models on each recomposition, so
 * counts, limits and cooldowns follow whatever those states currently hold.
 */
@Composable
fun VideoScreen(
    userViewModel: UserViewModel,
    settingsViewModel: SettingsViewModel,
    onBack: () -> Unit
) {
    val context = LocalContext.current

    val settingsState = settingsViewModel.settingsState
    val userState = userViewModel.userState

    // Rebuilt on every recomposition. Each id is used both as the key into videoCooldowns and as
    // the argument to claimVideoAdReward. ad.bonus decides the card highlight, the icon and its
    // tint.
    val ads = listOf(
        RewardAdItem("ad_1", "Quick Reward Ad", 15),
        RewardAdItem("ad_2", "Bonus Reward Ad", 20, true),
        RewardAdItem("ad_3", "Mega Reward Ad", 25, true),
        RewardAdItem("ad_4", "Instant Coins Ad", 30),
        RewardAdItem("ad_5", "Premium Reward Ad", 35, true),
        RewardAdItem("ad_6", "Super Reward Ad", 20),
        RewardAdItem("ad_7", "Lucky Reward Ad", 25, true),
        RewardAdItem("ad_8", "Daily Coins Ad", 30),
        RewardAdItem("ad_9", "Special Reward Ad", 35, true),
        RewardAdItem("ad_10", "Final Reward Ad", 20)
    )

    // A null user counts as zero ads watched, so the bar starts empty until the user loads.
    val dailyVideoAdCount = userState.value?.dailyVideoAdCount ?: 0
    val dailyVideoAdLimit = settingsState.value.dailyVideoAdLimit
    // Gates every ad at once. For example, 5 watched with a limit of 5 gives false. A limit of
    // zero or less also gives false, even when nothing has been watched.
    val canWatchMore = dailyVideoAdCount < dailyVideoAdLimit

    // Each successful claim gives this counter a new value, which is passed to ConfettiAnimation.
    var confettiTrigger by remember { mutableIntStateOf(0) }

    Box(modifier = Modifier.fillMaxSize()) {

        ConfettiAnimation(confettiTrigger)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFF020B22))
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "Back",
                        tint = Color.White
                    )
                }

                Spacer(Modifier.width(4.dp))

                Column {
                    Text(
                        text = "Watch Ads & Earn",
                        color = Color.White,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Text(
                        text = "Watch rewarded ads and earn coins instantly!",
                        color = Color(0xFFB0B7C3),
                        fontSize = 13.sp
                    )
                }
            }

            Spacer(Modifier.height(8.dp))

            AppCard(modifier = Modifier.fillMaxWidth(), padding = PaddingValues(12.dp), tinted = true, highlighted = false) {

                Text(
                    text = "Today's Progress",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(Modifier.height(8.dp))

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(6.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(Color(0xFF2B3654))
                ) {
                    // The bar width is the fraction watched, so 3 of 10 fills 0.3 of the track. A
                    // limit of zero skips the division and shows an empty bar.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(
                                if (dailyVideoAdLimit > 0) dailyVideoAdCount.toFloat() / dailyVideoAdLimit else 0f
                            )
                            .fillMaxHeight()
                            .background(Color(0xFF00E676))
                    )
                }

                Spacer(Modifier.height(8.dp))

                // Shows the raw count and limit, so it reads for example 3/10 even when the bar is
                // empty because the limit is zero.
                Text(
                    text = "$dailyVideoAdCount/$dailyVideoAdLimit Ads Watched",
                    color = Color(0xFFB0B7C3),
                    fontSize = 12.sp
                )
            }

            Spacer(Modifier.height(10.dp))

            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {

                // Items carry no explicit key, so per-row remembered state follows list position.
                // The cooldown state is additionally keyed by ad.id.
                items(ads) { ad ->

                    val remainingCooldown = remember(ad.id) { mutableIntStateOf(0) }

                    // Recomputes the remaining cooldown in seconds once per second.
                    LaunchedEffect(userState.value?.videoCooldowns, ad.id) {

                        // Loops until the effect is cancelled. That happens when videoCooldowns or
                        // ad.id changes, or when the row leaves composition; delay is the
                        // suspension point where cancellation takes effect.
                        while (true) {

                            // An ad with no recorded watch falls back to 0L. Elapsed time then
                            // becomes very large and the remaining cooldown clamps to zero.
                            val lastWatched =
                                userState.value?.videoCooldowns?.get(ad.id) ?: 0L

                            // Elapsed seconds since the last watch, rounded down. For example, a
                            // watch 40.9 s ago gives 40.
                            val elapsed =
                                (System.currentTimeMillis() - lastWatched) / 1000

                            // Read inside the loop, so a changed setting takes effect within about
                            // a second. It is treated as seconds, both here and in the countdown
                            // text.
                            val cooldown =
                                settingsState.value.videoAdCooldown

                            // With a cooldown of 60 and 40 s elapsed this stores 20. Once the
                            // cooldown has passed the result would be negative, so it is clamped
                            // to 0.
                            remainingCooldown.intValue =
                                (cooldown - elapsed).coerceAtLeast(0).toInt()

                            delay(1000)
                        }
                    }

                    // True only if the daily limit is not reached and this ad's cooldown is over.
                    // It drives both the enabled state and the button color.
                    val canWatchAd =
                        canWatchMore && remainingCooldown.intValue <= 0

                    AppCard(
                        modifier = Modifier.fillMaxWidth(),
                        padding = PaddingValues(12.dp),
                        tinted = true,
                        highlighted = ad.bonus
                    ) {

                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            Icon(
                                imageVector = if (ad.bonus)
                                    Icons.Default.Stars
                                else
                                    Icons.Default.PlayCircle,
                                contentDescription = null,
                                tint = if (ad.bonus)
                                    Color(0xFFFFD54F)
                                else
                                    Color(0xFF00E676),
                                modifier = Modifier.size(24.dp)
                            )

                            Spacer(Modifier.width(8.dp))

                            Column {

                                Text(
                                    text = ad.title,
                                    color = Color.White,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold
                                )

                                Spacer(Modifier.height(4.dp))

                                Text(
                                    text = "Earn ${ad.reward} Coins",
                                    color = Color(0xFFCFD8DC)
                                )
                            }
                        }

                        Spacer(Modifier.height(10.dp))

                        // Per-row loading flag. It is remembered inside the item without a key, so
                        // it belongs to the row position rather than to the ad id.
                        var adLoading by remember { mutableStateOf(false) }

                        // Stays disabled from the tap until the claim callback resets adLoading, or
                        // the ad ends without a reward. This stops a second tap from showing
                        // another ad or starting another claim.
                        val buttonEnabled = canWatchAd && !adLoading

                        // Guests and contexts that are not an Activity return before anything
                        // changes, so adLoading stays false. adLoading is set before the ad is
                        // requested so the button disables at once.
                        Button(
                            onClick = {

                                if (userViewModel.isGuestUser()) return@Button

                                val activity = context as? Activity ?: return@Button

                                adLoading = true

                                AdMobManager.showRewardedAd(
                                    activity = activity,
                                    onRewardEarned = {

                                        userViewModel.claimVideoAdReward(ad.id) { success ->

                                            adLoading = false

                                            // A failed claim only clears the loading flag. There
                                            // is no confetti, no reload, and the cooldown ticker
                                            // is not restarted.
                                            if (success) {

                                                // Reloading the user replaces videoCooldowns. That
                                                // new key restarts this row's ticker, which then
                                                // counts down from the fresh timestamp.
                                                confettiTrigger++

                                                userViewModel.loadCurrentUser()
                                            }
                                        }
                                    },
                                    onNoReward = { adLoading = false }
                                )
                            },
                            enabled = buttonEnabled,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(46.dp),
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (canWatchAd)
                                    Color(0xFF00E676)
                                else
                                    Color.DarkGray
                            )
                        ) {

                            // Branch order sets priority. Loading wins over the limit, and the
                            // limit wins over the cooldown, so a row still cooling down shows
                            // LIMIT REACHED once the daily limit is hit.
                            Text(
                                when {

                                    adLoading ->
                                        "LOADING AD..."

                                    !canWatchMore ->
                                        "LIMIT REACHED"

                                    remainingCooldown.intValue > 0 -> {

                                        // Splits seconds into a minutes and seconds countdown. For
                                        // example, 125 gives min 2 and sec 5, shown as 2:05 after
                                        // padding.
                                        val min = remainingCooldown.intValue / 60
                                        val sec = remainingCooldown.intValue % 60

                                        "NEXT AD IN $min:${sec.toString().padStart(2, '0')}"
                                    }

                                    else -> "WATCH NOW"
                                }
                            )
                        }
                    }
                }

                // Added after all ad rows, so the banner scrolls as the last list entry.
                item {

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {

                        Card(
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFF111827))
                        ) {

                            // Scales the drawable to fill the card's width, and the height follows
                            // the image's aspect ratio.
                            Image(
                                painter = painterResource(
                                    id = R.drawable.microseconds_png
                                ),
                                contentDescription = "Advertisement Banner",
                                modifier = Modifier.wrapContentHeight(),
                                contentScale = ContentScale.FillWidth
                            )
                        }
                    }
                }
            }
        }
    }
}
