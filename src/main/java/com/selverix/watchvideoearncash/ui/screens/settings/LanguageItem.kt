/*
 * Immutable holder of a language's name, code and flag string, compared by value.
 */
package com.selverix.watchvideoearncash.ui.screens.settings

data class LanguageItem(
    val name: String,
    val code: String,
    val flag: String
)
