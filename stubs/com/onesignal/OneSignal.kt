// Stand-in for OneSignal's push SDK, whose push token needs Google's push service, which can't be
// had here. It holds only what the app calls: the device state, whose push token is made once.
package com.onesignal

import java.util.UUID

class OSDeviceState(val pushToken: String?)

object OneSignal {
    /**
     * This stub's state is never null, and its token is a random UUID made once per process.
     * OneSignal's token comes from push registration and can be null.
     */
    private val state = OSDeviceState(UUID.randomUUID().toString())

    @JvmStatic
    fun getDeviceState(): OSDeviceState? = state
}
