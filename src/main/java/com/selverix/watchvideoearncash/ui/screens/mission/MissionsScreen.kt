/*
 * Builds the missions list from the user's stored activity counters and per-category achievement
 * levels. Each category's current level is passed to two lookup functions, which give that tier's
 * target count and coin reward. The screen stacks a LazyColumn (header, the rows from missionList,
 * footer tip) under a ConfettiAnimation. A remembered counter is handed both to missionList and,
 * through its value, to ConfettiAnimation, so they share the same state object.
 */
package com.selverix.watchvideoearncash.ui.screens.mission

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.selverix.watchvideoearncash.reward.ConfettiAnimation
import com.selverix.watchvideoearncash.viewmodel.UserViewModel

@Composable
fun MissionsScreen(
    userViewModel: UserViewModel,
    onBack: () -> Unit
) {
    val userState = userViewModel.userState
    val context = LocalContext.current
    // Wrapped in remember so the counter keeps its value across recompositions instead of going
    // back to 0 each time the screen redraws; missionList gets this same state object, not a copy
    // of its value.
    val confettiTrigger = remember { mutableIntStateOf(0) }

    // While data is null every counter below falls back to 0 and levels becomes an empty map, so
    // all six missions show level 0 with their first-tier target and a reward of 50.
    val data = userState.value
    val videoWatched = data?.totalVideoWatched ?: 0L
    val quizPlayed = data?.totalQuizPlayed ?: 0L
    val spinPlayed = data?.totalSpinPlayed ?: 0L
    val scratchPlayed = data?.totalScratchPlayed ?: 0L
    val webTasks = data?.totalWebTasksCompleted ?: 0L
    val gameTasks = data?.totalGameTasksCompleted ?: 0L
    val activities = data?.totalActivitiesCount ?: 0L
    // Keys here are the same strings as each mission's category. A missing key counts as level 0.
    val levels = data?.achievementLevels ?: emptyMap()

    // Mission Definitions
    val missions = listOf(
        MissionItem(
            missionId = "video",
            category = "video",
            level = levels["video"] ?: 0,
            title = "Video Master",
            subtitle = "Watch rewarded videos",
            progress = videoWatched,
            target = missionTarget(levels, "video"),
            reward = missionReward(levels, "video")
        ),
        MissionItem(
            missionId = "daily",
            category = "daily",
            level = levels["daily"] ?: 0,
            title = "Daily Tasks Master",
            subtitle = "Complete Quiz / Spin / Scratch",
            progress = quizPlayed + spinPlayed + scratchPlayed,
            target = missionTarget(levels, "daily"),
            reward = missionReward(levels, "daily")
        ),
        MissionItem(
            missionId = "explorer",
            category = "explorer",
            level = levels["explorer"] ?: 0,
            title = "Explorer",
            subtitle = "Complete Web & Game Tasks",
            progress = webTasks + gameTasks,
            target = missionTarget(levels, "explorer"),
            reward = missionReward(levels, "explorer")
        ),
        MissionItem(
            missionId = "activities",
            category = "activities",
            level = levels["activities"] ?: 0,
            title = "Activity Master",
            subtitle = "Complete All Activities",
            progress = activities,
            target = missionTarget(levels, "activities"),
            reward = missionReward(levels, "activities")
        ),
        MissionItem(
            missionId = "referral",
            category = "referral",
            level = levels["referral"] ?: 0,
            title = "Referral Master",
            subtitle = "Invite Friends",
            progress = (data?.totalReferrals ?: 0).toLong(),
            target = missionTarget(levels, "referral"),
            reward = missionReward(levels, "referral")
        ),
        MissionItem(
            missionId = "withdraw",
            category = "withdraw",
            level = levels["withdraw"] ?: 0,
            title = "Withdrawal Master",
            subtitle = "Successful Withdrawals",
            progress = data?.totalWithdrawalsCompleted ?: 0L,
            target = missionTarget(levels, "withdraw"),
            reward = missionReward(levels, "withdraw")
        )
    )

    // Box stacks its children in order, so ConfettiAnimation, declared after the LazyColumn, is
    // drawn over the list rather than scrolling with it.
    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFF081120))
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item {
                MissionsHeader(onBack = onBack)
            }

            // Called from inside the LazyColumn content, between the two single items, so the
            // mission rows appear after the header and before the footer tip.
            missionList(
                userViewModel = userViewModel,
                missions = missions,
                context = context,
                confettiTrigger = confettiTrigger
            )

            item {
                MissionsFooterTip()
            }
        }

        // Reading intValue here makes this part of the composition depend on the counter, so it
        // recomposes with the new value whenever the counter changes.
        ConfettiAnimation(trigger = confettiTrigger.intValue)
    }
}

/**
 * Looks up the category's level (a missing key counts as 0) and picks that category's tier table.
 * Any level not matched by the explicit branches, including 9 and above or a negative value, falls
 * to else, which caps the target at the last tier. For example, levels = {"video" to 2} gives 200,
 * and "withdraw" with no key gives 1. A type with no table returns 0.
 */
private fun missionTarget(levels: Map<String, Int>, type: String): Long {
    val level = levels[type] ?: 0

    return when (type) {
        "video" -> {
            when (level) {
                0 -> 50L
                1 -> 100L
                2 -> 200L
                3 -> 300L
                4 -> 500L
                5 -> 800L
                6 -> 1200L
                7 -> 1800L
                8 -> 2300L
                else -> 2800L
            }
        }

        "daily" -> {
            when (level) {
                0 -> 100L
                1 -> 300L
                2 -> 600L
                3 -> 900L
                4 -> 1500L
                5 -> 2000L
                6 -> 2500L
                7 -> 3000L
                8 -> 4000L
                else -> 6000L
            }
        }

        "explorer" -> {
            when (level) {
                0 -> 100L
                1 -> 200L
                2 -> 400L
                3 -> 800L
                4 -> 1200L
                5 -> 1800L
                6 -> 2200L
                7 -> 3000L
                8 -> 3500L
                else -> 5000L
            }
        }

        "activities" -> {
            when (level) {
                0 -> 500L
                1 -> 1000L
                2 -> 2000L
                3 -> 3500L
                4 -> 5000L
                5 -> 7000L
                6 -> 10000L
                7 -> 14000L
                8 -> 18000L
                else -> 25000L
            }
        }

        "referral" -> {
            when (level) {
                0 -> 10L
                1 -> 30L
                2 -> 50L
                3 -> 100L
                4 -> 150L
                5 -> 200L
                6 -> 300L
                7 -> 400L
                8 -> 500L
                else -> 750L
            }
        }

        "withdraw" -> {
            when (level) {
                0 -> 1L
                1 -> 5L
                2 -> 10L
                3 -> 20L
                4 -> 50L
                5 -> 100L
                6 -> 200L
                7 -> 300L
                8 -> 500L
                else -> 1000L
            }
        }

        else -> 0L
    }
}

/**
 * Only uses type to read the level, so every category shares one reward table. For example, level
 * 3 gives 200. Any level not matched by a branch, such as 12 or a negative value, gives 700.
 */
private fun missionReward(levels: Map<String, Int>, type: String): Int {
    val level = levels[type] ?: 0

    return when (level) {
        0 -> 50
        1 -> 100
        2 -> 150
        3 -> 200
        4 -> 250
        5 -> 300
        6 -> 400
        7 -> 500
        8 -> 600
        else -> 700
    }
}
