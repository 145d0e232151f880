// Stand-in for the OneSignal SDK, which is not served (push is not rebuilt): only the push
// subscription id this app reads. It is null until initWithContext; then it is an id generated once
// per install (kept in the app's shared preferences).
package com.onesignal

import android.content.Context
import java.util.UUID

object OneSignal {

    @Volatile
    private var subscriptionId: String? = null

    @JvmStatic
    val user: User = User()

    @JvmStatic
    fun initWithContext(context: Context, appId: String) {
        val prefs = context.getSharedPreferences("onesignal_stand_in", Context.MODE_PRIVATE)
        val id = prefs.getString("push_subscription_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("push_subscription_id", it).apply() }
        subscriptionId = id
    }

    class User internal constructor() {
        val pushSubscription: PushSubscription = PushSubscription()
    }

    class PushSubscription internal constructor() {
        val id: String? get() = subscriptionId
    }
}
