/*
 * Holds one step's title and its description text.
 */
package com.selverix.watchvideoearncash.ui.screens.howitworks

data class HowStep(
    val title: String,
    val description: String
)
