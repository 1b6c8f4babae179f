/*
 * Sends analytics events to the Adjust SDK and keeps its session state in step with the app's
 * activities. initialize is called from the application's onCreate. It registers ActivityCallbacks
 * so that each resumed or paused activity is reported. It then builds a production config whose
 * success and failure listeners write each result to Logger, and starts the SDK with
 * Adjust.onCreate. Each named helper calls trackEvent with its own fixed name and token pair.
 */
package com.synolio.nms25

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.AdjustEventFailure
import com.adjust.sdk.AdjustEventSuccess
import com.adjust.sdk.LogLevel
import com.synolio.nms25.base.MyApplication
import app.logging.Logger

/**
 * The constructor is private and the class is abstract, so no instance exists and everything goes
 * through the companion object.
 */
abstract class EventTracker private constructor() {
    companion object Tracker {
        fun initialize(application: MyApplication) {
            application.registerActivityLifecycleCallbacks(ActivityCallbacks())
            // The context comes from MyApplication.application rather than the parameter, so
            // instance must already be assigned, or the lateinit access throws.
            // MyApplication.onCreate assigns instance before it calls initAnalytics.
            val config = AdjustConfig(MyApplication.application, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION)
            config.setLogLevel(LogLevel.WARN)
            // Both listeners only log the result, and nothing in this class retries a failed
            // event.
            config.setOnEventTrackingSucceededListener { result -> onEventSucceeded(result) }
            config.setOnEventTrackingFailedListener { result -> onEventFailed(result) }
            Adjust.onCreate(config)
        }

        private fun onEventSucceeded(success: AdjustEventSuccess) {
            Logger.log("tag_event_succeeded", "result: $success")
        }

        private fun onEventFailed(failure: AdjustEventFailure) {
            Logger.log("tag_event_failed", "result: $failure")
        }

        fun trackLoginSuccess() {
            trackEvent("login_success", "9wew29")
        }

        fun trackRegisterSuccess() {
            trackEvent("register_success", "xynczd")
        }

        fun trackLogout() {
            trackEvent("logout_success", "698nuz")
        }

        /**
         * This is public so callers can send pairs beyond the helpers. The name goes to the
         * constructor, the token is set afterwards, and the finished event is handed to Adjust.
         */
        fun trackEvent(eventName: String, eventToken: String) {
            val event = AdjustEvent(eventName)
            event.eventToken = eventToken
            Adjust.trackEvent(event)
        }

        fun trackHomeView() {
            trackEvent("home_view", "c1s8ww")
        }

        fun trackDepositClick() {
            trackEvent("deposit_click", "322tvk")
        }

        fun trackDepositSuccess() {
            trackEvent("deposit_success", "vufpvg")
        }

        fun trackFirstDeposit() {
            trackEvent("first_deposit", "ixozss")
        }

        // Forwards activity resume/pause to Adjust for session tracking.
        class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
            /**
             * These callbacks are registered on the application in initialize, so they fire for
             * every activity, not only for BaseActivity subclasses.
             */
            override fun onActivityResumed(activity: Activity) {
                Adjust.onResume()
            }

            override fun onActivityPaused(activity: Activity) {
                Adjust.onPause()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }
    }
}
