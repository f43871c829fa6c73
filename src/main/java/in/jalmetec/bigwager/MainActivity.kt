/*
 * Starts the app by placing a WebViewFragment over the activity's whole content view.
 */
package `in`.jalmetec.bigwager

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import `in`.jalmetec.bigwager.ui.webview.WebViewFragment

/**
 * The launcher activity: it shows the portal screen.
 */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on a fresh start. After recreation, the fragment manager restores the
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, WebViewFragment())
                .commit()
        }
    }
}
