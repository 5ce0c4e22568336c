/*
 * Adapts an RxJava Observer to two callbacks: each onNext value goes to onSuccess, and any error
 * reaches onFail as an ApiException. onSubscribe and onComplete do nothing, so the Disposable is
 * not kept.
 */
package com.ralteria.slkbapp.utils.http;

import android.content.Context;

import com.ralteria.slkbapp.utils.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口回调：结果交给 onSuccess，失败包装成 ApiException 交给 onFail。
 */
public abstract class BaseObserver<T> implements Observer<T> {

    protected Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // An ApiException passes through unchanged. Any other error is wrapped, which sets its
        // code from the cause.
        onFail(e instanceof ApiException ? (ApiException) e : new ApiException(e));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(ApiException e);
}
