/*
 * Turns every broadcast it receives into a NetEvent with the current network state from NetUtil,
 * posted on the default EventBus; the intent is not read, so any action it is registered for
 * triggers the same post.
 */
package com.ralteria.slkbapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralteria.slkbapp.events.NetEvent;
import com.ralteria.slkbapp.utils.NetUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络监听：收到 WiFi / 连接变化广播时读当前网络状态，以 NetEvent 发出（MainActivity 注册）。
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetEvent(NetUtil.getNetWorkState(context)));
    }
}
