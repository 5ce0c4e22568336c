/*
 * A process-wide singleton list of activities, ordered by when each was last moved to the top, so
 * the last entry is the top. Every method except appExit is synchronized on the instance, and
 * appExit only calls finishAllActivity.
 */
package com.ralteria.slkbapp.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理：BaseActivity 在创建、回到前台、销毁时登记，
 * 栈顶始终是最近回到前台且仍存活的页面。
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    /** 按回到前台的先后排列，最后一个是栈顶 */
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** 登记页面（onCreate） */
    public synchronized void addActivity(Activity activity) {
        // The contains check prevents duplicates, so each activity appears at most once and a
        // single remove deletes it.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** 页面回到前台（onResume），移到栈顶 */
    public synchronized void moveToTop(Activity activity) {
        if (activity != null) {
            // If the activity was never added, remove does nothing and the add below registers it
            // anyway.
            activities.remove(activity);
            activities.add(activity);
        }
    }

    /** 移除页面（onDestroy） */
    public synchronized void removeActivity(Activity activity) {
        // Removing a null or unknown activity leaves the list unchanged.
        activities.remove(activity);
    }

    /** 栈顶页面，没有时为 null */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** 指定类的页面（取最靠近栈顶的一个），没有时为 null */
    public synchronized Activity getActivity(Class<?> cls) {
        // Scanning from the end returns the newest match. The match is on the exact class, so a
        // subclass of cls is not returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /** 结束所有页面 */
    public synchronized void finishAllActivity() {
        // Iterates a copy so the loop does not depend on the list changing while activities
        // finish. Activities that are already finishing are left alone.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied at once rather than waiting for each activity's onDestroy to remove
        // it.
        activities.clear();
    }

    /** 退出应用：结束所有页面（不杀进程，由系统回收） */
    public void appExit() {
        finishAllActivity();
    }
}
