/*
 * Checks, through the log lines Robolectric captures, how the app reports to Adjust: one start in
 * the production environment at launch, resume and pause forwarded from H5Activity, page events
 * from the JavaScript bridge turned into name and token pairs, and page console messages logged as
 * JSON. logs reads messages by tag, and trackedEvents keeps the "Adjust" lines that begin with
 * trackEvent.
 */
package com.synolio.nms25

import android.webkit.ConsoleMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EventTrackingTest {

    private fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun trackedEvents(): List<String> = logs("Adjust").filter { it.startsWith("trackEvent") }

    @Test
    fun appStartStartsAdjustOnceWithTokenAndProductionEnvironment() {
        // Nothing is built in this test, so the single start line must come from the application's
        // own launch.
        val starts = logs("Adjust").filter { it.startsWith("onCreate") }
        assertEquals(1, starts.size)
        assertTrue(starts[0], starts[0].contains("appToken=YOUR_ADJUST_APP_TOKEN environment=production"))
    }

    @Test
    fun resumeAndPauseOfTheScreenReachAdjust() {
        val controller = Robolectric.buildActivity(H5Activity::class.java).setup()
        // setup runs the screen up to resumed, so the newest Adjust line is onResume.
        assertEquals("onResume", logs("Adjust").last())
        controller.pause()
        assertEquals("onPause", logs("Adjust").last())
    }

    @Test
    fun bridgeTurnsPageEventsIntoTrackedEvents() {
        val web = Robolectric.buildActivity(H5Activity::class.java).setup().get().viewBinding.wvH5
        val bridge = shadowOf(web).getJavascriptInterface("Adjust") as H5Activity.JsBridge
        val expected = mapOf(
            "af_content_view" to "home_view token=c1s8ww",
            "af_complete_registration" to "register_success token=xynczd",
            "af_logout" to "logout_success token=698nuz",
            "af_initiated_checkout" to "deposit_click token=322tvk",
            "af_first_purchase" to "first_deposit token=ixozss",
            "af_login" to "login_success token=9wew29",
            "af_purchase" to "deposit_success token=vufpvg",
        )
        for ((pageEvent, tracked) in expected) {
            // Clearing before each event makes each check see exactly the one line that event
            // produced.
            ShadowLog.clear()
            bridge.logEventByApp(pageEvent, "1")
            assertEquals(listOf("trackEvent name=$tracked"), trackedEvents())
        }
        ShadowLog.clear()
        bridge.logEventByApp("af_unknown", "1")
        assertEquals(emptyList<String>(), trackedEvents())

        // The log is not cleared after the unknown event, so finding only this line also confirms
        // that event tracked nothing; the extra values do not appear in the tracked line.
        bridge.logEvent("af_login", mapOf("amount" to 3))
        assertEquals(listOf("trackEvent name=login_success token=9wew29"), trackedEvents())
        // The same bridge class is registered a second time under the name Appsflyer.
        assertTrue(shadowOf(web).getJavascriptInterface("Appsflyer") is H5Activity.JsBridge)
    }

    @Test
    fun trackEventSendsItsPairToAdjust() {
        ShadowLog.clear()
        EventTracker.trackEvent("custom", "abc123")
        assertEquals(listOf("trackEvent name=custom token=abc123"), trackedEvents())
        // This line comes from the success listener answering the tracked event, with
        // AdjustEventSuccess's text after "result: ".
        assertEquals(listOf("result: event custom tracked with token abc123"), logs("tag_event_succeeded"))
    }

    @Test
    fun consoleMessagesAreLoggedAsJson() {
        val web = Robolectric.buildActivity(H5Activity::class.java).setup().get().viewBinding.wvH5
        ShadowLog.clear()
        // Calls the page console hook directly with a message, source file and line number.
        shadowOf(web).webChromeClient.onConsoleMessage(ConsoleMessage("hello from page", "app.js", 7, ConsoleMessage.MessageLevel.LOG))
        val json = logs("tag_h5").single()
        assertTrue(json, json.contains("\"hello from page\"") && json.contains("\"app.js\"") && json.startsWith("{"))
    }
}
