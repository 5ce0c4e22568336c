/*
 * Shows the user's saved addresses in a refreshable list, where the user can delete or edit an
 * entry, mark one as chosen, or add a new one, and then sends the chosen address id with an order
 * id to the server. initData reads the optional orderId extra and calls getData, whose response
 * replaces the shared list the adapter binds. Row buttons and the save button read and change the
 * isCheck flags in that same list. Adding and editing open another screen for a result, and a
 * return with request code 999 or 1001 reloads. A successful save posts IncreaseAddressEvent and
 * closes the screen, and because the activity is subscribed to that event from initView until
 * onDestroy, the same event posted from elsewhere also closes it.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespAddressListBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.UserAddressBean
import com.ralteria.slkbapp.events.IncreaseAddressEvent
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.ChooseSureOrCancelWindow
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_choose_address.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Handles taps through onClick, which is registered on addAddressTv and saveTv, and through
 * onItemClick, which applies the same single-selection rule as the row check buttons.
 */
class ChooseAddressActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Holds the current delete confirmation window. showSureOrCancelPop replaces it on each delete
     * tap, and onDestroy closes it if it is still showing.
     */
    private var popWindow: ChooseSureOrCancelWindow? = null
    var adapter: BaseRecyclerAdapter<UserAddressBean>? = null
    /**
     * This is the single source of rows. getData replaces or clears it, deleteAddress removes from
     * it, and selection code flips isCheck on its items.
     */
    var list: MutableList<UserAddressBean> = arrayListOf()
    /**
     * Stays empty unless the starting intent carries "orderId". It is forwarded to the add-address
     * screen and sent with addActOrderAddr.
     */
    private var orderId: String = ""

    override fun getContentView(): Int {
        return R.layout.activity_choose_address
    }

    override fun initView() {
        // Registration here is paired with unregister in onDestroy, so the @Subscribe handler
        // below only receives events while the activity is alive.
        EventBus.getDefault().register(this)
        setTitle("选择地址")
        isVisibleBack(true, 0)
        addressRv.layoutManager = LinearLayoutManager(this)
        (addressRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Each bind reads the row's data from list by position rather than from model, and
        // attaches fresh click listeners that capture that position.
        adapter = object : BaseRecyclerAdapter<UserAddressBean>(list, R.layout.item_shipping_address, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: UserAddressBean?, position: Int) {
                holder?.text(R.id.isDefaultTv, "设为收货地址")
                holder?.text(R.id.userNameTv, list[position].name)
                holder?.text(R.id.numberTv, list[position].phone)
                // The four parts are joined with no separator, so province, city, area and detail
                // appear as one run of text.
                holder?.text(R.id.addressTv, list[position].provinceName + list[position].cityName + list[position].areaName + list[position].addressMsg)
                // isCheck decides which check icon is shown. At most one row has it set after any
                // tap, because every selection path clears all other rows.
                if (list[position].isCheck) {
                    holder?.image(R.id.isDefaultIv, R.drawable.icon_check_select)
                } else {
                    holder?.image(R.id.isDefaultIv, R.drawable.icon_check)
                }
                // The item layout must contain deleteLl, redactLl and isDefaultLl, because each
                // lookup is dereferenced with !! and throws if the view is missing.
                val deleteView: View? = holder?.findViewById(R.id.deleteLl)
                deleteView!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The position is the one captured when this row was bound. deleteAddress
                        // later removes the address with that id from the list once the server
                        // confirms the delete.
                        showSureOrCancelPop(list[position].id, position)
                    }
                })
                val redactView: View? = holder?.findViewById(R.id.redactLl)
                redactView!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Request code 1001 lets onActivityResult reload the list after the user
                        // returns from editing this row's address.
                        startActivityForResult(Intent(this@ChooseAddressActivity, IncreaseAddressActivity::class.java)
                                .putExtra("addressBean", list[position])
                                , 1001)
                    }
                })
                val isDefaultView: View? = holder?.findViewById(R.id.isDefaultLl)
                isDefaultView!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Exclusive selection: with three rows and a tap on row 1, the flags
                        // become false, true, false, and the whole list is redrawn to show the new
                        // icons.
                        for (i in list.indices) {
                            list[i].isCheck = i == position
                        }
                        notifyDataSetChanged()
                    }
                })
            }

        }
        addressRv.adapter = adapter
        loadingLayout.showContent()
    }


    override fun initListener() {
        // Both views route to this activity's onClick, which switches on the view id.
        addAddressTv.setOnClickListener(this)
        saveTv.setOnClickListener(this)
        // Pull-to-refresh always re-requests the whole list. Load-more makes no request and
        // immediately reports that there is no more data.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新
                getData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })

    }

    /**
     * Called once at start and again from onActivityResult, so each call re-reads orderId and
     * reloads from scratch.
     */
    override fun initData() {
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")
        }
        getData(RefreshState.REFRESH)
    }

    /**
     * 获取数据
     */
    fun getData(state: RefreshState) {
        // The request uses fixed arguments, so every refresh fetches the same data.
        // bindToLifecycle ties the call to the activity's lifecycle, and observeOn makes the
        // callbacks run on the main thread, where they update views.
        RetrofitFactory.getFactory().createService()
                .getAddressList("20", "1")
                .compose(this.bindToLifecycle<RespAddressListBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespAddressListBean>(this) {
                    override fun onSuccess(baseBean: RespAddressListBean?) {
                        val data = baseBean?.data?.records
                        // Only a code-0 response with a non-empty record list replaces the list. A
                        // refresh that returns no records shows the empty state and clears the
                        // previous list.
                        if (baseBean != null && baseBean.code == 0 && data != null && !data.isEmpty()) {
                            // The field now refers to the response's record list instead of the
                            // previous one, so later removals and isCheck changes act on that
                            // returned list.
                            list = data
                            adapter?.refresh(list)
                            //展示内容
                            loadingLayout.showContent()
                        } else if (state == RefreshState.REFRESH) {
                            //刷新--数据为空
                            list.clear()
                            adapter?.refresh(list)
                            loadingLayout.showEmpty()
                        }
                        // Whatever happened to the data, the refresh spinner is always stopped. In
                        // the load-more branch, a response whose data object is present but has no
                        // records ends paging, while a missing data object only ends the current
                        // load.
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            if (baseBean?.data != null && (data == null || data.isEmpty())) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                    }

                    // A failed refresh shows the empty state but leaves list and the adapter
                    // untouched, so the rows still hold the data from the last successful load.
                    override fun onFail(e: ApiException?) {
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                            loadingLayout.showEmpty()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                })
    }

    /**
     * 删除地址确认弹窗
     */
    fun showSureOrCancelPop(id: String, position: Int) {
        // The id and position are captured when the window is built. A tap on the confirm button
        // starts the delete request and closes the window, while cancel only closes it. Any other
        // id does nothing.
        popWindow = ChooseSureOrCancelWindow(this, R.string.pop_delete_address, object : View.OnClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    R.id.btn_sure -> {
                        deleteAddress(id, position)
                        popWindow?.dismiss()
                    }
                    R.id.btn_cancel -> popWindow?.dismiss()
                }

            }
        })
        // The window is centered over the root layout ll_parent with no offset.
        popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }


    /**
     * Request code 999 brings the user back here through onActivityResult. The orderId and
     * fromOrder extras are passed to the add screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addAddressTv -> {
                //新增地址
                startActivityForResult(Intent(this, IncreaseAddressActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("fromOrder", true)
                        , 999
                )
            }
            // Saving takes three cases: an empty list asks the user to add an address, a list with
            // no checked row asks the user to choose one, and otherwise the checked row's id is
            // sent.
            R.id.saveTv -> {
                //保存勾选的地址
                if (list.isNotEmpty()) {
                    var id = ""
                    // The loop keeps the last checked id. Because selection is exclusive, that is
                    // the only checked row.
                    for (i in list.indices) {
                        if (list[i].isCheck) {
                            id = list[i].id
                        }
                    }
                    if (id.isBlank()) {
                        toast("请先选择收货地址")
                    } else {
                        addActOrderAddr(id)
                    }

                } else {
                    toast("请先添加收货地址")
                }
            }
        }


    }

    /**
     * Uses the same exclusive rule as the row check button: only the tapped position stays
     * checked, and then all rows are redrawn.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        //选择地址
        for (i in list.indices) {
            list[i].isCheck = i == position
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Reloads on return from the add screen (999) or the edit screen (1001). resultCode and data
     * are not checked, so a cancelled return also triggers a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 999 || requestCode == 1001) {
            initData()
        }
    }

    /**
     * 接口--订单地址增加
     */
    private fun addActOrderAddr(addressId: String?) {
        // Sends the chosen address id together with orderId, which may still be empty if the
        // intent had no "orderId" extra.
        RetrofitFactory.getFactory().createService()
                .addActOrderAddr(addressId, orderId)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean != null && baseBean.code == 0) {
                            toast("收货地址设置成功")
                            // This activity is still registered at this point, so its own
                            // onIncreaseAddressEvent also receives the event and calls finish.
                            EventBus.getDefault().post(IncreaseAddressEvent())
                            finish()
                        } else if (baseBean != null && baseBean.message != null) {
                            toast(baseBean.message)
                        }

                    }

                    // Failures produce no message or change here beyond whatever BaseObserver
                    // itself does.
                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 接口--删除地址
     */
    fun deleteAddress(id: String, position: Int) {
        // The list is changed only inside this callback, after the server replies, so nothing is
        // removed while the request is pending or when it fails.
        RetrofitFactory.getFactory().createService()
                .delUserAddress(id)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean != null) {
                            // The address is removed only after the server confirms the delete. Any
                            // other code leaves the list untouched and shows the message if one
                            // exists.
                            if (baseBean.code == 0) {
                                //删除成功
                                list.removeAll { it.id == id }
                                // Removal matches by id, not by the captured position, so the
                                // right row goes even if the list order changed since the row was
                                // bound.
                                adapter?.refresh(list)
                            } else if (baseBean.message != null) {
                                toast(baseBean.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }


    /**
     * super.onDestroy runs first, and then the activity stops receiving events. A confirmation
     * window still on screen is closed along with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                popWindow?.dismiss()
            }
        }
    }

    /**
     * Runs on the main thread whenever an IncreaseAddressEvent is posted while the activity is
     * registered, including the event from its own successful save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIncreaseAddressEvent(event: IncreaseAddressEvent) {
        finish()
    }

    /**
     * Returns a fixed string literal built from escape sequences. It reads and changes no state of
     * the activity.
     */
    private fun edit_f74765a9_e42c_4c35_bea1_0e1861afaa50(): String {
        return "/**\n     * \u83b7\u53d6\u7528\u6237\u5269\u4f59\u4e92\u52a8\u673a\u4f1a\n     */\n    private fun getUserInteractNumber() {\n        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)\n                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {\n                        if (baseBean != null && baseBean.code == 0) {\n                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {\n                                0\n                            } else {\n                                baseBean.data.toInt()\n                            }\n                            numberTv.text = ToolUtils.fromHtml(\"\u5269\u4f59\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\uff1a<font color='#ed470b'>\u6b21</font>\")\n                        }\n                        getSkuForInteract()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        getSkuForInteract()\n                    }\n                })\n    }\n\n\n    /*** \u9009\u4e2d\u65e5\u5386\u540e\u7edf\u4e00\u5904\u7406*/\n    fun selectCourse(courseBean: WeekBean.DataBean) {\n        //\u662f\u5426\u5df2\u8fc7\u671f\n        isOverdue = courseBean.status != null && courseBean.status == \"6\"\n        if (courseBean.status != null && courseBean.status == \"2\") {\n            //\u5373\u5c06\u5f00\u62a2\n            countDownLl.visibility = View.VISIBLE\n            courseRv.visibility = View.GONE\n            emptyLl.visibility = View.GONE\n            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else \"\"\n            //\u5012\u8ba1\u65f6\n            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, \"yyyy-MM-dd HH:mm:ss\") -\n                    App.instance.getTime()\n            initTimer()\n        } else {\n            countDownLl.visibility = View.GONE\n            courseRv.visibility = View.VISIBLE\n            getDayLesListInfo(courseBean.day)\n            allTime = 0L\n            if (countDownTimer != null) {\n                countDownTimer!!.cancel()\n                mHandler?.removeMessages(1)\n            }\n        }\n\n    }\n\n    fun initTimer() {\n        if (countDownTimer != null) {\n            countDownTimer!!.cancel()\n            mHandler?.removeMessages(1)\n        }\n        countDownTimer = object : CountDownTimer(allTime, 1000) {\n            override fun onFinish() {\n\n            }\n\n            override fun onTick(millisUntilFinished: Long) {\n                mHandler?.sendEmptyMessage(1)\n            }\n\n        }\n        countDownTimer!!.start()\n    }\n\n    /**\n     *\u8865\u8bfe\u901a\u77e5\u9884\u7ea6\u89c4\u5219\n     */\n    private fun showRuleDialog(title: String, content: String) {\n        if (ruleDialog != null && ruleDialog!!.isVisible) {\n            return\n        }\n        ruleDialog = SubscribeRuleFragment().newInstance(title, content)\n        ruleDialog!!.show(supportFragmentManager, \"ruleDialog\")\n    }\n\n    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {\n        runOnUiThread {\n            if (calendar!!.hasScheme() && isClick) {\n                allLl.visibility = View.GONE\n                var month = if (calendar?.month!! < 10) \"0\" + calendar?.month.toString() else calendar?.month.toString()\n                var day = if (calendar?.day!! < 10) \"0\" + calendar?.day.toString() else calendar?.day.toString()\n                //\u9009\u4e2d\u9879\n                var position = 0\n                for (i in dateList!!.indices) {\n                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + \"-\" + month + \"-\" + day)\n                    if (dateList!![i].isCheck) {\n                        position = i\n                    }\n                }\n                dateAdapter!!.notifyDataSetChanged()\n                selectCourse(dateList!![position])\n                cardRv.scrollToPosition(position)\n            }\n        }\n    }\n\n    override fun onCalendarOutOfRange(calendar: Calendar?) {\n\n    }\n\n    /**\n     * \u63a5\u53e3--\u67e5\u8be2\u5c0f\u73ed\u8bfe\u662f\u5426\u53ef\u4ee5\u9884\u7ea6\n     */\n    private fun getSkuForInteract() {\n        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)\n                .compose(this.bindToLifecycle<RespQueuingBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: RespQueuingBean?) {\n                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData\n                        //\u4e00\u5929\u63d0\u793a\u4e00\u6b21\n                        if (SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\") != null &&\n                                SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\")\n                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {\n                            //\u4e0d\u5f39\u7a97\n                        } else {\n                            if (canInteract) {\n                                //\u5f39\u7a97\n                                SPUtils.setStringPreferences(this@InterviewClassActivity, \"jswApp\", \"interview_time\", ToolUtils.dateToStr(Date(App.instance.getTime())))\n                                dialogType = 5\n                                showInteractDialog(\"\u60a8\u7684\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\u5269\u4f59<font color='#ed470b'>\$</font>\u6b21<p></p>\u8bf7\u8c28\u614e\u9009\u62e9\u9884\u7ea6\u8bfe\u7a0b\", \"\", \"\",\n                                        \"\u7a0d\u540e\u518d\u7ea6\", \"\u6211\u5df2\u77e5\u6653\", R.color.color_666666, R.color.color_ed470b, false, \"\")\n                            }\n                        }\n\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        canInteract = false\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n                })\n    }\n\n    override fun onMonthChange(year: Int, month: Int) {\n        dateTv.text = year.toString() + \"\u5e74\" + month.toString() + \"\u6708\"\n    }"
    }
}
