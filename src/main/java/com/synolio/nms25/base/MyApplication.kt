/*
 * An Application subclass that publishes itself through a static accessor and records live
 * BaseActivity instances in the order they are added. It also starts analytics once, during
 * onCreate.
 */
package com.synolio.nms25.base

import android.app.Application
import android.content.Context
import androidx.databinding.ViewDataBinding
import com.synolio.nms25.EventTracker
import com.synolio.nms25.base.ui.BaseActivity
import java.util.ArrayList

class MyApplication : Application() {
    private val activities = ArrayList<BaseActivity<out ViewDataBinding, *>>()

    companion object {
        lateinit var instance: MyApplication

        val application: MyApplication
            @JvmStatic
            get() = instance
    }

    override fun onCreate() {
        super.onCreate()
        // This must come before initAnalytics, because EventTracker.initialize reads
        // MyApplication.application.
        instance = this
        initAnalytics()
    }

    fun addActivity(activity: BaseActivity<out ViewDataBinding, *>) {
        activities.add(activity)
    }

    fun removeActivity(activity: BaseActivity<out ViewDataBinding, *>) {
        activities.remove(activity)
    }

    fun getTopActivity(): BaseActivity<out ViewDataBinding, *> {
        // Returns the most recently added activity, and throws IndexOutOfBoundsException when the
        // list is empty.
        return activities[activities.size - 1]
    }

    fun exitApp() {
        for (activity in activities) {
            activity.finish()
        }
        // The process ends with status 0 right after each tracked activity is asked to finish, so
        // their onDestroy may not run.
        Runtime.getRuntime().exit(0)
    }

    fun getContext(): Context {
        return applicationContext
    }

    fun initAnalytics() {
        EventTracker.Tracker.initialize(this)
    }
}
