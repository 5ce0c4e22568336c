/*
 * Shows the user's profile page: avatar, nickname and days since registration, a VIP banner that
 * switches between two looks based on a server-reported expiry string, and a logistics row for a
 * shipment. onResume drives each refresh: it reads the global App.instance.user_2, redraws the
 * header, then starts getIsVip and, only when a user is present, getNewExpressDetails. Both are Rx
 * requests bound to the fragment lifecycle and delivered on the main thread. getNewExpressDetails
 * stores orderId, which onClick later hands to LogisticsActivity. The share entry asks for storage
 * permissions, loads the logo bitmap, then opens ChooseShareWindow, and this fragment receives the
 * share results as the UMShareListener.
 */
package com.ralteria.slkbapp.fragments

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat

import vellador.zhixing.com.vellador.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.ChooseOrderAddressActivity
import com.ralteria.slkbapp.activity.CollectionClassActivity
import com.ralteria.slkbapp.activity.DownLoadActivity
import com.ralteria.slkbapp.activity.GuideMineActivity
import com.ralteria.slkbapp.activity.LogisticsActivity
import com.ralteria.slkbapp.activity.MyDiscountCouponActivity
import com.ralteria.slkbapp.activity.MyOrderListActivity
import com.ralteria.slkbapp.activity.PersonalActivity
import com.ralteria.slkbapp.activity.SettingActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.activity.WechatLearningActivity
import com.ralteria.slkbapp.entitys.RespNewExpressBean
import com.ralteria.slkbapp.entitys.VipBean
import com.ralteria.slkbapp.events.MainCheckItemEvent
import com.ralteria.slkbapp.events.MessageEvent
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus

class MineFragment : BaseFragment(), UMShareListener {


    /**
     * Empty until getNewExpressDetails succeeds with non-null data; it is only overwritten on that
     * path, so a later response without data keeps the previous id. onClick sends it as the
     * "orderId" extra.
     */
    private var orderId: String = ""

    /**
     * The kotlinx synthetic view ids used throughout (headerIv, nameTv, arrowIv, logisticsLl and
     * so on) resolve against this layout.
     */
    override fun getContentView(): Int {
        return R.layout.fragment_mine
    }

    override fun initImmersionBar() {
    }

    override fun initView() {
    }

    /**
     * Only fetches VIP state. onResume also calls it directly on both branches, so the VIP lookup
     * reruns on every resume.
     */
    override fun initData() {
        getIsVip()
    }

    /**
     * Passing this routes all these views to this fragment's onClick, where the login check runs
     * before any per-view branch.
     */
    override fun initListener() {
        tvLimitedTime.setOnClickListener(this)
        voucherRl.setOnClickListener(this)
        myCollectRl.setOnClickListener(this)
        addressRl.setOnClickListener(this)
        myDownloadRl.setOnClickListener(this)
        wxRl.setOnClickListener(this)
        settingIv.setOnClickListener(this)
        myOrderRl.setOnClickListener(this)
        feedbackRl.setOnClickListener(this)
        serviceRl.setOnClickListener(this)
        myStudyRl.setOnClickListener(this)
        shareRl.setOnClickListener(this)
        logisticsLl.setOnClickListener(this)
        rlCenterMine.setOnClickListener(this)
        ivGetVip.setOnClickListener(this)
    }

