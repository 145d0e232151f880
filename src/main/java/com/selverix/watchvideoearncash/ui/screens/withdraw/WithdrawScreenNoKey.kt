/*
 * A shared, stateless function that ignores its argument and always returns null.
 */
package com.selverix.watchvideoearncash.ui.screens.withdraw

class WithdrawScreenNoKey : Function1<Any?, Nothing?> {
    override operator fun invoke(item: Any?): Nothing? = null

    companion object {
        @JvmField
        val INSTANCE = WithdrawScreenNoKey()
    }
}
