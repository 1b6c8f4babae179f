/*
 * WebViewClient for the popup WebViews created by H5Activity. It refuses pages with certificate
 * errors and sends every navigation to a new H5Activity.
 */
package com.synolio.nms25

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class SslWebViewClient : WebViewClient() {

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel() // refuse pages whose certificate is invalid
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        H5Activity.launch(url)
        // Returning true stops this WebView from loading the URL itself.
        return true
    }
}