    /**
     * Everything shown in the header is rebuilt here from App.instance.user_2, so changes made in
     * PersonalActivity or after login appear when the user returns to this fragment.
     */
    override fun onResume() {
        super.onResume()
        if (App.instance.user_2 != null) {
            // A null or empty photoUrl falls back to the bundled default avatar. Both paths use
            // the same circle-crop loader.
            if (App.instance.user_2?.photoUrl != null && App.instance.user_2!!.photoUrl.isNotEmpty()) {
                GlideImageLoader().displayCircleCrop(activity, App.instance.user_2?.photoUrl, headerIv)
            } else {
                GlideImageLoader().displayCircleCrop(activity, R.drawable.icon_user_default_logo, headerIv)
            }
            nameTv.text = App.instance.user_2?.nickname
            // registerDays only gates the line. The date comes from insertDate, which is parsed
            // and re-formatted with the same yyyy-MM-dd pattern. Because parse reads from the
            // start and ignores trailing text, an insertDate that carries a time part is shown as
            // just its year-month-day prefix.
            App.instance.user_2?.registerDays?.let {
                timeTv.text = "从${(SimpleDateFormat("yyyy-MM-dd")).format(SimpleDateFormat("yyyy-MM-dd").parse(App.instance.user_2?.insertDate))}，我们认识${App.instance.user_2?.registerDays}天了"
            }
            // The event is posted only while this fragment is the visible page; onHiddenChanged
            // posts the same event when the fragment is shown again.
            if (userVisibleHint) {
                EventBus.getDefault().post(MessageEvent(52, 1, null))
            }
            // Logged-in users get both the VIP refresh and the express lookup. The logged-out
            // branch refreshes VIP only and hides the logistics row.
            initData()
            getNewExpressDetails()
        } else {
            // Logged-out header: the text means "not logged in", the day counter is cleared and
            // the default avatar is restored, so nothing from a previous user remains.
            nameTv.text = "未登录"
            timeTv.text = ""
            logisticsLineView.visibility = View.GONE
            logisticsLl.visibility = View.GONE
            GlideImageLoader().displayCircleCrop(activity, R.drawable.icon_user_default_logo, headerIv)
            initData()
        }
    }

