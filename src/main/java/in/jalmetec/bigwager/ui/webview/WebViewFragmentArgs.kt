/*
 * Holds WebViewFragment's two navigation arguments and converts them to and from a Bundle or a
 * SavedStateHandle under the keys ARG_PARAM_URL and ARG_PARAM_BACK_ON_LOGIN_COMPLETE. Both readers
 * treat the URL as required, and the flag falls back to false when its key is absent.
 */
package `in`.jalmetec.bigwager.ui.webview

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Equality and hashing cover both values, so two instances with the same URL and flag compare
 * equal.
 */
data class WebViewFragmentArgs(
    val ARGPARAMURL: String,
    val ARGPARAMBACKONLOGINCOMPLETE: Boolean = false,
) : NavArgs {
    /**
     * Always writes both keys, so fromBundle reads back the same values, including a false flag.
     */
    public fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("ARG_PARAM_URL", this.ARGPARAMURL)
        result.putBoolean("ARG_PARAM_BACK_ON_LOGIN_COMPLETE",
                this.ARGPARAMBACKONLOGINCOMPLETE)
        return result
    }

    public fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("ARG_PARAM_URL", this.ARGPARAMURL)
        result.set("ARG_PARAM_BACK_ON_LOGIN_COMPLETE", this.ARGPARAMBACKONLOGINCOMPLETE)
        return result
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.setClassLoader(WebViewFragmentArgs::class.java.getClassLoader())
            val __ARGPARAMURL : String?
            if (bundle.containsKey("ARG_PARAM_URL")) {
                __ARGPARAMURL = bundle.getString("ARG_PARAM_URL")
                if (__ARGPARAMURL == null) {
                    throw IllegalArgumentException("Argument \"ARG_PARAM_URL\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"ARG_PARAM_URL\" is missing and does not have an android:defaultValue")
            }
            val __ARGPARAMBACKONLOGINCOMPLETE : Boolean
            // The flag is read only when its key is present, otherwise it defaults to false.
            if (bundle.containsKey("ARG_PARAM_BACK_ON_LOGIN_COMPLETE")) {
                __ARGPARAMBACKONLOGINCOMPLETE =
                        bundle.getBoolean("ARG_PARAM_BACK_ON_LOGIN_COMPLETE")
            } else {
                __ARGPARAMBACKONLOGINCOMPLETE = false
            }
            return WebViewFragmentArgs(__ARGPARAMURL, __ARGPARAMBACKONLOGINCOMPLETE)
        }

        @JvmStatic
        public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): WebViewFragmentArgs {
            val __ARGPARAMURL : String?
            if (savedStateHandle.contains("ARG_PARAM_URL")) {
                __ARGPARAMURL = savedStateHandle["ARG_PARAM_URL"]
                if (__ARGPARAMURL == null) {
                    throw IllegalArgumentException("Argument \"ARG_PARAM_URL\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"ARG_PARAM_URL\" is missing and does not have an android:defaultValue")
            }
            val __ARGPARAMBACKONLOGINCOMPLETE : Boolean?
            if (savedStateHandle.contains("ARG_PARAM_BACK_ON_LOGIN_COMPLETE")) {
                __ARGPARAMBACKONLOGINCOMPLETE =
                        savedStateHandle["ARG_PARAM_BACK_ON_LOGIN_COMPLETE"]
                if (__ARGPARAMBACKONLOGINCOMPLETE == null) {
                    throw IllegalArgumentException("Argument \"ARG_PARAM_BACK_ON_LOGIN_COMPLETE\" of type boolean does not support null values")
                }
            } else {
                // An absent flag key gives false, matching the constructor default.
                __ARGPARAMBACKONLOGINCOMPLETE = false
            }
            return WebViewFragmentArgs(__ARGPARAMURL, __ARGPARAMBACKONLOGINCOMPLETE)
        }
    }
}
