package com.selverix.watchvideoearncash.ui.screens.withdraw

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember

import kotlin.jvm.internal.Lambda

/**
 * Grid cell for one withdraw method; tapping the card selects it.
 */
internal class WithdrawScreenItemContent(
    private val items: List<WithdrawMethod>,
    private val selectedMethod: MutableState<WithdrawMethod?>,
    private val account: MutableState<String>,
    private val coins: MutableState<Int>,
    private val holderName: MutableState<String>,
    private val bankName: MutableState<String>,
    private val ifscCode: MutableState<String>,
    private val accountError: MutableState<String?>,
    private val ifscError: MutableState<String?>,
    private val showMinError: MutableState<Boolean>,
) : Lambda<Unit>(4), Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        `$this$items`: LazyGridItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // The index must be within items, or this throws.
        val method = items[index]
        // The click handler is rebuilt only when the method in this cell changes. All cells share
        // the same MutableState holders, so a tap writes the selection and resets the form fields
        // and errors in the screen's state.
        val onClick = remember(method) {
            WithdrawScreenItemContent16(
                method = method,
                selectedMethod = selectedMethod,
                account = account,
                coins = coins,
                holderName = holderName,
                bankName = bankName,
                ifscCode = ifscCode,
                accountError = accountError,
                ifscError = ifscError,
                showMinError = showMinError,
            )
        }
        WithdrawMethodCard(method = method, onClick = onClick)
    }
}
