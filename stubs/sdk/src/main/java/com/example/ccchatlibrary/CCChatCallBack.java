package com.example.ccchatlibrary;

/**
 * Stand-in for the CC classroom chat module's result callback.
 */
public interface CCChatCallBack<T> {

    void onSuccess(T result);

    void onFailure(String msg);
}
