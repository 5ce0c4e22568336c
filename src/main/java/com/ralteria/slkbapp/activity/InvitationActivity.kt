package com.ralteria.slkbapp.activity

import android.view.View
import com.ralteria.slkbapp.R

/**
 * 邀请好友（路由 /app/user/information/InvitationActivity）。没有调用方，也没有接口可查，
 * 只显示标题和说明。
 */
class InvitationActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_invitation
    }

    override fun initView() {
        setTitle("邀请好友")
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
    }
}
