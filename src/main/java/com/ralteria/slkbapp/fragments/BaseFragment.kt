/*
 * Republishes each fragment lifecycle callback into a BehaviorSubject, so RxJava streams can be
 * cut off at a chosen event or at the matching one. Set-up events are emitted after super and
 * tear-down events before super, so a stream bound to PAUSE, STOP or DESTROY ends before the
 * framework tears anything down. Subclasses supply the layout and the init hooks. initData waits
 * until onActivityCreated and is skipped when isLazyLoad is set.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Fragment 基类：布局取自 getContentView()，视图创建后依次调用 initImmersionBar()、initView()、
 * initListener()，initData() 在 onActivityCreated 中调用（懒加载的子类由 BaseLazyLoadFragment
 * 在可见时调用）。提供 RxLifecycle 的 bindToLifecycle / bindUntilEvent。
 */
abstract class BaseFragment : Fragment(), LifecycleProvider<FragmentEvent>, View.OnClickListener {

    /**
     * A BehaviorSubject replays its latest event to each new subscriber, so a stream bound in
     * mid-life still sees the current stage.
     */
    private val lifecycleSubject: BehaviorSubject<FragmentEvent> = BehaviorSubject.create()

    /** 懒加载：为 true 时这里不调用 initData() */
    var isLazyLoad = false

    /** 页面布局 */
    protected abstract fun getContentView(): Int

    protected abstract fun initView()

    protected abstract fun initListener()

    protected abstract fun initData()

    /** 状态栏设置，默认不处理 */
    protected open fun initImmersionBar() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
        initImmersionBar()
        initView()
        initListener()
    }

    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 在 onViewCreated 之后，此时懒加载子类已设置 isLazyLoad
        if (!isLazyLoad) {
            initData()
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
    }

    override fun onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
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

    /**
     * hide() gives callers a read-only view, so they cannot push lifecycle events into the
     * subject.
     */
    override fun lifecycle(): Observable<FragmentEvent> = lifecycleSubject.hide()

    /**
     * Ends the stream when the given event is emitted, whenever the stream was bound.
     */
    override fun <T> bindUntilEvent(event: FragmentEvent): LifecycleTransformer<T> =
        RxLifecycle.bindUntilEvent(lifecycleSubject, event)

    /**
     * bindFragment ends the stream at the event that pairs with the latest one. For example, a
     * stream bound after START ends at STOP, and one bound after CREATE_VIEW ends at DESTROY_VIEW.
     */
    override fun <T> bindToLifecycle(): LifecycleTransformer<T> = RxLifecycleAndroid.bindFragment(lifecycleSubject)
}
