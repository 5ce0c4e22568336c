/*
 * Invite-friends screen that shares a fixed web page through the Umeng share SDK. A click builds a
 * UMWeb card with a title and description and opens ChooseShareWindow centred on the decor view.
 * The row the user picks is mapped to a SHARE_MEDIA platform and passed to ShareAction. The
 * activity is its own UMShareListener, so success, error and cancel each end in a short toast.
 */
package com.ralteria.slkbapp.activity

import android.view.Gravity
import android.view.View
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

/**
 * 邀请好友（路由 /app/user/information/InvitationActivity）。没有调用方，也没有接口可查；
 * “邀请好友”按“我的”页的“分享APP”分享本应用。
 */
class InvitationActivity : BaseActivity(), UMShareListener {
    /**
     * Kept in a field because the row listener is created before the window exists, and that
     * listener must dismiss the same window after sharing.
     */
    private var popWindow: ChooseShareWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_invitation
    }

    override fun initView() {
        setTitle("邀请好友")
        isVisibleBack(true)
    }

    override fun initListener() {
        findViewById<View>(R.id.inviteTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        val web = UMWeb("https://h5.edu-share.example/static/li/index.html")
        web.setTitle("致心做教育，普惠教师人")//标题
        web.setDescription("教师编轻松上岸，课程免费听，题库任意刷")//描述
        popWindow = ChooseShareWindow(this, View.OnClickListener { view ->
            val platform = when (view.id) {
                R.id.ll_sendWxFriend -> SHARE_MEDIA.WEIXIN
                R.id.ll_wxCircleFriends -> SHARE_MEDIA.WEIXIN_CIRCLE
                R.id.ll_QQFriend -> SHARE_MEDIA.QQ
                else -> SHARE_MEDIA.SINA
            }
            ShareAction(this).setPlatform(platform).withMedia(web).setCallback(this).share()
            popWindow!!.dismiss()
        })
        popWindow!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    override fun onStart(p0: SHARE_MEDIA?) {
    }

    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtil.showShort(this, "分享失败")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "取消了分享")
    }
}
