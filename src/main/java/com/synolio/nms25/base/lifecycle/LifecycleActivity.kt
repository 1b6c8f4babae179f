/*
 * Mirrors the activity's lifecycle callbacks into a BehaviorSubject so that RxJava streams can be
 * cut off at a lifecycle event. Start-side events are emitted after the super call and teardown
 * events before it. Subscribers therefore see PAUSE, STOP or DESTROY while the activity is still
 * in the earlier state.
 */
package com.synolio.nms25.base.lifecycle

import android.os.Bundle
import androidx.annotation.CheckResult
import androidx.appcompat.app.AppCompatActivity
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

open class LifecycleActivity : AppCompatActivity() {

    /**
     * A BehaviorSubject replays the latest event, so a late subscriber learns the current state at
     * once.
     */
    private val lifecycleSubject: BehaviorSubject<ActivityEvent> = BehaviorSubject.create()

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        lifecycleSubject.onNext(ActivityEvent.CREATE)
    }

    public override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    public override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    public override fun onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
        super.onPause()
    }

    public override fun onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP)
        super.onStop()
    }

    public override fun onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        super.onDestroy()
    }

    @CheckResult
    open fun <T> bindToLifecycle(): LifecycleTransformer<T> {
        // Ends the stream at the event matching the latest one: CREATE ends at DESTROY, START at
        // STOP, RESUME at PAUSE, PAUSE at STOP and STOP at DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject)
    }

    @CheckResult
    open fun <T> bindUntilEvent(event: ActivityEvent): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event)
    }

    @CheckResult
    open fun lifecycle(): Observable<ActivityEvent> {
        // hide keeps callers from casting back to the subject and pushing their own events.
        return lifecycleSubject.hide()
    }
}
