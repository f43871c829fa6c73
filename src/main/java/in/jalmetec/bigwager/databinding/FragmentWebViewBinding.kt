/*
 * Inflates the web view screen's layout and keeps typed references to its progress bar,
 * pull-to-refresh layout and web view, each looked up once by id.
 */
package `in`.jalmetec.bigwager.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import `in`.jalmetec.bigwager.R

/**
 * The view binding of res/layout/fragment_web_view.xml, written as the build would generate it.
 */
class FragmentWebViewBinding private constructor(
    val root: FrameLayout,
    val progressBar: ProgressBar,
    val swipeToRefresh: SwipeRefreshLayout,
    val webView: WebView,
) {
    companion object {
        @JvmStatic
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): FragmentWebViewBinding {
            // Inflating with attachToRoot false takes the layout params from parent but leaves
            // attaching to the attachToParent flag below.
            val root = inflater.inflate(R.layout.fragment_web_view, parent, false) as FrameLayout
            if (attachToParent) {
                parent?.addView(root)
            }
            // Every view must exist in the layout, or the !! throws a NullPointerException here
            // rather than later.
            return FragmentWebViewBinding(
                root,
                root.findViewById(R.id.progressBar)!!,
                root.findViewById(R.id.swipeToRefresh)!!,
                root.findViewById(R.id.webView)!!,
            )
        }
    }
}
