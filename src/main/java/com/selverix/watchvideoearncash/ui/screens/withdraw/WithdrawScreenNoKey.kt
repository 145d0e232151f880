package com.selverix.watchvideoearncash.ui.screens.withdraw

import kotlin.jvm.internal.Lambda

class WithdrawScreenNoKey : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    /**
     * Every item gets a null key, so the grid falls back to position-based keys.
     */
    override operator fun invoke(item: Any?): Nothing? = null

    companion object {
        @JvmField
        val INSTANCE = WithdrawScreenNoKey()
    }
}
