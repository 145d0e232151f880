/*
 * Immutable row and column pair, where two cells with the same indices are equal.
 */
package com.selverix.watchvideoearncash.ui.screens.reward

data class ScratchCell(val row: Int, val col: Int)
