/*
 * Checks that with no network the screen loads nothing and shows the no-internet prompt, whose
 * Retry loads the login page once a connection exists. It also checks that NetworkUtil maps Wi-Fi,
 * mobile and no network to its own codes.
 */
package `in`.jalmetec.bigwager.utils

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import `in`.jalmetec.bigwager.LOGIN_URL
import `in`.jalmetec.bigwager.startApp
import `in`.jalmetec.bigwager.webView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo

/** Job 2. */
@RunWith(RobolectricTestRunner::class)
@Suppress("DEPRECATION")
class NoConnectionTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Sets the shadow ConnectivityManager's active network. A null type removes it, and any other
     * type installs a connected network of that type.
     */
    private fun connect(type: Int?) = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        .setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
        })

    @Test
    fun noNetworkShowsPromptAndRetryLoads() {
        connect(null)
        val webView = startApp().webView()
        // A null lastLoadedUrl shows nothing was loaded while offline.
        assertNull(shadowOf(webView).lastLoadedUrl)
        // Connecting before tapping Retry lets the retry's own check find a network.
        connect(ConnectivityManager.TYPE_WIFI)
        ShadowAlertDialog.getLatestAlertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs work the click posted to the main looper before the load is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(LOGIN_URL, shadowOf(webView).lastLoadedUrl)
        // After the retry, the web view has JavaScript on and the custom client set, as on a
        // normal start.
        assertTrue(webView.settings.javaScriptEnabled && shadowOf(webView).webViewClient is MyWebViewClient)
    }

    @Test
    fun statusOfWifiMobileAndNone() {
        connect(ConnectivityManager.TYPE_WIFI)
        // 3 and 4 are NetworkUtil's own codes, not ConnectivityManager's type numbers.
        assertEquals(3, NetworkUtil.getNetworkStatus(context))
        connect(ConnectivityManager.TYPE_MOBILE)
        assertEquals(4, NetworkUtil.getNetworkStatus(context))
        connect(null)
        assertEquals(NetworkUtil.TYPE_NOT_CONNECTED, NetworkUtil.getNetworkStatus(context))
    }
}
