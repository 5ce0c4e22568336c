/*
 * Application singleton. At startup it restores the login state (token, ccToken and user) from the
 * "jswApp" preferences, opens two greenDAO sessions, sets up ARouter, and creates a single-thread
 * executor. It also runs two independent 60-second SMS countdowns that post their remaining
 * seconds over EventBus. Other code reads and writes the login state through the static instance,
 * which is assigned in onCreate, so getInstance returns null before the application is created.
 * startToLogin clears the login state in memory and in preferences, then opens the logout dialog
 * page in a new task.
 */
package com.ralteria.slkbapp;

import android.app.Application;
import android.content.Intent;
import android.os.CountDownTimer;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.ralteria.slkbapp.entitys.RespTodayCourseBean;
import com.ralteria.slkbapp.entitys.RespUserBean;
import com.ralteria.slkbapp.events.SmsTimerEvent;
import com.ralteria.slkbapp.events.SmsTimerTwoEvent;
import com.ralteria.slkbapp.greenDao.DaoMaster;
import com.ralteria.slkbapp.greenDao.DaoSession;
import com.ralteria.slkbapp.utils.AppManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vellador.zhixing.com.vellador.utils.SPUtils;

/**
 * 应用：登录状态（token、用户）、短信倒计时、数据库会话和路由初始化。
 */
public class App extends Application {

    /**
     * Assigned in onCreate; it is public so Kotlin callers can use App.instance directly.
     */
    public static App instance;

    private String token;
    private String ccToken;
    /**
     * 当前用户：写作 user，读作 user_2，是同一个值。是公开字段，因为 Context 自带的 getUser() 返回 UserHandle。
     */
    public RespUserBean.DataBean user;
    private int loginType;
    private long startTime;
    private long codeTime;
    /**
     * Held only in memory and returned as the live list, so additions by one caller are seen by
     * every other caller and are lost when the process restarts.
     */
    private List<String> newsPraiseList = new ArrayList<>();
    private DaoSession daoSession;
    private DaoSession progressDaoSession;
    private ExecutorService singleThreadExecutor;

