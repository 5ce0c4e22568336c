/*
 * The same page serves two steps. Without stsToken it shows the phone-verify block, and its next
 * button leaves for the code page. With stsToken it shows the password block, whose confirm button
 * sends both entries to the server together with phone and stsToken. Success shows a long toast
 * and closes the page, while a non-zero code only toasts the server message.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_set_pwd.*

/**
 * 设置密码：没有 stsToken 时先到验证码页（type 1）验证手机号；验证码页带回 phone、stsToken 后输入新密码。
 */
class SetPwdActivity : BaseActivity() {

    // Taken from the Intent, or else from the logged-in user_2's phone, or else left empty.
    private var phone = ""
    // Empty means the phone has not been verified yet, and that choice in initData decides which
    // block is shown.
    private var stsToken = ""

    override fun getContentView(): Int = R.layout.activity_set_pwd

    override fun initView() {
        setTitle("设置密码")
        isVisibleBack(true)
    }

    override fun initListener() {
        nextTv.setOnClickListener(this)
        sureTv.setOnClickListener(this)
    }

    override fun initData() {
        phone = intent.getStringExtra("phone") ?: App.instance.user_2?.phone ?: ""
        stsToken = intent.getStringExtra("stsToken") ?: ""
        if (stsToken.isEmpty()) {
            // Only the verify step shows the phone number. The password step hides the code block
            // instead.
            phoneTv.text = "设置密码需验证手机号 +86 $phone"
        } else {
            codeLl.visibility = View.GONE
            pwdLl.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nextTv -> {
                ARouter.getInstance().build("/app/login/IdentifyingCodeActivity")
                        .withString("phone", phone)
                        .withInt("type", 1)
                        .navigation()
                // Finishing here means the password step always arrives as a new page rather than
                // as an update of this one.
                finish()
            }
            // Both texts are sent exactly as typed. A rejected pair shows only the server's
            // message.
            R.id.sureTv -> setPwd(pwdEt.text.toString(), againPwdEt.text.toString())
        }
    }

    /**
     * 保存新密码
     */
    private fun setPwd(pwd: String, againPwd: String) {
        // bindToLifecycle ties the request to this page, so the reply is not delivered after the
        // page closes.
        RetrofitFactory.getFactory().createService()
                .setPwd4NotLogin(pwd, againPwd, phone, stsToken, "5")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t?.code == 0) {
                            ToastUtil.showLong(this@SetPwdActivity, "设置密码成功")
                            finish()
                        } else if (null != t?.message) {
                            toast(t.message)
                        }
                    }

                    // On failure the form is left as is, so the user can try again.
                    override fun onFail(e: ApiException?) {
                    }
                })
    }
}
