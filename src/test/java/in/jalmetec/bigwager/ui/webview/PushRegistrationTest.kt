/*
 * Checks two things: once the page reports a user id, the app posts the push token and device
 * details to upload_fcm exactly once, and a refused upload is only logged. The init block points
 * the API at a MockWebServer on this machine and sets a fixed Android ID before any activity
 * starts. startAndLogIn then answers the page's JavaScript user-id queries by hand.
 */
package `in`.jalmetec.bigwager.ui.webview

import android.os.Build
import android.provider.Settings

import com.onesignal.OneSignal

import `in`.jalmetec.bigwager.data.remote.RetrofitHelper
import `in`.jalmetec.bigwager.startApp
import `in`.jalmetec.bigwager.webView

import java.net.URLDecoder
import java.util.concurrent.TimeUnit

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/** Job 7, against a server on this machine. */
@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own server, port and stored base
     * URL.
     */
    private val server = MockWebServer()

    @After
    fun stopServer() = server.shutdown()

    /** The page has no user id at first and "42" when asked again 5 s later. */
    private fun startAndLogIn() = startApp().also {
        val shadow = shadowOf(it.webView())
        val firstAsk = shadow.lastEvaluatedJavascriptCallback
        // The callback receives the JSON-encoded string a page evaluation returns, so the object
        // is wrapped in quotes with its inner quotes escaped.
        firstAsk.onReceiveValue("\"{\\\"user_id\\\":null}\"")
        // Advancing the main looper by 5 s lets the app's delayed second query fire. assertNotSame
        // proves a new callback, and so a new query, was made.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertNotSame(firstAsk, shadow.lastEvaluatedJavascriptCallback)
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue("\"{\\\"user_id\\\":\\\"42\\\"}\"")
    }

    /**
     * This runs at construction, before each test's startApp, so the app reads this base URL and
     * ID when it builds its request.
     */
    init {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(RetrofitHelper.SETTINGS, 0).edit()
            .putString(RetrofitHelper.BASE_URL_KEY, server.url("/").toString()).commit()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-id-7")
    }

    @Test
    fun uploadsPushIdOnceUserIdIsThere() {
        startAndLogIn()
        // Waits up to 10 s because the upload arrives asynchronously; getting no request in that
        // time fails the test.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        // Splits the form body on & and =, then URL-decodes each value, since form encoding
        // escapes them.
        val fields = request.body.readUtf8().split("&").associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val expected = mapOf(
            "fcm" to OneSignal.getDeviceState()!!.pushToken, "imei" to "android-id-7",
            "device" to Build.MANUFACTURER.lowercase(), "contact_permission" to "0",
            "user_id" to "42",
        )
        assertEquals("POST", request.method)
        assertEquals(expected, fields)
        // Another 10 s of main-looper time must not produce a second upload from a repeated query.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertEquals(1, server.requestCount)
    }

    @Test
    fun refusedUploadIsLoggedAndScreenRuns() {
        // The 500 response makes the upload fail. The log is polled below because the failure is
        // reported asynchronously.
        server.enqueue(MockResponse().setResponseCode(500))
        val activity = startAndLogIn()
        fun failed() = ShadowLog.getLogsForTag("mcUploadFcm").any { it.msg.startsWith("FCM upload failed") }
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass idles the main looper so work posted back to it runs, giving up after 10 s of
        // wall time.
        while (!failed() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(failed())
        assertFalse(activity.isFinishing)
    }
}
