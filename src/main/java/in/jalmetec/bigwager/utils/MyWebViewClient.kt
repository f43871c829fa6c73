/*
 * Keeps the screen's progress bar and refresh spinner in step with WebView page loads. For a
 * screen opened with backOnLoginComplete, it also leaves the screen once a page other than its
 * start URL finishes.
 */
package `in`.jalmetec.bigwager.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Shows progressBar while a page loads. With backOnLoginComplete, a finished page other than
 * appUrl (the login page) means the login is complete, and the screen goes back.
 */
class MyWebViewClient(
    private val context: Context,
    private val webView: WebView,
    private val swipeRefresh: SwipeRefreshLayout,
    private val progressBar: ProgressBar,
    private val appUrl: String,
    private val backOnLoginComplete: Boolean
) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        progressBar.visibility = View.GONE
        // The spinner is cleared whatever started the load, so a pull-to-refresh never leaves it
        // turning.
        swipeRefresh.isRefreshing = false
        // This is exact string equality. With appUrl deposit.php, finishing home.php goes back
        // while deposit.php stays; a query added to appUrl also counts as leaving. context must be
        // an Activity, or the cast throws.
        if (backOnLoginComplete && url != appUrl) {
            @Suppress("DEPRECATION")
            (context as Activity).onBackPressed()
        }
    }
}