    /**
     * 60 is the idle value; during a countdown it holds the remaining seconds, from 60 down to 1.
     */
    private int second = 60;
    private int second2 = 60;
    private CountDownTimer timer;
    private CountDownTimer timer2;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startTime = System.currentTimeMillis();
        // An empty default means no saved login; startToLogin clears these same keys.
        token = SPUtils.getStringPreference(this, "jswApp", "token", "");
        ccToken = SPUtils.getStringPreference(this, "jswApp", "ccToken", "");
        String userJson = SPUtils.getStringPreference(this, "jswApp", "user", "");
        // A stored empty string means logged out, so user stays null.
        if (userJson != null && userJson.length() > 0) {
            user = new Gson().fromJson(userJson, RespUserBean.DataBean.class);
        }
        // Download records and progress records live in two separate database files, each with its
        // own session.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "download.db").getWritableDb()).newSession();
        progressDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "progress.db").getWritableDb()).newSession();
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        com.ralteria.slkbapp.utils.DownLoadTaskListener.register(this);
        initRouter();
    }

    /**
     * ARouter 的路由表由构建插件注册；这里注册 arouter-api 自带的服务和应用的路由组。
     */
    private void initRouter() {
        try {
            // The method is looked up with getDeclaredMethod and made accessible before it is
            // invoked; any reflective failure stops startup with IllegalStateException.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi");
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        // A missing app route group class is tolerated, so the app still starts without app
        // routes; any other reflective error stops startup.
        try {
            Class<?> group = Class.forName("com.alibaba.android.arouter.routes.ARouter$$Group$$app");
            ARouter.getInstance().addRouteGroup((IRouteGroup) group.getConstructor().newInstance());
        } catch (ClassNotFoundException e) {
            // 路由表还没有编进来
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCcToken() {
        return ccToken;
    }

    public void setCcToken(String ccToken) {
        this.ccToken = ccToken;
    }

    public void setUser(RespUserBean.DataBean user) {
        this.user = user;
    }

    public RespUserBean.DataBean getUser_2() {
        return user;
    }

    public void setUser_2(RespUserBean.DataBean user) {
        this.user = user;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /** 当前时间（毫秒） */
    public long getTime() {
        return System.currentTimeMillis();
    }

    /** 应用启动的时间（毫秒） */
    public long getStartTime() {
        return startTime;
    }

    public long getCodeTime() {
        return codeTime;
    }

    public void setCodeTime(long codeTime) {
        this.codeTime = codeTime;
    }

    public List<String> getNewsPraiseList() {
        return newsPraiseList;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DaoSession getProgressDaoSession() {
        return progressDaoSession;
    }

    public ExecutorService getSingleThreadExecutor() {
        return singleThreadExecutor;
    }

    /** 短信倒计时剩余秒数，60 表示可以获取 */
    public int getSecond() {
        return second;
    }

    /** 修改手机号的短信倒计时剩余秒数，60 表示可以获取 */
    public int getSecond2() {
        return second2;
    }

    /** 开始 60 秒短信倒计时，每秒发送 SmsTimerEvent；首个 tick 在开始时，读数一秒后才减少 */
    public void startTimer() {
        // Restarting cancels the previous timer, so two timers never write second at the same
        // time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: with 59400 ms left, (59400 + 999) / 1000 = 60, and with 58999 ms left
                // it gives 59. max(1, …) keeps the posted value at 1 or more, so 0 is never sent,
                // and 60 is posted at the start and again by onFinish.
                second = (int) Math.max(1, (millisUntilFinished + 999) / 1000);
                EventBus.getDefault().post(new SmsTimerEvent(second));
            }

            @Override
            public void onFinish() {
                // Resetting to 60 marks a new code as obtainable again, matching the idle value
                // getSecond reports.
                second = 60;
                EventBus.getDefault().post(new SmsTimerEvent(second));
            }
        };
        timer.start();
    }

    /** 开始修改手机号的 60 秒短信倒计时，每秒发送 SmsTimerTwoEvent */
    public void initTimer2() {
        // Same flow as startTimer, but with its own timer and counter, so the two countdowns never
        // affect each other.
        if (timer2 != null) {
            timer2.cancel();
        }
        timer2 = new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                second2 = (int) Math.max(1, (millisUntilFinished + 999) / 1000);
                EventBus.getDefault().post(new SmsTimerTwoEvent(second2));
            }

            @Override
            public void onFinish() {
                second2 = 60;
                EventBus.getDefault().post(new SmsTimerTwoEvent(second2));
            }
        };
        timer2.start();
    }

    /** 直播提醒：打开提醒页 */
    public void startAlert(ArrayList<RespTodayCourseBean.DataBean> alertList) {
        // The page is started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent()
                .setClassName(this, "com.ralteria.slkbapp.activity.AlertActivity")
                .putParcelableArrayListExtra("alertList", alertList)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** 登录失效：清除登录状态，打开重新登录的提示页 */
    public void startToLogin(int code) {
        startToLogin(code, false);
    }

    /** 登录失效；isLive 时先关闭直播页 */
    public void startToLogin(int code, boolean isLive) {
        // refreshToken is cleared only in preferences, because App keeps no field for it.
        token = "";
        ccToken = "";
        user = null;
        SPUtils.setStringPreferences(this, "jswApp", "token", "");
        SPUtils.setStringPreferences(this, "jswApp", "ccToken", "");
        SPUtils.setStringPreferences(this, "jswApp", "refreshToken", "");
        SPUtils.setStringPreferences(this, "jswApp", "user", "");
        // Closes the topmost activity tracked by AppManager before the dialog opens; if no
        // activity is tracked, nothing is closed.
        if (isLive && AppManager.getInstance().getTopActivity() != null) {
            AppManager.getInstance().getTopActivity().finish();
        }
        Intent intent = new Intent()
                .setClassName(this, "com.ralteria.slkbapp.activity.LoginOutDialogActivity")
                .putExtra("code", code)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
