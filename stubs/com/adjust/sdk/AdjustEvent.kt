// Stand-in for the Adjust SDK's event types and log level (not served here).
package com.adjust.sdk

class AdjustEvent(val name: String) {
    var eventToken: String? = null
}

class AdjustEventSuccess(private val eventName: String, private val eventToken: String?) {
    override fun toString() = "event $eventName tracked with token $eventToken"
}

class AdjustEventFailure

/**
 * Only WARN here; the SDK has more levels.
 */
enum class LogLevel { WARN }
