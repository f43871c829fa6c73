/*
 * Shows a web page in a WebView whose pull-to-refresh only works while the page is scrolled to the
 * top, using the URL and login flag from WebViewFragmentArgs. After the view is created it starts
 * loading the page and, separately, reads a user id from the page's localStorage, polling every
 * five seconds until one is stored. It then sends the push token, Android ID, manufacturer and
 * user id through RetrofitHelper. The binding exists only between onCreateView and onDestroyView,
 * so the delayed and asynchronous paths check _binding or isAdded before touching views.
 */
package `in`.jalmetec.bigwager.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.onesignal.OneSignal

import `in`.jalmetec.bigwager.R
import `in`.jalmetec.bigwager.data.remote.RetrofitHelper
import `in`.jalmetec.bigwager.databinding.FragmentWebViewBinding
import `in`.jalmetec.bigwager.utils.GeneralFunctions
import `in`.jalmetec.bigwager.utils.MyWebViewClient
import `in`.jalmetec.bigwager.utils.NetworkUtil

import java.util.Locale

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class WebViewFragment : Fragment(R.layout.fragment_web_view) {

    /**
     * Non-null only while the view exists. The binding getter throws outside that window, so
     * callbacks that may arrive late use _binding directly.
     */
    private var _binding: FragmentWebViewBinding? = null
    /**
     * At the 5000 ms delay used by retryWithLimit, 50000 attempts span 250000 seconds, about 69
     * hours.
     */
    private val maxRetries = 50000
    private val binding get() = _binding!!
    /**
     * Written by the evaluateJavascript callback in getUserId and read by mcUploadFcm once the
     * callback reports success.
     */
    private var userId: String? = null
    private var backOnLoginComplete  = false


    /**
     * Passes true to the callback once a non-empty id is found. An empty id or a parse failure
     * schedules another attempt instead of reporting false, so false is reported only when the
     * fragment is detached. Once retries run out, the callback is never called.
     */
    private fun getUserId(callback: (Boolean) -> Unit) {
        if (!isAdded || _binding == null) {
            Log.e("getUserId", "Fragment is not attached. Skipping execution.")
            callback(false)
            return
        }

        // The script returns a JSON string, and evaluateJavascript hands it back encoded once
        // more, for example "{\"user_id\":\"42\"}". A key missing from localStorage produces
        // {"user_id":null}.
        binding.webView.evaluateJavascript(
            """
        (function() {
            return JSON.stringify({
                user_id: localStorage.getItem('user_id'),
            });
        })();
    """
        ) { value ->
            try {
                val rawJson = value?.trim()
                // Dropping the outer quotes and every backslash turns the example into
                // {"user_id":"42"}.
                val unescapedJson = rawJson?.removeSurrounding("\"")?.replace("\\", "")

                // A null result becomes an empty object, which leaves userId null and leads to a
                // retry.
                val jsonObject = JSONObject(unescapedJson ?: "{}")
                // optString gives "" for a missing key and the text "null" for a stored JSON null;
                // both are mapped to null.
                userId = jsonObject.optString("user_id", "").takeIf { it.isNotEmpty() && it != "null" }

                Log.d("getUserId", "User ID: $userId")

                if (!userId.isNullOrEmpty()) {
                    callback(true)
                } else {
                    Log.e("getUserId", "User ID is null, retrying...")
                    retryWithLimit { getUserId(callback) }
                }
            } catch (e: JSONException) {
                Log.e("getUserId", "Error parsing JSON: ${e.message}")
                retryWithLimit { getUserId(callback) }
            }
        }
    }

    /**
     * Shared by every retry in this fragment instance and never reset, so the 50000 cap covers the
     * instance's whole lifetime.
     */
    private var retryCount = 0

    /**
     * The action is posted on the main looper. If it runs after the view is gone, getUserId's
     * attach check stops it. Past the cap, the action is dropped and only a log line remains.
     */
    private fun retryWithLimit(action: () -> Unit) {
        if (retryCount < maxRetries) {
            retryCount++
            Handler(Looper.getMainLooper()).postDelayed({ action() }, 5000)
        } else {
            Log.e("mcUploadFcm", "Max retries reached. Aborting.")
        }
    }

    private fun mcUploadFcm() {
        if (!isAdded || activity == null || _binding == null) {
            Log.e("mcUploadFcm", "Fragment is not attached. Skipping execution.")
            return
        }

        // Without device state there is no push token to read, so the upload stops for this view.
        if (OneSignal.getDeviceState() == null) {
            Log.e("mcUploadFcm", "OneSignal not initialized yet. Retrying in 5 seconds...")
            return
        }

        getUserId { success ->
            if (!success || userId.isNullOrEmpty() || userId.equals("null", ignoreCase = true)) {
                Log.e("mcUploadFcm", "UserId is null, retrying...")
                return@getUserId
            }

            // The token is read only after a user id has been found, so it reflects the device
            // state at that moment.
            val fcmId = OneSignal.getDeviceState()?.pushToken

            if (fcmId.isNullOrEmpty()) {
                Log.e("mcUploadFcm", "FCM ID is null. Retrying...")
                return@getUserId
            }

            // All values are strings. The Android ID is sent under the "imei" key, and
            // contact_permission is always "0".
            val updateFcmData = hashMapOf<String, String>(
                "fcm" to fcmId,
                "imei" to getAndroidId(requireContext()),
                "device" to Build.MANUFACTURER.lowercase(Locale.getDefault()),
                "contact_permission" to "0",
                "user_id" to userId!!
            )

            Log.d("mcUploadFcm", "Uploading FCM: $updateFcmData")

            // Bound to the view lifecycle, so destroying the view cancels the request. Any failure
            // is logged and not retried.
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    RetrofitHelper.apiService(requireContext()).uploadFcm(updateFcmData)
                    Log.d("mcUploadFcm", "FCM uploaded successfully")
                } catch (e: Exception) {
                    Log.e("mcUploadFcm", "FCM upload failed: ${e.message}")
                }
            }
        }
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    private fun setupSwipeToRefresh() {
        // Refreshing always reloads defaultUrl, not the page currently shown.
        binding.swipeToRefresh.setOnRefreshListener {
            binding.swipeToRefresh.isRefreshing = true
            showWebView(defaultUrl)
        }
    }

    private fun setupWebView() {
        // Swipe is enabled only at scrollY 0, so scrolling up inside the page is not taken as a
        // refresh. The listener can fire after the view is destroyed, hence the null-safe
        // _binding.
        binding.webView.viewTreeObserver.addOnScrollChangedListener {
            _binding?.let {
                it.swipeToRefresh.isEnabled = it.webView.scrollY == 0
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showWebView(appUrl: String) {
        // Clears the refresh spinner before the connectivity check, so it does not keep spinning
        // when the no-internet prompt appears.
        binding.swipeToRefresh.isRefreshing = false

        // Check for internet connectivity
        val networkStatus = NetworkUtil.getNetworkStatus(requireContext())
        // Only Wi-Fi and mobile load at once. Any other status shows the no-internet prompt, whose
        // retry comes back here.
        if (networkStatus != NetworkUtil.TYPE_WIFI && networkStatus != NetworkUtil.TYPE_MOBILE) {
            GeneralFunctions.showNoInternet(requireContext()) {
                showWebView(appUrl)
            }
        } else {
            binding.webView.visibility = View.VISIBLE
            binding.webView.apply {
                // Page scripts reach WebAppInterface as window.Android. Each call to showWebView
                // registers it again under the same name.
                addJavascriptInterface(WebAppInterface(requireActivity(), this), "Android")
                isVerticalScrollBarEnabled = false
                settings.apply {
                    javaScriptEnabled = true
                    allowFileAccess = true
                    domStorageEnabled = true
                }
                // The client receives the URL and login flag for this load, together with the
                // refresh and progress views.
                webViewClient = MyWebViewClient(
                    requireContext(),
                    this,
                    binding.swipeToRefresh,
                    binding.progressBar,
                    appUrl,
                    backOnLoginComplete
                )
                loadUrl(appUrl)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment using view binding
        _binding = FragmentWebViewBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null // Release the binding when the view is destroyed to avoid memory leaks
    }

    /**
     * Used when the fragment has no arguments, and replaced by ARGPARAMURL when it does.
     */
    private var defaultUrl: String = "https://portal.example/user_panel/login.php"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fromBundle throws IllegalArgumentException if the bundle lacks a URL.
        arguments?.let { WebViewFragmentArgs.fromBundle(it) }?.let {
            defaultUrl = it.ARGPARAMURL
            backOnLoginComplete = it.ARGPARAMBACKONLOGINCOMPLETE
        }

        // Setup the WebView and SwipeRefresh actions
        setupWebView()
        setupSwipeToRefresh()

        // Load the default URL initially
        showWebView(defaultUrl)
        // Starts after loading has begun. The localStorage read runs against whatever page is
        // current and keeps polling until that page stores a user id.
        mcUploadFcm()
    }
}
