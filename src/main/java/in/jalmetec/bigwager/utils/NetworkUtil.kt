/*
 * Reports whether the device has an active connection and whether it runs over Wi-Fi or mobile
 * data, using the deprecated NetworkInfo API.
 */
package `in`.jalmetec.bigwager.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /**
     * These codes are this object's own and differ from ConnectivityManager's type numbers, so
     * compare results only against these constants.
     */
    const val TYPE_NOT_CONNECTED = 0
    const val TYPE_WIFI = 3
    const val TYPE_MOBILE = 4

    /** TYPE_WIFI or TYPE_MOBILE for a connected network of that kind, else TYPE_NOT_CONNECTED. */
    @Suppress("DEPRECATION")
    fun getNetworkStatus(context: Context): Int {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo
        return when {
            // A missing active network and a disconnected one both land here. A connected network
            // of any other type, such as Ethernet, also gives TYPE_NOT_CONNECTED below.
            info?.isConnected != true -> TYPE_NOT_CONNECTED
            info.type == ConnectivityManager.TYPE_WIFI -> TYPE_WIFI
            info.type == ConnectivityManager.TYPE_MOBILE -> TYPE_MOBILE
            else -> TYPE_NOT_CONNECTED
        }
    }
}
