/*
 * Provides shared Robolectric helpers that start MainActivity, optionally swapping in a
 * WebViewFragment built from given arguments, and find its web view. It checks that a plain start
 * loads the login page with JavaScript, DOM storage, the Android bridge and the custom client set
 * up.
 */
package `in`.jalmetec.bigwager

import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import `in`.jalmetec.bigwager.ui.webview.WebAppInterface
import `in`.jalmetec.bigwager.ui.webview.WebViewFragment
import `in`.jalmetec.bigwager.ui.webview.WebViewFragmentArgs
import `in`.jalmetec.bigwager.utils.MyWebViewClient

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The page a plain start must load; the other tests reuse it as the login page and the default
 * pull-to-refresh target.
 */
const val LOGIN_URL = "https://portal.example/user_panel/login.php"

/** Starts the launcher activity; with args, its screen is replaced by one opened with them. */
fun startApp(args: WebViewFragmentArgs? = null): FragmentActivity =
    Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
        // commitNow performs the replace at once, so the caller can find the new fragment's web
        // view as soon as startApp returns.
        if (args != null) supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, WebViewFragment().apply { arguments = args.toBundle() })
            .commitNow()
    }

/**
 * Looks the web view up by id across the activity's views and throws when no screen holds one.
 */
fun FragmentActivity.webView(): WebView = findViewById(R.id.webView)!!

/** Job 1, and the README's start command. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherLoadsLoginPage() {
        val webView = startApp().webView()
        val shadow = shadowOf(webView)
        println("WebView loaded: ${shadow.lastLoadedUrl}")
        assertEquals(LOGIN_URL, shadow.lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        // The bridge must be registered under the exact name Android, which is the name the page
        // sees.
        assertTrue(shadow.getJavascriptInterface("Android") is WebAppInterface)
        assertTrue(shadow.webViewClient is MyWebViewClient)
    }
}