    /**
     * Pager-style hosts report visibility through this hint, so the VIP state is fetched again
     * each time the page becomes visible, on top of the fetch in onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            getIsVip()
        }
    }

    /**
     * Covers hosts that switch fragments with show/hide instead of a pager; the event is only sent
     * when the fragment becomes shown and the visible hint is also set.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (userVisibleHint) {
                EventBus.getDefault().post(MessageEvent(52, 1, null))
            }
        }
    }

    /**
     * With no user, every tap, including taps on views with no branch below, sets loginType to 1
     * and opens SmsLoginActivity, then returns before any branch runs.
     */
    override fun onClick(v: View?) {
        if (App.instance.user_2 == null) {
            App.instance.loginType = 1
            startActivity(Intent(activity, SmsLoginActivity::class.java))
            return
        }
        // Most branches log an analytics event with MobclickAgent first, then navigate. Views with
        // no matching id do nothing after the login check.
        when (v?.id) {
            R.id.rlCenterMine -> {
                MobclickAgent.onEvent(activity, "event284")
                startActivity(Intent(activity, PersonalActivity::class.java))
            }
            R.id.myOrderRl -> {
                //我的订单
                MobclickAgent.onEvent(activity, "event285")
                startActivity(Intent(activity, MyOrderListActivity::class.java))
            }
            R.id.voucherRl -> {
                //我的优惠卷
                MobclickAgent.onEvent(activity, "event290")
                startActivity(Intent(activity, MyDiscountCouponActivity::class.java))
            }
            R.id.myCollectRl -> {
                //我的收藏
                MobclickAgent.onEvent(activity, "event286")
                startActivity(Intent(activity, CollectionClassActivity::class.java))
            }
            R.id.addressRl -> {
                //收货地址
                MobclickAgent.onEvent(activity, "event291")
                startActivity(Intent(activity, ChooseOrderAddressActivity::class.java))
            }
            R.id.myDownloadRl -> {
                //我的下载
                MobclickAgent.onEvent(activity, "event287")
                startActivity(Intent(activity, DownLoadActivity::class.java))
            }
            R.id.wxRl -> {
                MobclickAgent.onEvent(activity, "event292")
                startActivity(Intent(activity, WechatLearningActivity::class.java))
            }
            R.id.settingIv -> {
                //设置
                MobclickAgent.onEvent(activity, "event294")
                startActivity(Intent(activity, SettingActivity::class.java))
            }

            // Feedback has a click listener but no action.
            R.id.feedbackRl -> {
                //意见反馈
            }

            R.id.myStudyRl -> {
                //我的学习，切换主页标签
                MobclickAgent.onEvent(activity, "event288")
                EventBus.getDefault().post(MainCheckItemEvent(2))
            }

            R.id.serviceRl -> {
                //服务
                val uri = Uri.parse("tel:" + phoneTv.text.toString())
                val call = Intent(Intent.ACTION_DIAL, uri)
                startActivity(call)
            }

            R.id.logisticsLl -> {
                //物流信息
                MobclickAgent.onEvent(activity, "event289")
                // orderId is a non-null String, so this always launches; before any express data
                // arrives the extra is an empty string.
                if (orderId != null) {
                    startActivity(Intent(activity, LogisticsActivity::class.java).putExtra("orderId", orderId))
                }
            }

            R.id.shareRl -> {
                //分享
                MobclickAgent.onEvent(activity, "event293")
                // Request code 3 is matched when onRequestPermissionsResult forwards the system
                // result to MPermissionUtils, which then calls this listener.
                MPermissionUtils.requestPermissionsResult(this, 3,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showPhotoPop()
                    }

                    override fun onPermissionDenied() {
                        // On denial a tips dialog is shown and the share window is not opened.
                        MPermissionUtils.showTipsDialog(activity, "开启相机、获取手机信息、读写手机存储")
                    }
                })
            }
            R.id.ivGetVip -> {
                // Navigates by route path instead of by class, so the target is resolved at
                // runtime from the ARouter route table, with no extras.
                ARouter.getInstance().build("/app/home/SystemClassActivity").navigation()
            }
        }
    }

    //分享的功能
    var popWindow: ChooseShareWindow? = null
    /**
     * The web link, title and description are fixed. The popup opens only after Glide delivers the
     * logo bitmap, because the thumbnail must be attached before any share. If the bitmap never
     * arrives, no window appears, since only onResourceReady is handled.
     */
    private fun showPhotoPop() {
        var umImage: UMImage? = null
        val web = UMWeb("https://h5.edu-share.example/static/li/index.html")
        web.setTitle("致心做教育，普惠教师人")//标题
        web.setDescription("教师编轻松上岸，课程免费听，题库任意刷")//描述

        Glide.with(this).asBitmap().load(R.mipmap.icon_logo).into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The decoded logo is turned into bytes by ToolUtils.bitmap2Bytes and wrapped as
                // the share thumbnail.
                umImage = UMImage(activity, ToolUtils.bitmap2Bytes(resource, 32))
                web.setThumb(umImage);  //缩略图
                // Already showing: the new tap is ignored, so only one share window exists at a
                // time.
                if (popWindow != null && popWindow!!.isShowing) {

                } else {


                    // Each platform branch shares the same UMWeb, reports results to this
                    // fragment's UMShareListener methods, and then dismisses the window. Other ids
                    // leave the window open.
                    popWindow = ChooseShareWindow(activity, View.OnClickListener { view ->
                        when (view.id) {
                            R.id.ll_sendWxFriend -> {
                                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                                        .setCallback(this@MineFragment).share()
                                if (popWindow != null) {
                                    popWindow!!.dismiss()
                                }
                            }
                            R.id.ll_wxCircleFriends -> {
                                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                                        .setCallback(this@MineFragment).share()
                                if (popWindow != null) {
                                    popWindow!!.dismiss()
                                }
                            }
                            R.id.ll_QQFriend -> {
                                ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(web)
                                        .setCallback(this@MineFragment).share()
                                if (popWindow != null) {
                                    popWindow!!.dismiss()
                                }
                            }
                            R.id.ll_microblog -> {
                                ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withMedia(web)
                                        .setCallback(this@MineFragment).share()
                                if (popWindow != null) {
                                    popWindow!!.dismiss()
                                }
                            }
                            else -> {
                            }
                        }
                    })

                    if (popWindow != null) {
                        // Centered on ll_parent and shifted up by the navigation bar height, which
                        // is negative y, so the window is not covered by an on-screen navigation
                        // bar.
                        popWindow!!.showAtLocation(ll_parent, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(activity))
                    }

                }
            }
        })


    }

    /**
     * VipBean.data holds the expiry text. A null bean or a blank data value applies the non-VIP
     * look, and any other value applies the VIP look and shows, for example, data "X" as "X 到期"
     * (expires). bindToLifecycle ends the stream with the fragment, and the activity!! calls
     * expect the fragment to still be attached when a result arrives.
     */
    private fun getIsVip() {
        RetrofitFactory.getFactory().createService()
                .getVipExpireTime()
                .compose(bindToLifecycle<VipBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<VipBean>(activity) {

                    override fun onSuccess(t: VipBean?) {
                        if (t == null || t.data.isNullOrBlank()) {
                            arrowIv.setImageResource(R.drawable.icon_mine_right_black)
                            rlMineTop.setBackgroundResource(R.color.transparent)
                            rlCenterMine.setBackgroundResource(R.drawable.icon_vip_bg)
                            nameTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_000000))
                            timeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_999999))
                            ivGetVip.visibility = View.VISIBLE
                            headerBgIv.visibility = View.GONE
                            // INVISIBLE keeps the VIP logo's space in the layout, while GONE
                            // removes the expiry text and backgrounds entirely.
                            ivVipLogo.visibility = View.INVISIBLE
                            tvLimitedTime.visibility = View.GONE
                            ivUserBg.visibility = View.GONE
                        } else {
                            arrowIv.setImageResource(R.drawable.icon_mine_right_white)
                            rlMineTop.setBackgroundResource(R.drawable.icon_mine_vip_top_bg)
                            rlCenterMine.setBackgroundResource(R.drawable.icon_min_vip_bg)
                            nameTv.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                            timeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_e8e8e8))
                            ivGetVip.visibility = View.INVISIBLE
                            ivUserBg.visibility = View.VISIBLE
                            headerBgIv.visibility = View.VISIBLE
                            tvLimitedTime.visibility = View.VISIBLE
                            ivVipLogo.visibility = View.VISIBLE
                            tvLimitedTime.text = "${t.data} 到期"

                        }
                    }

                    // Applies exactly the same non-VIP styling as a blank result, so a failed
                    // request never leaves the VIP look from an earlier refresh on screen.
                    override fun onFail(e: ApiException?) {
                        arrowIv.setImageResource(R.drawable.icon_mine_right_black)
                        rlMineTop.setBackgroundResource(R.color.transparent)
                        rlCenterMine.setBackgroundResource(R.drawable.icon_vip_bg)
                        nameTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_000000))
                        timeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_999999))
                        ivGetVip.visibility = View.VISIBLE
                        headerBgIv.visibility = View.GONE
                        ivVipLogo.visibility = View.INVISIBLE
                        tvLimitedTime.visibility = View.GONE
                        ivUserBg.visibility = View.GONE
                    }
                })
    }

    /**
     * 获取物流信息
     */
    private fun getNewExpressDetails() {
        // Called only from the logged-in branch of onResume. A code of 0 with data shows the row
        // and fills it, code 0 without data hides the row, and any other code only shows the
        // server message as a toast.
        RetrofitFactory.getFactory().createService()
                .getNewExpressDetails()
                .compose(bindToLifecycle<RespNewExpressBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespNewExpressBean>(activity) {

                    override fun onSuccess(respNewExpressBean: RespNewExpressBean?) {
                        if (respNewExpressBean != null) {
                            if (respNewExpressBean.code == 0) {
                                if (respNewExpressBean.data != null) {
                                    // Saved before any view work so the logistics click can open
                                    // this order.
                                    orderId = respNewExpressBean.data.orderId
                                    logisticsLineView.visibility = View.VISIBLE
                                    logisticsLl.visibility = View.VISIBLE
                                    // The guide screen is launched on each successful refresh
                                    // while the jswApp preference beginners_guide_mine reads
                                    // false, which is also the default when the key is missing.
                                    if (!(SPUtils.getBooleanPreference(activity!!, "jswApp", "beginners_guide_mine", false))) {
                                        startActivity(Intent(activity, GuideMineActivity::class.java))
                                    }

                                    // Uses the first order item's SKU picture when order, its item
                                    // list and the first element all exist; otherwise a
                                    // placeholder. Both use a 5f radius on all corners.
                                    if (respNewExpressBean.data.order != null && respNewExpressBean.data.order.orderItemList != null && !respNewExpressBean.data.order.orderItemList.isEmpty() &&
                                            respNewExpressBean.data.order.orderItemList[0] != null) {
                                        GlideImageLoader().displayRoundedCornersTransformation(activity, logisticsIv, respNewExpressBean.data.order.orderItemList[0].productSkuPicture,
                                                5f, RoundedCornersTransformation.CornerType.ALL)

                                    } else {
                                        //方圆或者圆角图片
                                        GlideImageLoader().displayRoundedCornersTransformation(activity, logisticsIv, R.drawable.icon_defoult_lodding, 5f,
                                                RoundedCornersTransformation.CornerType.ALL)
                                    }
                                    // A null message is shown as empty text, so older text is
                                    // cleared.
                                    infoTv.text = if (respNewExpressBean.data.expressMsg == null) "" else respNewExpressBean.data.expressMsg

                                    // Codes "0" to "7" map to fixed status labels. A null or
                                    // unlisted value leaves statusTv with whatever it showed
                                    // before.
                                    if (respNewExpressBean.data.expressStatus != null) {
                                        when (respNewExpressBean.data.expressStatus) {
                                            "0" -> statusTv.text = "包裹已打包"
                                            "1" -> statusTv.text = "已收件"
                                            "2" -> statusTv.text = "派送中"
                                            "3" -> statusTv.text = "签收成功"
                                            "4" -> statusTv.text = "签收失败"
                                            "5" -> statusTv.text = "揽收失败"
                                            "6" -> statusTv.text = "不需要快递"
                                            "7" -> statusTv.text = "等待快递公司揽收"
                                        }
                                    }
                                } else {
                                    logisticsLineView.visibility = View.GONE
                                    logisticsLl.visibility = View.GONE
                                }

                            } else {
                                if (respNewExpressBean.message != null) {
                                    ToastUtil.showShort(activity, respNewExpressBean.message)
                                }
                            }
                        }
                    }

                    // Failures are ignored, so the logistics row keeps its previous visibility and
                    // contents.
                    override fun onFail(e: ApiException) {}
                })
    }

    // UMShareListener 的回调
    override fun onStart(share_media: SHARE_MEDIA) {

    }

    /**
     * Shows a "share succeeded" toast. Shares started from the popup report here because they pass
     * this fragment as the callback.
     */
    override fun onResult(share_media: SHARE_MEDIA) {
        ToastUtil.showShort(activity, "分享成功")
    }

    /**
     * Hides any keyboard attached to ll_parent before showing a "share failed" toast.
     */
    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
        ToolUtils.HideKeyboard(ll_parent)
        ToastUtil.showShort(activity, "分享失败")
    }

    /**
     * Hides the keyboard the same way as onError, then toasts that the share was cancelled.
     */
    override fun onCancel(share_media: SHARE_MEDIA) {
        ToolUtils.HideKeyboard(ll_parent)
        ToastUtil.showShort(activity, "取消了分享")
    }

    /**
     * Forwarding to MPermissionUtils is what makes the listener passed in the shareRl branch fire.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK gets its results back through this activity result, so dropping this call
        // would stop the UMShareListener callbacks after returning from a share target.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Dismisses a share window that is still showing so it does not outlive the fragment that
     * created it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (popWindow != null && popWindow!!.isShowing) {
            if (popWindow != null) {
                popWindow!!.dismiss()
            }
        }
    }
}
