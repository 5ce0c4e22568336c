/*
 * Shows a guide overlay for the class-detail screen whose sections are hidden or revealed by
 * MyClassDetailGuideEvent posts on EventBus. It subscribes in initView and unsubscribes in
 * onDestroy. It closes only through sureIv, which sets beginners_guide_myclass_detail to true via
 * SPUtils before finishing.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.MyClassDetailGuideEvent

import kotlinx.android.synthetic.main.guide_myclass_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GuideClassDetailActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.guide_myclass_detail
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }

    override fun initData() {
    }

    override fun initView() {
        // Must stay paired with the unregister in onDestroy, or EventBus keeps delivering events
        // to the finished activity.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        sureIv.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureIv -> {
                SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_myclass_detail", true)
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMyClassDetailGuideEvent(eventDetail: MyClassDetailGuideEvent) {
        // Flags one to three only hide, and INVISIBLE keeps the layout space; nothing in this
        // handler shows those sections again.
        if (eventDetail.isOneFlag) {
            noticeLl.visibility = View.INVISIBLE
        }
        if (eventDetail.isTwoFlag) {
            armRl.visibility = View.INVISIBLE
        }
        if (eventDetail.isThreeFlag) {
            //隐藏这部分布局
            latelyCourseLl.visibility = View.INVISIBLE
        }
        if (eventDetail.isFourFlag) {
            twoTv.visibility = View.VISIBLE
            twoLl.visibility = View.VISIBLE
        }
        if (eventDetail.isFiveFlag) {
            threeTv.visibility = View.VISIBLE
            threeIv.visibility = View.VISIBLE

            // This check runs after the flag-four branch, so an event with both four and five set
            // picks twoIv. With five alone, the result depends on whether an earlier event already
            // showed twoLl.
            if (twoLl.visibility == View.VISIBLE) {
                twoIv.visibility = View.VISIBLE
                oneIv.visibility = View.INVISIBLE
            } else {
                oneIv.visibility = View.VISIBLE
            }
        } else {
            // Without flag five, the arrows and the third step are hidden, while twoTv and twoLl
            // keep their state.
            oneIv.visibility = View.INVISIBLE
            twoIv.visibility = View.INVISIBLE
            threeTv.visibility = View.INVISIBLE
            threeIv.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // The guide can only be closed with its confirm button
    override fun onBackPressed() {
    }

}
