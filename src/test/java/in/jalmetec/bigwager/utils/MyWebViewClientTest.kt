/*
 * Drives the screen's WebViewClient and pull-to-refresh layout by hand under Robolectric. It
 * checks the progress bar and refresh spinner, that a pull reloads the login page, and that
 * pulling is enabled only at the top. It also checks that back-on-login-complete leaves a screen
 * once another page finishes.
 */
package `in`.jalmetec.bigwager.utils

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ProgressBar

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import `in`.jalmetec.bigwager.LOGIN_URL
import `in`.jalmetec.bigwager.R
import `in`.jalmetec.bigwager.startApp
import `in`.jalmetec.bigwager.ui.webview.WebViewFragmentArgs
import `in`.jalmetec.bigwager.webView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 3, 4 and 6. */
@RunWith(RobolectricTestRunner::class)
class MyWebViewClientTest {

    private val homeUrl = "https://portal.example/user_panel/home.php"
    /**
     * JUnit builds a new instance per test, so each test starts its own activity.
     */
    private val activity = startApp()
    private val webView = activity.webView()
    private val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!

    @Test
    fun progressShowsWhileLoadingAndRefreshStopsWhenDone() {
        val progressBar = activity.findViewById<ProgressBar>(R.id.progressBar)!!
        swipe.isRefreshing = true
        // The client's callbacks are called directly because Robolectric loads no real pages.
        shadowOf(webView).webViewClient.onPageStarted(webView, LOGIN_URL, null)
        assertEquals(View.VISIBLE, progressBar.visibility)
        shadowOf(webView).webViewClient.onPageFinished(webView, LOGIN_URL)
        assertEquals(View.GONE, progressBar.visibility)
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun pullReloadsDefaultUrlAndIsEnabledOnlyAtTop() {
        // Loading another page first means the assertion below passes only if the refresh loads
        // the login URL rather than reloading the current page. A pull gesture can't be simulated
        // here, so the listener is read from the private mListener field and invoked.
        webView.loadUrl("about:blank")
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(LOGIN_URL, shadowOf(webView).lastLoadedUrl)

        // Robolectric draws no frames, so the test announces the scroll as a frame would.
        val scrolled = ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged")
            .apply { isAccessible = true }
        // Scrolled 100 px down, the refresh layout must be disabled; back at 0 it must be enabled
        // again.
        webView.scrollTo(0, 100)
        scrolled.invoke(webView.viewTreeObserver)
        assertFalse(swipe.isEnabled)
        webView.scrollTo(0, 0)
        scrolled.invoke(webView.viewTreeObserver)
        assertTrue(swipe.isEnabled)
    }

    @Test
    fun argumentsGiveUrlAndBackOnLoginComplete() {
        // The default screen has the flag off, so finishing a different page must not close it.
        shadowOf(webView).webViewClient.onPageFinished(webView, homeUrl)
        assertFalse(activity.isFinishing)

        val url = "https://portal.example/user_panel/deposit.php"
        val opened = startApp(WebViewFragmentArgs(url, true))
        val openedView = opened.webView()
        assertEquals(url, shadowOf(openedView).lastLoadedUrl)
        // Finishing the start URL itself must not go back. Only another URL, home.php here, does,
        // which leaves the activity finishing.
        shadowOf(openedView).webViewClient.onPageFinished(openedView, url)
        assertFalse(opened.isFinishing)
        shadowOf(openedView).webViewClient.onPageFinished(openedView, homeUrl)
        assertTrue(opened.isFinishing)
    }
}
