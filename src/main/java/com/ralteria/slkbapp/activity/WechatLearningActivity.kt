/*
 * Lets the user turn WeChat study reminders on or off and keeps a switch in step with the server.
 * On start, initData asks the server for the current state and sets the switch through
 * setSwitchSilently, so the change listener does not fire. A user toggle sends "1" or "0" with
 * setMsgRemind, and any rejection puts the switch back, again silently. Turning the switch on also
 * opens a popup whose confirm button sends a WeChat SubscribeMessage request. A
 * WeChatLearningEvent arriving through EventBus with an openId then triggers sendSubsMsg, and a
 * code 0 reply opens a window that can launch WeChat. The settingSwitch flag is the shared state
 * that separates programmatic switch changes from user ones.
 */
package com.ralteria.slkbapp.activity

import android.content.ComponentName
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.Switch
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.events.WeChatLearningEvent
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.WeChatLearningWindow
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WechatLearningActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Confirmation popup from showSureOrCancelPop; it is kept so onDestroy can dismiss it if it is
     * still showing.
     */
    private var popWindow: ChooseNormalWindow? = null
    /**
     * Popup from showWeChatLearningWindow, kept for the same reason as popWindow.
     */
    private var wechatPop: WeChatLearningWindow? = null
    /**
     * WeChat SDK handle created in initView; the confirm button of the follow popup uses it to
     * send the subscribe request.
     */
    private var msgApi: IWXAPI? = null
    /**
     * True only while setSwitchSilently is changing the switch; the change listener checks it and
     * returns early.
     */
    private var settingSwitch = false
    override fun getContentView(): Int {
        return R.layout.activity_wechat_learning
    }

    override fun initView() {
        // Registered here and unregistered in onDestroy, so onWeChatLearningEvent only receives
        // events while the activity exists.
        EventBus.getDefault().register(this)
        // Created with a null app id and then registered with an id on the next line, so sendReq
        // later goes out under that registered id.
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("YOUR_WECHAT_APP_ID")
        setTitle("微信学习提醒")
        isVisibleBack(true, 0)
    }

    override fun initListener() {
        val switch = findViewById<Switch>(R.id.wechatWwitch)
        // This runs for user taps and for programmatic changes to isChecked, except those made
        // through setSwitchSilently. It sends "1" when on and "0" when off; turning it on also
        // asks the user to follow the official account.
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (settingSwitch) return@setOnCheckedChangeListener
            if (isChecked) {
                // The server update is sent before the follow popup appears, so the setting is
                // already on whether or not the user follows.
                setMsgRemind("1")
                // Each time the switch turns on, a new ChooseNormalWindow is built and stored in
                // popWindow.
                showSureOrCancelPop()
            } else {
                setMsgRemind("0")
            }
            // Logged on every state change, including the ones made by getStatus, so event304
            // counts more than user taps.
            val umengMap = HashMap<String, String>()
            umengMap["isChecked"] = isChecked.toString()
            MobclickAgent.onEvent(this, "event304", umengMap)
        }
    }

    override fun initData() {
        // Only the reminder state is loaded on start; the switch shows its layout default until
        // this reply arrives.
        isMsgRemind()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    /**
     * Delivered on the main thread, so sendSubsMsg and the popup it may show run where views can
     * be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeChatLearningEvent(weChatLearningEvent: WeChatLearningEvent) {
        // An event without an openId is ignored, and nothing is sent to the server.
        weChatLearningEvent.openId?.let {
            sendSubsMsg(it)
        }
    }

    /**
     * Open popups are dismissed before the activity goes away, so neither stays attached to a
     * window that is being destroyed.
     */
    override fun onDestroy() {
        if (wechatPop != null) {
            if (wechatPop!!.isShowing) {
                wechatPop?.dismiss()
            }
        }
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                popWindow?.dismiss()
            }
        }
        // Unregistered before super.onDestroy, matching the register call in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * 显示弹框
     */
    private fun showSureOrCancelPop() {
        popWindow = ChooseNormalWindow(
            this,
            "关注公众号即可开启微信提醒",
            "取消",
            ContextCompat.getColor(this, R.color.color_666666),
            "去关注",
            ContextCompat.getColor(this, R.color.color_ed470b),
            false,
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    when (view?.id) {
                        // Cancel sets isChecked directly instead of using setSwitchSilently, so
                        // the change listener runs and sends setMsgRemind("0"), undoing the "1"
                        // that was sent when the switch was turned on.
                        R.id.leftTv -> {
                            val switch = findViewById<Switch>(R.id.wechatWwitch)
                            switch.isChecked = false
                            popWindow?.dismiss()
                        }
                        // Confirm hands a subscribe request to WeChat and closes the popup.
                        // Nothing here waits for a reply; in this activity the next step is
                        // onWeChatLearningEvent.
                        R.id.rightTv -> {
                            val req = SubscribeMessage.Req()
                            req.scene = 1
                            req.templateID = "YOUR_WECHAT_TEMPLATE_ID"
                            msgApi?.sendReq(req)
                            popWindow?.dismiss()
                        }
                    }
                }
            })
        if (popWindow != null) {
            popWindow!!.showAtLocation(findViewById<View>(R.id.ll_parent), Gravity.CENTER, 0, 0)
        }
    }


    /**
     * 查询是否已关注公众号
     */
    private fun getStatus() {
        // Reads the follow status and shows it on the switch.
        val service = RetrofitFactory.getFactory().createService()
        service.isAttention()
            .compose(this.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onFail(e: ApiException?) {
                }

                // A reply counts as followed only when it is non-null and its code is 0. Anything
                // else unchecks the switch.
                override fun onSuccess(t: RespBaseInfo?) {
                    val switch = findViewById<Switch>(R.id.wechatWwitch)
                    // Unlike setSwitchSilently, this assignment runs the change listener whenever
                    // the value changes. For example, if the switch is off and the code is 0, the
                    // switch turns on, setMsgRemind("1") is sent and the follow popup opens.
                    switch.isChecked = t != null && t.code == 0
                }
            })
    }

    /**
     * 设置用户的服务号消息提醒状态
     * @param isOpen 1开启、0关闭
     */
    private fun setMsgRemind(isOpen: String) {
        // Sends the new state with the same second argument that isMsgRemind uses. bindToLifecycle
        // ties the request to the activity's lifecycle, and observeOn runs the callbacks on the
        // main thread, where they change the switch and show toasts.
        RetrofitFactory.getFactory().createService().setMsgRemind(isOpen, "2")
            .compose(this.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                // If the server does not accept the update, the switch is reverted and the user
                // is told.
                override fun onSuccess(baseBean: RespBaseInfo?) {
                    if (baseBean == null || baseBean.code != 0) {
                        // The switch is set back to the state it had before the user changed it.
                        // For example, isOpen "1" gives false, which unchecks the switch; isOpen
                        // "0" gives true. Doing this silently stops the revert from sending a
                        // second update.
                        setSwitchSilently(isOpen != "1")
                        Toast.makeText(this@WechatLearningActivity, "设置失败", Toast.LENGTH_SHORT).show()
                    }
                }

                // A failed update is reported, and the switch is reverted.
                override fun onFail(e: ApiException?) {
                    setSwitchSilently(isOpen != "1")
                    Toast.makeText(this@WechatLearningActivity, "设置失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * 查询学习提醒是否开启
     */
    private fun isMsgRemind() {
        // Loads the saved reminder state with the same second argument that setMsgRemind sends.
        // The reply drives the switch only through setSwitchSilently.
        RetrofitFactory.getFactory().createService().isMsgRemind("2")
            .compose(this.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(baseBean: RespBaseInfo?) {
                    // The switch is set without running the change listener, so nothing is sent
                    // back and no analytics event is recorded. A null body or any code other
                    // than 0 turns the switch off.
                    setSwitchSilently(baseBean != null && baseBean.code == 0)
                }

                // On failure the switch keeps its layout state, no change listener runs, and a
                // message is shown.
                override fun onFail(e: ApiException?) {
                    Toast.makeText(this@WechatLearningActivity, "获取提醒状态失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * The flag is raised before isChecked is assigned and cleared right after, because the change
     * listener runs synchronously inside that assignment. If checked already matches the switch,
     * no listener call happens at all.
     */
    private fun setSwitchSilently(checked: Boolean) {
        val switch = findViewById<Switch>(R.id.wechatWwitch)
        settingSwitch = true
        switch.isChecked = checked
        settingSwitch = false
    }

    /**
     * 发送订阅消息
     */
    private fun sendSubsMsg(openId: String) {
        // Sends the openId from the WeChat event to the server. The follow-up window depends on
        // the reply.
        RetrofitFactory.getFactory().createService().sendSubsMsg(openId)
            .compose(this.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(baseBean: RespBaseInfo?) {
                    // The window opens only for a non-null reply with code 0. Other replies and
                    // failures end the flow with no message to the user.
                    if (baseBean != null && baseBean.code == 0) {
                        showWeChatLearningWindow()
                    }

                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 展示微信学习提醒
     */
    private fun showWeChatLearningWindow() {
        // A new window is created on every successful reply and replaces the one stored in
        // wechatPop.
        wechatPop = WeChatLearningWindow(this, object : View.OnClickListener {
            override fun onClick(view: View?) {
                when (view?.id) {
                    // Confirm launches WeChat's launcher activity as a new task and then closes
                    // this window. Other clicks are ignored.
                    R.id.tv_confirm -> {
                        val intent = Intent(Intent.ACTION_MAIN)
                        val cmp = ComponentName(
                            "com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI"
                        )
                        intent.addCategory(Intent.CATEGORY_LAUNCHER)
                        // FLAG_ACTIVITY_NEW_TASK starts WeChat in its own task rather than in this
                        // app's task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.component = cmp
                        startActivity(intent)
                        wechatPop?.dismiss()
                    }
                }
            }
        })
        if (wechatPop != null) {
            // Both popups are centred over the ll_parent view with no offset.
            wechatPop!!.showAtLocation(findViewById<View>(R.id.ll_parent), Gravity.CENTER, 0, 0)
        }
    }

    private fun edit_1d5c219e_842d_4bd4_be70_5053e45d73bd(): String {
        return "/**\n     * \u83b7\u53d6\u7528\u6237\u5269\u4f59\u4e92\u52a8\u673a\u4f1a\n     */\n    private fun getUserInteractNumber() {\n        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)\n                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {\n                        if (baseBean != null && baseBean.code == 0) {\n                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {\n                                0\n                            } else {\n                                baseBean.data.toInt()\n                            }\n                            numberTv.text = ToolUtils.fromHtml(\"\u5269\u4f59\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\uff1a<font color='#ed470b'>\u6b21</font>\")\n                        }\n                        getSkuForInteract()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        getSkuForInteract()\n                    }\n                })\n    }\n\n\n    /*** \u9009\u4e2d\u65e5\u5386\u540e\u7edf\u4e00\u5904\u7406*/\n    fun selectCourse(courseBean: WeekBean.DataBean) {\n        //\u662f\u5426\u5df2\u8fc7\u671f\n        isOverdue = courseBean.status != null && courseBean.status == \"6\"\n        if (courseBean.status != null && courseBean.status == \"2\") {\n            //\u5373\u5c06\u5f00\u62a2\n            countDownLl.visibility = View.VISIBLE\n            courseRv.visibility = View.GONE\n            emptyLl.visibility = View.GONE\n            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else \"\"\n            //\u5012\u8ba1\u65f6\n            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, \"yyyy-MM-dd HH:mm:ss\") -\n                    App.instance.getTime()\n            initTimer()\n        } else {\n            countDownLl.visibility = View.GONE\n            courseRv.visibility = View.VISIBLE\n            getDayLesListInfo(courseBean.day)\n            allTime = 0L\n            if (countDownTimer != null) {\n                countDownTimer!!.cancel()\n                mHandler?.removeMessages(1)\n            }\n        }\n\n    }\n\n    fun initTimer() {\n        if (countDownTimer != null) {\n            countDownTimer!!.cancel()\n            mHandler?.removeMessages(1)\n        }\n        countDownTimer = object : CountDownTimer(allTime, 1000) {\n            override fun onFinish() {\n\n            }\n\n            override fun onTick(millisUntilFinished: Long) {\n                mHandler?.sendEmptyMessage(1)\n            }\n\n        }\n        countDownTimer!!.start()\n    }\n\n    /**\n     *\u8865\u8bfe\u901a\u77e5\u9884\u7ea6\u89c4\u5219\n     */\n    private fun showRuleDialog(title: String, content: String) {\n        if (ruleDialog != null && ruleDialog!!.isVisible) {\n            return\n        }\n        ruleDialog = SubscribeRuleFragment().newInstance(title, content)\n        ruleDialog!!.show(supportFragmentManager, \"ruleDialog\")\n    }\n\n    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {\n        runOnUiThread {\n            if (calendar!!.hasScheme() && isClick) {\n                allLl.visibility = View.GONE\n                var month = if (calendar?.month!! < 10) \"0\" + calendar?.month.toString() else calendar?.month.toString()\n                var day = if (calendar?.day!! < 10) \"0\" + calendar?.day.toString() else calendar?.day.toString()\n                //\u9009\u4e2d\u9879\n                var position = 0\n                for (i in dateList!!.indices) {\n                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + \"-\" + month + \"-\" + day)\n                    if (dateList!![i].isCheck) {\n                        position = i\n                    }\n                }\n                dateAdapter!!.notifyDataSetChanged()\n                selectCourse(dateList!![position])\n                cardRv.scrollToPosition(position)\n            }\n        }\n    }\n\n    override fun onCalendarOutOfRange(calendar: Calendar?) {\n\n    }\n\n    /**\n     * \u63a5\u53e3--\u67e5\u8be2\u5c0f\u73ed\u8bfe\u662f\u5426\u53ef\u4ee5\u9884\u7ea6\n     */\n    private fun getSkuForInteract() {\n        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)\n                .compose(this.bindToLifecycle<RespQueuingBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: RespQueuingBean?) {\n                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData\n                        //\u4e00\u5929\u63d0\u793a\u4e00\u6b21\n                        if (SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\") != null &&\n                                SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\")\n                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {\n                            //\u4e0d\u5f39\u7a97\n                        } else {\n                            if (canInteract) {\n                                //\u5f39\u7a97\n                                SPUtils.setStringPreferences(this@InterviewClassActivity, \"jswApp\", \"interview_time\", ToolUtils.dateToStr(Date(App.instance.getTime())))\n                                dialogType = 5\n                                showInteractDialog(\"\u60a8\u7684\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\u5269\u4f59<font color='#ed470b'>\$</font>\u6b21<p></p>\u8bf7\u8c28\u614e\u9009\u62e9\u9884\u7ea6\u8bfe\u7a0b\", \"\", \"\",\n                                        \"\u7a0d\u540e\u518d\u7ea6\", \"\u6211\u5df2\u77e5\u6653\", R.color.color_666666, R.color.color_ed470b, false, \"\")\n                            }\n                        }\n\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        canInteract = false\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n                })\n    }\n\n    override fun onMonthChange(year: Int, month: Int) {\n        dateTv.text = year.toString() + \"\u5e74\" + month.toString() + \"\u6708\"\n    }"
    }
}
