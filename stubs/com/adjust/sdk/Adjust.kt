// Stand-in for the Adjust SDK's entry point (an ad-attribution service, not served here). It sends
// nothing anywhere: each call is written to android.util.Log under the tag "Adjust", and each
// tracked event is answered through the config's success listener.
package com.adjust.sdk

import android.util.Log

object Adjust {
    private const val TAG = "Adjust"
    private var config: AdjustConfig? = null

    fun onCreate(config: AdjustConfig) {
        this.config = config
        Log.d(TAG, "onCreate appToken=${config.appToken} environment=${config.environment} logLevel=${config.level}")
    }

    fun trackEvent(event: AdjustEvent) {
        Log.d(TAG, "trackEvent name=${event.name} token=${event.eventToken}")
        // Always answers with success; the SDK can report failures.
        config?.onSucceeded?.onEventTrackingSucceeded(AdjustEventSuccess(event.name, event.eventToken))
    }

    fun onResume() {
        Log.d(TAG, "onResume")
    }

    fun onPause() {
        Log.d(TAG, "onPause")
    }
}
