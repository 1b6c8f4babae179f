package com.synolio.nms25

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app under Robolectric as Android would: the Application and the launcher activity
 * come from the manifest. Not a test (its name does not end in Test); run it with
 * `mvn test -Dtest=StartApp -Dh5_url=<url>` (h5_url is optional).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent comes from the manifest; !! fails the run if none is declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Without -Dh5_url the activity's own default page loads.
        System.getProperty("h5_url")?.let { launch.putExtra("h5_url", it) }
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        // Assumes the launcher activity is H5Activity; anything else throws ClassCastException.
        val screen = Robolectric.buildActivity(activityClass, launch).setup().get() as H5Activity
        val binding = screen.viewBinding
        println("application: ${app.javaClass.name}, activity: ${screen.javaClass.name}")
        println("loaded: ${shadowOf(binding.wvH5).lastLoadedUrl}")
        for ((name, view) in listOf("wv_h5" to binding.wvH5, "sb_seek" to binding.sbSeek, "iv_loading" to binding.ivLoading)) {
            // isShown also requires every ancestor to be visible, not just the view itself.
            println("$name: ${if (view.isShown) "shown" else "hidden"}")
        }
    }
}
