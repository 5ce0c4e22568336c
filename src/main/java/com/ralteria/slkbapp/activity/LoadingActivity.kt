/*
 * Splash screen that waits two seconds, then routes the user based on App.instance.user_2 and its
 * tag. With no user_2 or an empty tag it opens ChooseGuideActivity; otherwise it fetches the user
 * from the server, caches the result in App and in the "jswApp" preferences, and opens
 * GuideOneActivity or MainActivity. A push payload passed in the "alertBean" extra is forwarded as
 * a sticky EventBus event. The delayed task is held in fields so onDestroy can cancel it.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import vellador.zhixing.com.vellador.utils.SPUtils
import com.google.gson.Gson
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.PushBean
import com.ralteria.slkbapp.entitys.RespUserBean
import com.ralteria.slkbapp.events.AlertFirstLiveEvent
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MyHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 *启动页
 */
class LoadingActivity : BaseActivity() {
    /**
     * Kept as fields so onDestroy can remove the pending runnable from this handler.
     */
    private var handler: MyHandler? = null
    private var runnable: Runnable? = null
    private var pushBean: PushBean? = null

    override fun getContentView(): Int {
        return R.layout.activity_loading
    }

    override fun initView() {
        handler = MyHandler(this)
        // Runs once after the 2000 ms delay; a missing user_2 or an empty tag skips the network
        // call entirely.
        runnable = object : Runnable {
            override fun run() {
                if (App.instance.user_2 == null || App.instance.user_2!!.tag == null ||
                        App.instance.user_2!!.tag.length <= 0) {
                    startActivity(Intent(this@LoadingActivity, ChooseGuideActivity::class.java))
                    finish()
                } else {
                    getUser_2()
                }
            }
        }
        if (handler != null) {
            handler!!.postDelayed(runnable, 2000)
        }
    }

    override fun initData() {
        if (intent.hasExtra("alertBean")) {
            var pushStr = intent.getStringExtra("alertBean")
            pushBean = Gson().fromJson(pushStr, PushBean::class.java)
            // A sticky post keeps the event in EventBus until a subscriber registers later, so the
            // screen opened after this one can still receive it.
            EventBus.getDefault().postSticky(AlertFirstLiveEvent(pushBean))
        }
    }

    override fun initListener() {

    }


    /**
     * Loads the user on an IO thread and handles the reply on the main thread; bindToLifecycle
     * ties the subscription to this activity's lifecycle.
     */
    private fun getUser_2() {
        var service = RetrofitFactory.getFactory().createService()
        service!!.user
                .compose(bindToLifecycle<RespUserBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUserBean>(this@LoadingActivity) {
                    override fun onSuccess(baseBean: RespUserBean?) {
                        // Only a reply with code 0 updates App.instance.user, saves the user JSON
                        // and token, and moves on.
                        if (baseBean != null && baseBean!!.code == 0) {
                            App.instance.user = baseBean.data
                            SPUtils.setStringPreferences(this@LoadingActivity, "jswApp", "user", Gson()
                                    .toJson(baseBean.data).toString())
                            SPUtils.setStringPreferences(this@LoadingActivity, "jswApp", "token", App.instance.token)
                            if (App.instance.user_2!!.tag == null ||
                                    App.instance.user_2!!.tag.length <= 0) {
                                startActivity(Intent(this@LoadingActivity, GuideOneActivity::class.java).putExtra("isLogin", true))
                            } else {
                                // With a non-empty tag, MainActivity opens only when loginType is
                                // 0, yet the activity finishes either way.
                                if (App.instance.loginType == 0) {
                                    startActivity(Intent(this@LoadingActivity, MainActivity::class.java))
                                }
                            }
                            finish()
                        }
                    }

                    // On failure the same routing runs without saving anything, relying on the
                    // user_2 already held in App.
                    override fun onFail(e: ApiException?) {
                        if (App.instance.user_2!!.tag == null ||
                                App.instance.user_2!!.tag.length <= 0) {
                            startActivity(Intent(this@LoadingActivity, GuideOneActivity::class.java).putExtra("isLogin", true))
                            finish()
                        } else {
                            if (App.instance.loginType == 0) {
                                startActivity(Intent(this@LoadingActivity, MainActivity::class.java))
                            }
                            finish()
                        }
                    }
                })
    }

    override fun onClick(v: View) {

    }

    override fun onDestroy() {
        // Removing the callback stops the delayed routing from starting an activity after this one
        // is destroyed.
        if (handler != null && runnable != null && handler != null) {
            handler!!.removeCallbacks(runnable)
        }
        super.onDestroy()
    }
}
