/*
 * Base class for all pages. It builds one layout: a shared title bar, hidden until a helper shows
 * it, above the subclass's content. Each lifecycle callback is fed into a BehaviorSubject that
 * RxLifecycle uses to end subscriptions. AppManager's activity list is kept in step: a page is
 * added on create, moved to top on resume, and removed on destroy. The title helpers work from
 * initView onward, because the title views are found in onCreate before the subclass hooks run.
 */
package com.ralteria.slkbapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.AppManager;
import com.ralteria.slkbapp.utils.ToastUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 所有页面的基类。
 * <p>
 * 页面布局 = 标题栏（默认隐藏，调用 setTitle / isVisibleBack / isVisibleRight 后显示）+ 子类
 * getContentView() 的布局。创建时依次调用 initImmersionBar()、initView()、initListener()、initData()。
 * 同时提供 RxLifecycle 的 bindToLifecycle / bindUntilEvent，并在 AppManager 中登记。
 */
public abstract class BaseActivity extends AppCompatActivity
        implements LifecycleProvider<ActivityEvent>, View.OnClickListener {

    /**
     * BehaviorSubject replays the latest event, so a transformer created later still binds against
     * the current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /** 状态栏，子类在 initImmersionBar() 中先调 super 再继续配置 */
    protected ImmersionBar mImmersionBar;

    private View titleBar;
    private ImageView baseBackIv;
    private TextView baseTitleTv;
    private View baseRightLl;
    private ImageView baseRightIv;
    private TextView baseRightTv;

    /** 页面内容布局 */
    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent before the content is built, so bindToLifecycle called from initView or initData
        // binds until DESTROY.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        AppManager.getInstance().addActivity(this);

        setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.baseTitleRl);
        baseBackIv = titleBar.findViewById(R.id.backIv);
        baseTitleTv = titleBar.findViewById(R.id.titleTv);
        baseRightLl = titleBar.findViewById(R.id.ll_right);
        baseRightIv = titleBar.findViewById(R.id.rightIv);
        baseRightTv = titleBar.findViewById(R.id.rightTv);
        ViewGroup content = findViewById(R.id.baseContentFl);
        // With attachToRoot set to true, the subclass views become children of baseContentFl, so
        // the activity's findViewById finds them.
        LayoutInflater.from(this).inflate(getContentView(), content, true);
        // 没有传监听时，返回键与系统返回一致
        baseBackIv.setOnClickListener(v -> onBackPressed());

        // The order matters: the views exist before initView, listeners are attached after the
        // views are set up, and data loads last.
        initImmersionBar();
        initView();
        initListener();
        initData();
    }

    /** 状态栏：白底黑字，内容避开状态栏 */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    public ImmersionBar getMImmersionBar() {
        return mImmersionBar;
    }

    /** 设置标题并显示标题栏 */
    public void setTitle(String title) {
        // The call to super sets the activity title as well.
        super.setTitle(title);
        baseTitleTv.setText(title);
        titleBar.setVisibility(View.VISIBLE);
    }

    /** 返回按钮，默认图标 */
    public void isVisibleBack(boolean visible) {
        isVisibleBack(visible, 0, null);
    }

    /** 返回按钮，iconRes 为 0 时用默认图标 */
    public void isVisibleBack(boolean visible, int iconRes) {
        isVisibleBack(visible, iconRes, null);
    }

    /**
     * 返回按钮（id 为 backIv）。点击时先交给 listener（可按 R.id.backIv 处理），
     * listener 没有结束页面时再按系统返回处理。
     */
    public void isVisibleBack(boolean visible, int iconRes, final View.OnClickListener listener) {
        // Each call replaces the click handler set in onCreate.
        baseBackIv.setImageResource(iconRes != 0 ? iconRes : R.drawable.base_title_back);
        baseBackIv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // If listener has already called finish, onBackPressed is skipped, so the page is not
            // closed twice.
            if (!isFinishing()) {
                onBackPressed();
            }
        });
        // Hiding the back button leaves the title bar as it is; only making it visible changes the
        // bar.
        baseBackIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /** 右侧图标按钮（id 为 rightIv，点击交给 listener） */
    public void isVisibleRight(boolean visible, int drawableRes, View.OnClickListener listener) {
        // The icon and the text share baseRightLl; showing one hides the other.
        baseRightIv.setImageResource(drawableRes);
        baseRightIv.setOnClickListener(listener);
        baseRightIv.setVisibility(View.VISIBLE);
        baseRightTv.setVisibility(View.GONE);
        showRight(visible);
    }

    /** 右侧文字按钮（id 为 rightTv，点击交给 listener） */
    public void isVisibleRight(boolean visible, String text, View.OnClickListener listener) {
        baseRightTv.setText(text);
        baseRightTv.setOnClickListener(listener);
        baseRightTv.setVisibility(View.VISIBLE);
        baseRightIv.setVisibility(View.GONE);
        showRight(visible);
    }

    private void showRight(boolean visible) {
        // Passing false hides the whole right area, but leaves the title bar as it is.
        baseRightLl.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /** 短 Toast */
    public void toast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        // Keeps the page the user sees at the top of AppManager's list; App.startToLogin closes
        // that top page when it is asked to close the live page.
        AppManager.getInstance().moveToTop(this);
    }

    @Override
    protected void onPause() {
        // PAUSE, STOP and DESTROY are emitted before super, so bound streams end before the
        // framework tears the page down.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public final Observable<ActivityEvent> lifecycle() {
        // hide keeps callers from casting the result back to the subject and emitting events.
        return lifecycleSubject.hide();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends at the opposite of the latest event: CREATE ends at DESTROY, START at STOP, RESUME
        // at PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }
}
