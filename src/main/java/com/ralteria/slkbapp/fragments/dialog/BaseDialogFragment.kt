/*
 * Base for the app's dialogs. Subclasses supply a layout id and three init hooks. The base
 * inflates the layout, runs initView, initListener and initData in that order once the view
 * exists, and styles the window when the dialog starts. It also implements LifecycleProvider by
 * pushing each fragment lifecycle callback into a BehaviorSubject, so Rx streams can be bound to
 * end with the dialog.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * 弹框基类：无标题、透明背景、宽度铺满、高度随内容、居中，外观由 getContentView() 的布局决定。
 * 视图创建后依次调用 initView()、initListener()、initData()。提供 RxLifecycle 的 bindToLifecycle。
 */
abstract class BaseDialogFragment : DialogFragment(), LifecycleProvider<FragmentEvent>, View.OnClickListener {

    /**
     * A BehaviorSubject keeps the latest event, so a stream that subscribes late still starts from
     * the phase the fragment is in.
     */
    private val lifecycleSubject: BehaviorSubject<FragmentEvent> = BehaviorSubject.create()

    /** 弹框布局 */
    protected abstract fun getContentView(): Int

    protected abstract fun initView()

    protected abstract fun initListener()

    protected abstract fun initData()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog itself is built later in the
        // lifecycle.
        setStyle(STYLE_NO_TITLE, 0)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getContentView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
        // Subclasses rely on this order: initView finds and fills the views that initListener and
        // initData then use.
        initView()
        initListener()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // The window is set up here because DialogFragment shows its dialog in super.onStart. The
        // transparent background lets the layout's own background and shape show.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
        }
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
    }

    override fun onPause() {
        // Teardown events are sent before the super call, while setup events are sent after it, so
        // bound streams end while the fragment is still in that state.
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
     * hide() hands out a plain Observable, so callers cannot push events into the subject.
     */
    override fun lifecycle(): Observable<FragmentEvent> = lifecycleSubject.hide()

    override fun <T> bindUntilEvent(event: FragmentEvent): LifecycleTransformer<T> =
        RxLifecycle.bindUntilEvent(lifecycleSubject, event)

    /**
     * bindFragment ends a stream at the event that mirrors the one current when it subscribes. For
     * example, a stream subscribed while RESUME is latest ends at PAUSE.
     */
    override fun <T> bindToLifecycle(): LifecycleTransformer<T> = RxLifecycleAndroid.bindFragment(lifecycleSubject)
}
