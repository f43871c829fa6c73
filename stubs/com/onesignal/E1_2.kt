// Stand-in for OneSignal's push SDK, which no registry reached here serves. It holds only what the
// app calls: n() gives the device's push subscription state, whose `a` is its push id, made once.
package com.onesignal

import java.util.UUID

object E1_2 {
    class PushSubscriptionState(val a: String?)

    private val state = PushSubscriptionState(UUID.randomUUID().toString())

    @JvmStatic
    fun n(): PushSubscriptionState? = state
}
