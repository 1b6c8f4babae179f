// Stand-in for the Adjust SDK's configuration (not served here): holds what Adjust.onCreate logs
// and the listener that tracked events are answered through.
package com.adjust.sdk

import android.content.Context

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    companion object {
        const val ENVIRONMENT_PRODUCTION = "production"
    }

    internal var level: LogLevel? = null
    internal var onSucceeded: OnEventTrackingSucceededListener? = null
    /**
     * Never called here, unlike the SDK, which reports failed tracking.
     */
    internal var onFailed: OnEventTrackingFailedListener? = null

    fun setLogLevel(logLevel: LogLevel) {
        level = logLevel
    }

    fun setOnEventTrackingSucceededListener(listener: OnEventTrackingSucceededListener) {
        onSucceeded = listener
    }

    fun setOnEventTrackingFailedListener(listener: OnEventTrackingFailedListener) {
        onFailed = listener
    }
}

fun interface OnEventTrackingSucceededListener {
    fun onEventTrackingSucceeded(success: AdjustEventSuccess)
}

fun interface OnEventTrackingFailedListener {
    fun onEventTrackingFailed(failure: AdjustEventFailure)
}
