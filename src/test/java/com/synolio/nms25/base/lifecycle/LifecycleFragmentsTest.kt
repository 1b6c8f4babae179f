/*
 * Checks that LifecycleFragment and LifecycleDialogFragment publish fragment lifecycle events and
 * end bound Rx streams on time. checkStreams takes the fragment's three stream functions as
 * lambdas so one body serves both types: it subscribes before adding the fragment to a resumed
 * H5Activity, expects ATTACH through RESUME, then pauses the activity and expects both bound
 * streams to complete.
 */
package com.synolio.nms25.base.lifecycle

import androidx.fragment.app.Fragment
import com.synolio.nms25.H5Activity
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.Observable
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleFragmentsTest {

    private fun checkStreams(
        fragment: Fragment,
        lifecycle: () -> Observable<FragmentEvent>,
        bindUntilEvent: (FragmentEvent) -> LifecycleTransformer<Int>,
        bindToLifecycle: () -> LifecycleTransformer<Int>,
    ) {
        val controller = Robolectric.buildActivity(H5Activity::class.java).setup()
        val events = lifecycle().test()
        val untilPause = Observable.never<Int>().compose(bindUntilEvent(FragmentEvent.PAUSE)).test()
        controller.get().supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        // Bound only once the fragment has reached RESUME, so bindToLifecycle ends it at PAUSE.
        val bound = Observable.never<Int>().compose(bindToLifecycle()).test()
        events.assertValues(FragmentEvent.ATTACH, FragmentEvent.CREATE, FragmentEvent.START, FragmentEvent.RESUME)
        untilPause.assertNotComplete()
        bound.assertNotComplete()
        // Pausing the host activity pauses the added fragment too.
        controller.pause()
        untilPause.assertComplete()
        bound.assertComplete()
    }

    @Test
    fun fragmentStreamsFollowItsLifecycle() {
        val fragment = LifecycleFragment()
        checkStreams(fragment, fragment::lifecycle, { fragment.bindUntilEvent(it) }, { fragment.bindToLifecycle() })
    }

    @Test
    fun dialogFragmentStreamsFollowItsLifecycle() {
        val fragment = LifecycleDialogFragment()
        checkStreams(fragment, fragment::lifecycle, { fragment.bindUntilEvent(it) }, { fragment.bindToLifecycle() })
    }
}
