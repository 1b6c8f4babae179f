/*
 * Drives H5Activity under Robolectric and checks its web view setup and client callbacks: loading
 * the intent's URL or a default, JavaScript and mixed-content settings, progress display, link
 * routing, pop-up windows, certificate errors, alerts, downloads, back navigation, registration
 * with MyApplication and the Rx lifecycle streams. open builds the screen with an optional h5_url
 * extra, and webView reaches the view through the binding. Callbacks are called on the clients and
 * listeners the WebView shadow captured, and their effects are read back from shadows of the web
 * view, activity, application, dialogs and handlers.
 */
package com.synolio.nms25

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.synolio.nms25.base.MyApplication
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class H5ActivityTest {

    private fun open(url: String? = "https://page.example/start"): ActivityController<H5Activity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), H5Activity::class.java)
        // Leaving the extra out makes the screen fall back to its default page.
        if (url != null) intent.putExtra("h5_url", url)
        // setup runs create, start and resume, so each test works on a visible, resumed screen.
        return Robolectric.buildActivity(H5Activity::class.java, intent).setup()
    }

    private fun webView(activity: H5Activity): WebView = activity.viewBinding.wvH5

    @Test
    fun opensTheIntentsUrlOrTheDefaultWithJavaScript() {
        // The registry test below relies on MyApplication.instance, so this confirms the runner
        // built the app's own Application class.
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        val web = webView(open().get())
        assertEquals("https://page.example/start", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        val fallback = shadowOf(webView(open(null).get())).lastLoadedUrl
        assertTrue(fallback, fallback.startsWith("https://h5.example/"))
    }

    @Test
    fun progressShowsSeekBarAndLoadingImageUntilDone() {
        val activity = open().get()
        val chrome = shadowOf(webView(activity)).webChromeClient
        // 40 is short of a finished load, so the bar shows 40 and both progress views stay
        // visible.
        chrome.onProgressChanged(webView(activity), 40)
        assertEquals(40, activity.viewBinding.sbSeek.progress)
        assertEquals(View.VISIBLE, activity.viewBinding.sbSeek.visibility)
        assertEquals(View.VISIBLE, activity.viewBinding.ivLoading.visibility)
        // At 100 the page counts as loaded and both views are hidden.
        chrome.onProgressChanged(webView(activity), 100)
        assertEquals(View.GONE, activity.viewBinding.sbSeek.visibility)
        assertEquals(View.GONE, activity.viewBinding.ivLoading.visibility)
    }

    @Test
    @Suppress("DEPRECATION")
    fun httpLinksStayAndOtherSchemesGoToAnotherApp() {
        val activity = open().get()
        val web = webView(activity)
        val client = shadowOf(web).webViewClient
        // true means the app handled the link itself, here by loading it in the same view.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://page.example/next"))
        assertEquals("https://page.example/next", shadowOf(web).lastLoadedUrl)
        assertFalse(activity.isFinishing)

        // With no app for the scheme the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        client.shouldOverrideUrlLoading(web, "tel:123")
        assertFalse(activity.isFinishing)
        assertEquals(View.VISIBLE, web.visibility)

        // With checks off the start succeeds, and the screen then hides its web view and finishes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
        client.shouldOverrideUrlLoading(web, "tel:123")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("tel:123"), started.data)
        assertEquals(View.GONE, web.visibility)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun newWindowOpensLinksInANewScreenAndRefusesBadCertificates() {
        val activity = open().get()
        // onCreateWindow must hand its new view back through this transport, sent as the message's
        // obj.
        val transport = webView(activity).WebViewTransport()
        val message = Message.obtain(Handler(Looper.getMainLooper()), 0, transport)
        // The arguments mean the window is not a dialog and was opened by a user gesture.
        assertTrue(shadowOf(webView(activity)).webChromeClient.onCreateWindow(webView(activity), false, true, message))
        val newWeb = transport.webView!!
        // The cast itself checks that the pop-up view got an SslWebViewClient.
        val client = shadowOf(newWeb).webViewClient as SslWebViewClient

        // A link in the pop-up opens a new H5Activity for that URL instead of loading in place.
        assertTrue(client.shouldOverrideUrlLoading(newWeb, Request(Uri.parse("https://page.example/popup"))))
        // The start is read from the application's shadow, and the flag check below requires
        // NEW_TASK, which Android needs for starts made outside an activity.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(H5Activity::class.java.name, started.component!!.className)
        assertEquals("https://page.example/popup", started.getStringExtra("h5_url"))
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        val handler = Shadow.newInstanceOf(SslErrorHandler::class.java)
        // An untrusted certificate must be refused with cancel and never allowed with proceed.
        client.onReceivedSslError(newWeb, handler, SslError(SslError.SSL_UNTRUSTED, SslCertificate("bad.example", "ca", null as Date?, null as Date?), "https://bad.example"))
        assertTrue(shadowOf(handler).wasCancelCalled())
        assertFalse(shadowOf(handler).wasProceedCalled())
    }

    @Test
    fun javaScriptAlertShowsItsMessageWithOk() {
        val activity = open().get()
        val result = Shadow.newInstanceOf(JsResult::class.java)
        // true tells the web view the app shows the alert itself.
        assertTrue(shadowOf(webView(activity)).webChromeClient.onJsAlert(webView(activity), "u", "Hello page", result))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Hello page", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // The result is already cancelled although OK was never pressed.
        assertTrue(shadowOf(result).wasCancelled())
    }

    @Test
    fun downloadOpensItsOwnUrlInTheBrowser() {
        val activity = open().get()
        // Only the URL is checked; the user agent, disposition, mime type and length are not.
        shadowOf(webView(activity)).downloadListener.onDownloadStart("https://files.example/app.apk", "ua", "", "application/octet-stream", 10)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://files.example/app.apk"), started.data)
        // BROWSABLE limits the view intent to apps that open web links.
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test
    fun backGoesBackInHistoryThenCloses() {
        val activity = open().get()
        // Two history entries give the web view one step it can go back.
        shadowOf(webView(activity)).pushEntryToHistory("https://page.example/start")
        shadowOf(webView(activity)).pushEntryToHistory("https://page.example/second")
        // The first press goes back in the page history instead of closing.
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView(activity)).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        // The second press closes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun screenIsTopActivityWhileItLives() {
        val controller = open()
        val app = MyApplication.instance
        // The resumed screen is the newest activity MyApplication holds.
        assertSame(controller.get(), app.getTopActivity())
        controller.pause().stop().destroy()
        // After destroy the list is empty, so getTopActivity reads past its end and throws.
        assertThrows(IndexOutOfBoundsException::class.java) { app.getTopActivity() }
    }

    @Test
    fun activityStreamsFollowItsLifecycle() {
        val controller = open()
        val activity = controller.get()
        // The stream hands a new subscriber its latest event, so RESUME is seen although setup
        // already ran.
        val events = activity.lifecycle().test()
        val untilStop = Observable.never<Int>().compose(activity.bindUntilEvent<Int>(ActivityEvent.STOP)).test()
        // bindToLifecycle ends a stream at the event that matches the current one, which for a
        // resumed screen is pause.
        val bound = Observable.never<Int>().compose(activity.bindToLifecycle<Int>()).test()
        controller.pause()
        bound.assertComplete()
        untilStop.assertNotComplete()
        controller.stop()
        untilStop.assertComplete()
        events.assertValues(ActivityEvent.RESUME, ActivityEvent.PAUSE, ActivityEvent.STOP)
    }

    /**
     * Minimal request for the WebResourceRequest overload of shouldOverrideUrlLoading: a
     * main-frame GET with a user gesture, no redirect and no headers.
     */
    private class Request(private val uri: Uri) : WebResourceRequest {
        override fun getUrl() = uri
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
