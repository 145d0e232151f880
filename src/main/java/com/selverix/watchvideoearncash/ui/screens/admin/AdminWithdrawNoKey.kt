/*
 * A key function that returns null for every item it is given.
 */
package com.selverix.watchvideoearncash.ui.screens.admin

internal object AdminWithdrawNoKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
