package com.example.ccbarleylibrary;

/**
 * Stand-in for the CC classroom hands-up module's result callback.
 */
public interface CCBarLeyCallBack<T> {

    void onSuccess(T result);

    void onFailure(String msg);
}
