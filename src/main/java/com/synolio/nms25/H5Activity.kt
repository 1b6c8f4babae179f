/*
 * Hosts a WebView for one URL passed through launch, with JavaScript, DOM storage and multiple
 * windows turned on. Links with an http prefix stay in the WebView, and other schemes are handed
 * to external apps. Popup windows get a WebView whose client opens each link in a new instance of
 * this activity, and downloads go out through an intent. Two JavaScript objects expose the same
 * bridge, which maps named page events onto EventTracker calls, and the back key walks the WebView
 * history before closing.
 */
package com.synolio.nms25

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog

import app.gson.GsonHolder
import app.logging.Logger
import com.synolio.nms25.base.BaseViewModel
import com.synolio.nms25.base.MyApplication
import com.synolio.nms25.base.ui.BaseActivity
import com.synolio.nms25.databinding.ActivityH5Binding

class H5Activity : BaseActivity<ActivityH5Binding, BaseViewModel>() {

    companion object {

        /**
         * This uses the application context, so FLAG_ACTIVITY_NEW_TASK is required to start an
         * activity from outside an activity.
         */
        fun launch(url: String) {
            val context = MyApplication.instance.getContext()
            val intent = Intent(context, H5Activity::class.java).apply {
                putExtra("h5_url", url)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun initView() {

    }

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override fun initData() {
        // Without the h5_url extra, a fixed default address is loaded.
        val url =
            intent.getStringExtra("h5_url") ?: "https://h5.example/et/hi/?BD-FB-BR-CR-025&fbPixel=FB_PIXEL_ID"
        Logger.log("tag_h5", "url:$url")
        viewBinding.wvH5.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Any scheme starting with http, https included, is loaded in this same WebView.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url)
                    return true
                } else {
                    try {
                        // Hand non-http(s) links to an external app
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }.also {
                            startActivity(it)
                        }
                        // Once an app has taken the link, the page is hidden and this activity
                        // closes.
                        viewBinding.wvH5.visibility = View.GONE
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Returning true stops the WebView from trying to load a scheme no app
                        // accepted.
                        return true
                    }
                }
                // Reached only after a successful hand-off to another app.
                return false
            }
        }

        viewBinding.wvH5.webChromeClient = object : WebChromeClient() {

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                // Serializes the whole console message with the shared Gson for the log.
                Logger.log("tag_h5", GsonHolder.gson.toJson(consoleMessage))
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                resultMsg.apply {
                    // The new window gets a WebView with SslWebViewClient, which opens its
                    // navigations in a new H5Activity.
                    val newWebView = WebView(this@H5Activity)
                    newWebView.webViewClient = SslWebViewClient()
                    (obj as WebView.WebViewTransport).webView = newWebView
                }.sendToTarget()
                return true
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
                AlertDialog.Builder(this@H5Activity)
                    .setMessage(message)
                    .setPositiveButton("OK") { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                    }.show()
                // The result is cancelled at once, so the page's script continues without waiting
                // for the dialog.
                result.cancel()
                return true
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the progress bar and loading image hide; below that, both show and the
                // bar is set to the value.
                if (newProgress > 99) {
                    viewBinding.sbSeek.visibility = View.GONE
                    viewBinding.ivLoading.visibility = View.GONE
                } else {
                    viewBinding.sbSeek.progress = newProgress
                    viewBinding.sbSeek.visibility = View.VISIBLE
                    viewBinding.ivLoading.visibility = View.VISIBLE
                }
            }
        }

        // Downloads are not fetched here; their URL goes to openSystemBrowser.
        viewBinding.wvH5.setDownloadListener(DownloadListener { downloadUrl, userAgent, contentDisposition, mimetype, contentLength -> openSystemBrowser(Uri.parse(downloadUrl)) })

        // Two separate bridge instances are registered under two names, so pages calling either
        // object reach the same methods.
        viewBinding.wvH5.addJavascriptInterface(JsBridge(), "Appsflyer")
        viewBinding.wvH5.addJavascriptInterface(JsBridge(), "Adjust")

        viewBinding.wvH5.settings.apply {
            javaScriptEnabled = true
            // Together with setSupportMultipleWindows below, this lets window.open reach
            // onCreateWindow.
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            // Pages served over HTTPS may not load plain HTTP resources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            setSupportMultipleWindows(true)
            // Appends to the default user agent instead of replacing it.
            userAgentString += "app/sample"
            mediaPlaybackRequiresUserGesture = false
        }
        viewBinding.wvH5.loadUrl(url)
    }

    /**
     * Steps back in the WebView history first and closes the activity only when there is no
     * history left.
     */
    override fun onBackPressed() {
        if (viewBinding.wvH5.canGoBack()) {
            viewBinding.wvH5.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key when history exists, so onBackPressed is not reached for that
        // press.
        return if (keyCode == KeyEvent.KEYCODE_BACK && viewBinding.wvH5.canGoBack()) {
            viewBinding.wvH5.goBack()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Parses the URL as an intent URI, so intent links become full intents. Clearing component and
     * selector and adding BROWSABLE leaves the intent to resolve by action, data and category
     * only. Failures, such as no matching app, are only printed.
     */
    private fun openSystemBrowser(uri: Uri) {
        try {
            val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                component = null
                selector = null
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class JsBridge {

        @JavascriptInterface
        fun getAppsFlyerId(): String {
            Logger.log("tag_h5", "获取AF的ID")
            return ""
        }

        @JavascriptInterface
        fun logEvent(eventName: String, eventValues: Map<String, Any?>) {
            // Logs the map and forwards only the event name, with an empty value, to
            // logEventByApp.
            Logger.log("tag_h5", "map埋点")
            Logger.log("tag_h5", "$eventName,$eventValues")
            logEventByApp(eventName, "")
        }

        @JavascriptInterface
        fun logEventByApp(eventName: String, eventValue: String?) {
            Logger.log("tag_h5", "$eventName,$eventValue")
            // Each listed name triggers one EventTracker call; any other name is only logged.
            when (eventName) {
                "af_content_view" -> EventTracker.trackHomeView()
                "af_complete_registration" -> EventTracker.trackRegisterSuccess()
                "af_logout" -> EventTracker.trackLogout()
                "af_initiated_checkout" -> EventTracker.trackDepositClick()
                "af_first_purchase" -> EventTracker.trackFirstDeposit()
                "af_login" -> EventTracker.trackLoginSuccess()
                "af_purchase" -> EventTracker.trackDepositSuccess()
            }
        }

        @JavascriptInterface
        fun logEventByApp() {
            Logger.log("tag_h5", "无参埋点")
        }
    }
}
