/*
 * Takes a new nickname and sends it to the server. On success it hands the trimmed text back to
 * the caller as the result and closes. Otherwise the screen stays open.
 */
package com.ralteria.slkbapp.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 修改昵称：保存成功后把新昵称以 "data" 返回给个人信息页（requestCode 109）。
 */
class UpdateNickActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_update_nick
    }

    override fun initView() {
        setTitle("修改昵称")
        isVisibleBack(true)
    }

    override fun initListener() {
        // The activity itself handles the click, so onClick has to check the view id.
        findViewById<TextView>(R.id.saveTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.saveTv) {
            // The text is trimmed before the empty check, so spaces alone count as empty and never
            // reach the server.
            val nickname = findViewById<EditText>(R.id.nickEt).text.toString().trim()
            if (nickname.isEmpty()) {
                ToastUtil.showShort(this, "请输入昵称")
                return
            }
            updateNick(nickname)
        }
    }

    private fun updateNick(nickname: String) {
        RetrofitFactory.getFactory().createService().updatePersonInfo(nickname)
            .compose(this.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(baseBean: RespBaseInfo?) {
                    if (baseBean != null && baseBean.code == 0) {
                        // The result carries the trimmed nickname that was sent, not anything read
                        // back from the response.
                        setResult(Activity.RESULT_OK, Intent().putExtra("data", nickname))
                        finish()
                    } else if (baseBean != null) {
                        ToastUtil.showShort(this@UpdateNickActivity, baseBean.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }
}
