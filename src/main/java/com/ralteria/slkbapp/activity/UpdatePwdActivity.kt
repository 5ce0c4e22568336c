/*
 * Sets a new password for a user who is not logged in. phone and stsToken arrive as extras, and
 * both password fields are sent with them exactly as typed. The page closes only when the server
 * answers with code 0.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_update_pwd.*

/**
 * 修改密码：验证码页（type 3）验证通过后带 phone、stsToken 进入，输入新密码。
 */
class UpdatePwdActivity : BaseActivity() {

    private var phone = ""
    // Both default to empty strings when the extras are missing and are sent unchanged.
    private var stsToken = ""

    override fun getContentView(): Int = R.layout.activity_update_pwd

    override fun initView() {
        setTitle("修改密码")
        isVisibleBack(true)
    }

    override fun initListener() {
        sureTv.setOnClickListener(this)
    }

    override fun initData() {
        phone = intent.getStringExtra("phone") ?: ""
        stsToken = intent.getStringExtra("stsToken") ?: ""
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.sureTv) {
            // Nothing is checked locally, so empty or differing passwords are sent as well. Any
            // reply with a non-zero code is shown through its message.
            updatePwd(pwdEt.text.toString(), againPwdEt.text.toString())
        }
    }

    /**
     * 保存新密码
     */
    private fun updatePwd(pwd: String, againPwd: String) {
        RetrofitFactory.getFactory().createService()
                .setPwd4NotLogin(pwd, againPwd, phone, stsToken, "5")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t?.code == 0) {
                            ToastUtil.showLong(this@UpdatePwdActivity, "修改密码成功")
                            finish()
                        } else if (null != t?.message) {
                            toast(t.message)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }
}
