/*
 * Gives a DialogFragment the same Rx lifecycle binding as the activity base, emitting each
 * fragment event from ATTACH through DETACH into a BehaviorSubject. Setup callbacks emit after
 * super, and teardown callbacks emit before it. Because the view event comes from onViewCreated,
 * CREATE_VIEW is seen only once the view exists.
 */
package com.synolio.nms25.base.lifecycle

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.CheckResult
import androidx.fragment.app.DialogFragment
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

open class LifecycleDialogFragment : DialogFragment() {

    private val lifecycleSubject: BehaviorSubject<FragmentEvent> = BehaviorSubject.create()

    @CheckResult
    open fun lifecycle(): Observable<FragmentEvent> {
        return lifecycleSubject.hide()
    }

    @CheckResult
    open fun <T> bindUntilEvent(event: FragmentEvent): LifecycleTransformer<T> {
        // The stream ends at the first emission of the given event, whatever the current state.
        // Since the subject replays its latest event, the stream ends at once if that latest event
        // already equals the one given.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event)
    }

    @CheckResult
    open fun <T> bindToLifecycle(): LifecycleTransformer<T> {
        // bindFragment picks the end event from the latest one: for example, CREATE_VIEW ends at
        // DESTROY_VIEW, RESUME at PAUSE, STOP at DESTROY_VIEW and DESTROY at DETACH. Binding after
        // DETACH fails with OutsideLifecycleException.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
    }

    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        super.onDestroy()
    }

    override fun onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH)
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }
}
