/*
 * Checks that WebViewFragmentArgs survives both a Bundle and a SavedStateHandle round trip,
 * requires a non-null URL, and defaults the back-on-login flag to false when its key is absent.
 */
package `in`.jalmetec.bigwager.ui.webview

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 5; the screen's side is in MyWebViewClientTest. */
@RunWith(RobolectricTestRunner::class)
class WebViewFragmentArgsTest {

    private val url = "https://portal.example/user_panel/deposit.php"

    /**
     * Passes only when the block throws IllegalArgumentException.
     */
    private fun refused(block: () -> Unit) = assertThrows(IllegalArgumentException::class.java, block)

    @Test
    fun roundTripsKeepBothValues() {
        val args = WebViewFragmentArgs(url, true)
        assertEquals(args, WebViewFragmentArgs.fromBundle(args.toBundle()))
        assertEquals(args, WebViewFragmentArgs.fromSavedStateHandle(args.toSavedStateHandle()))
    }

    @Test
    fun urlIsRequiredAndFlagIsFalseWhenAbsent() {
        refused { WebViewFragmentArgs.fromBundle(Bundle()) }
        // A URL key present with a null value is refused just like a missing key.
        refused { WebViewFragmentArgs.fromBundle(Bundle().apply { putString("ARG_PARAM_URL", null) }) }
        refused { WebViewFragmentArgs.fromSavedStateHandle(SavedStateHandle(mapOf("ARG_PARAM_URL" to null))) }
        val onlyUrl = Bundle().apply { putString("ARG_PARAM_URL", url) }
        assertFalse(WebViewFragmentArgs.fromBundle(onlyUrl).ARGPARAMBACKONLOGINCOMPLETE)
        val handle = SavedStateHandle(mapOf("ARG_PARAM_URL" to url))
        assertFalse(WebViewFragmentArgs.fromSavedStateHandle(handle).ARGPARAMBACKONLOGINCOMPLETE)
        // An explicit null for the flag is refused, unlike an absent key, which gives false.
        handle["ARG_PARAM_BACK_ON_LOGIN_COMPLETE"] = null
        refused { WebViewFragmentArgs.fromSavedStateHandle(handle) }
    }
}
