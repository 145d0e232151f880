/*
 * Maps a numeric level to a rank title.
 */
package com.selverix.watchvideoearncash.utils

fun getLevelTitle(level: Int): String {
    // The first match wins from the top down, so level 47 yields Platinum, and zero or negative
    // levels fall to Novice.
    return when {
        level >= 100 -> "Legend"
        level >= 90 -> "Immortal"
        level >= 80 -> "Mythic"
        level >= 70 -> "Grandmaster"
        level >= 60 -> "Master"
        level >= 50 -> "Diamond"
        level >= 40 -> "Platinum"
        level >= 30 -> "Gold"
        level >= 20 -> "Silver"
        level >= 10 -> "Bronze"
        level >= 5 -> "Apprentice"
        else -> "Novice"
    }
}
