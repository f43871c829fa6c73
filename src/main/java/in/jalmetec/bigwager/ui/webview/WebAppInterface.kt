package `in`.jalmetec.bigwager.ui.webview

import android.app.Activity
import android.webkit.WebView

/**
 * The object the portal page sees as `Android`.
 */
class WebAppInterface(private val activity: Activity, private val webView: WebView)
