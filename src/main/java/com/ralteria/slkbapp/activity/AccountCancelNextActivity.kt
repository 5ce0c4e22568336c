/*
 * Confirmation page for cancelling the account. The sure button calls the server only after the
 * agree box is checked; the request runs on the io scheduler and replies on the main thread. If
 * the reply has code 0, the page clears the token, ccToken and user in App and in the "jswApp"
 * preferences, then posts LoginOutEvent and AccountCancelEvent. It then opens the success page and
 * closes itself; any other code shows the server's message in a toast.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.events.AccountCancelEvent
import com.ralteria.slkbapp.events.LoginOutEvent
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import vellador.zhixing.com.vellador.utils.SPUtils

/**
 * 注销确认：勾选已知晓后调用 accountCancelled；成功后清除登录信息（与退出登录相同），
 * 通知个人信息页等关闭，并打开注销成功页。
 */
class AccountCancelNextActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_account_cancel_next
    }

    override fun initView() {
        setTitle("注销账号")
        isVisibleBack(true)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.sureTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.sureTv) {
            // An unchecked box stops here with a toast, and no request is sent.
            if (!findViewById<CheckBox>(R.id.agreeCb).isChecked) {
                ToastUtil.showShort(this, "请先勾选已阅读并同意注销须知")
                return
            }
            accountCancelled()
        }
    }

    private fun accountCancelled() {
        // bindToLifecycle ends the stream at the opposite of the latest lifecycle event; a click
        // arrives while the page is resumed, so the request is dropped if the page pauses first.
        RetrofitFactory.getFactory().createService().accountCancelled()
            .compose(this.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(baseBean: RespBaseInfo?) {
                    if (baseBean != null && baseBean.code == 0) {
                        // Same clearing as App.startToLogin, but done directly here so no logout
                        // dialog page opens.
                        App.instance.token = ""
                        App.instance.ccToken = ""
                        App.instance.user = null
                        SPUtils.setStringPreferences(this@AccountCancelNextActivity, "jswApp", "user", "")
                        SPUtils.setStringPreferences(this@AccountCancelNextActivity, "jswApp", "token", "")
                        SPUtils.setStringPreferences(this@AccountCancelNextActivity, "jswApp", "ccToken", "")
                        SPUtils.setStringPreferences(this@AccountCancelNextActivity, "jswApp", "refreshToken", "")
                        EventBus.getDefault().post(LoginOutEvent())
                        // Closes AccountCancelActivity, which is subscribed to this event.
                        EventBus.getDefault().post(AccountCancelEvent())
                        // The success page is started before finish, so it takes this page's place
                        // on top.
                        startActivity(Intent(this@AccountCancelNextActivity, AccountCancelSuccessActivity::class.java))
                        finish()
                    } else if (baseBean != null) {
                        ToastUtil.showShort(this@AccountCancelNextActivity, baseBean.message)
                    }
                }

                // Left empty: this class shows nothing on failure.
                override fun onFail(e: ApiException?) {
                }
            })
    }
}
