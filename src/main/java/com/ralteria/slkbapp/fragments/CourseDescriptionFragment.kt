/*
 * Shows a course SKU's description inside a detail screen: setData fills the title, prices, gift,
 * service and teacher sections and an HTML summary WebView, and starts the key-value text and spec
 * list requests. getKeyListPage stores productBean and then calls getAbleValSet, which fills
 * productUsedList and dataSet; skufilterWindow and showSkuPop need both before they open the spec
 * chooser. A SkuRefreshEvent from EventBus sets mSkuId and calls getDetail, which (sometimes
 * through getSkuActivityConfig) pushes image, name and price into the open spec window and records
 * courseBean and hasAddress. Gift and service taps open a CourseActivitiesWindow, and the teacher
 * toggle expands or collapses the teacher list. The EventBus registration made in initView is
 * released in onDestroy.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.CourseDetailActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.ActConfigBean
import com.ralteria.slkbapp.entitys.RespClassDetailBean
import com.ralteria.slkbapp.entitys.RespKeyValBean
import com.ralteria.slkbapp.entitys.RespProductBean
import com.ralteria.slkbapp.entitys.RespProductUseBean
import com.ralteria.slkbapp.events.SkuRefreshEvent
import com.ralteria.slkbapp.utils.BigDecimalUtils
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.SkuFilterUtil
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.decoration.LinearBottomDividerDecoration
import com.ralteria.slkbapp.views.popwindow.ChooseProductSkufilterWindow
import com.ralteria.slkbapp.views.popwindow.CourseActivitiesWindow
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * View clicks arrive through onClick, wired to this fragment in initListener; the
 * OnItemClickListener it implements has an empty body, and the inner adapters use their own
 * listeners.
 */
class CourseDescriptionFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Detail of the SKU last picked in the spec window; it is set only when a detail response
     * arrives while productSkufilterWindow exists.
     */
    private var courseBean: RespClassDetailBean.DataBean? = null
    /**
     * A new window is built by skufilterWindow or showSkuPop on each call; getDetail only updates
     * it when it is non-null, so SKU events that come before the first opening change nothing.
     */
    private var productSkufilterWindow: ChooseProductSkufilterWindow? = null
    /**
     * Spec list from getKeyListPage, null until that request succeeds; the spec-row click uses
     * null as the cue to request it again.
     */
    private var productBean: List<RespProductBean.DataBean>? = null
    /**
     * True only when the chosen SKU's addressRequiredFlag equals "2"; getDetail and
     * getSkuActivityConfig both set it.
     */
    private var hasAddress: Boolean = false
    /**
     * The detail passed to setData, null until then; gift taps and both spec-window builders do
     * nothing useful while it is null.
     */
    private var dataBean: RespClassDetailBean.DataBean? = null
    /**
     * Built by SkuFilterUtil.parseData in getAbleValSet, and only when the response has data and
     * keyValJson is non-empty; the spec windows need it non-null.
     */
    private var dataSet: SkuFilterUtil? = null
    /**
     * Replaced by a new adapter each time setData receives a non-empty teacher list; it stays null
     * when no teachers have arrived.
     */
    private var teacherAdapter: BaseRecyclerAdapter<RespClassDetailBean.DataBean.TeacherListBean>? =
        null
    /**
     * Backed by giftList, which holds at most the first two gifts; a tap on any row opens the
     * window with allGiftAdapter instead.
     */
    private lateinit var giftAdapter: BaseRecyclerAdapter<RespClassDetailBean.DataBean.SkuGiftListBean>
    /** Every gift, for the gift window (the tab lists at most two). */
    private lateinit var allGiftAdapter: BaseRecyclerAdapter<RespClassDetailBean.DataBean.SkuGiftListBean>
    /**
     * Used for the horizontal service row and again as the contents of the service window.
     */
    private lateinit var serviceAdapter: BaseRecyclerAdapter<String>
    /**
     * The teachers actually shown: either only the first teacher or all of them, depending on
     * listMoreShow; teacherAdapter holds this same list object.
     */
    private var currentTeacherList: MutableList<RespClassDetailBean.DataBean.TeacherListBean> =
        arrayListOf()
    /**
     * Full teacher list from the last setData, used to refill currentTeacherList when expanding or
     * collapsing.
     */
    private var allTeacherList: MutableList<RespClassDetailBean.DataBean.TeacherListBean> =
        arrayListOf()
    private val giftList: MutableList<RespClassDetailBean.DataBean.SkuGiftListBean> =
        arrayListOf()
    /**
     * The pieces of the comma-separated service string from setData.
     */
    private val serviceList: MutableList<String> = arrayListOf()
    /**
     * False means collapsed to one teacher; each moreIv tap flips it.
     */
    private var listMoreShow = false
    private var activitiesWindow: CourseActivitiesWindow? = null
    /**
     * Passed unchanged to every CourseActivitiesWindow; setShelfFlag must be called before a
     * window opens, because the value is read when the window is built.
     */
    private var shelfFlag = false
    /**
     * Like shelfFlag, forwarded to CourseActivitiesWindow when a gift or service window is
     * created.
     */
    private var isBuy = false
    /**
     * Id from the latest SkuRefreshEvent, empty until one arrives; it is sent as "skuid" with each
     * analytics event in onClick.
     */
    private var mSkuId = ""
    /**
     * Available spec values from getAbleValSet; when it is empty, the spec row shows a toast and
     * showSkuPop hands over to the host's signUp.
     */
    private var productUsedList = mutableListOf<RespProductUseBean.DataBean>()
    /**
     * When true, actPrice replaces priceSale in the spec windows and in getDetail's price.
     */
    private var actFlag = false
    private var actPrice = ""
    /**
     * Copied from setData; showSkuPop picks its confirm label by comparing it with "8".
     */
    private var spuType = ""

    fun setShelfFlag(shelfFlag: Boolean) {
        this.shelfFlag = shelfFlag
    }

    fun setIsBuy(isBuy: Boolean) {
        this.isBuy = isBuy
    }

    /**
     * Destroys the WebView and detaches it from descriptionLl while the view still exists.
     */
    override fun onDestroyView() {
        val descriptionWeb = view?.findViewById<WebView>(R.id.descriptionWeb)
        if (descriptionWeb != null) {
            descriptionWeb.destroy()
            view?.findViewById<LinearLayout>(R.id.descriptionLl)
                ?.removeView(descriptionWeb)
        }
        super.onDestroyView()
    }

    /**
     * Dismisses any open popups. The EventBus registration made in initView is released here.
     */
    override fun onDestroy() {
        if (activitiesWindow != null && activitiesWindow!!.isShowing) {
            activitiesWindow!!.dismiss()
        }
        if (productSkufilterWindow != null && productSkufilterWindow!!.isShowing) {
            productSkufilterWindow!!.dismiss()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Every requireView lookup in this class depends on the view inflated from this layout, so
     * initView, initListener and setData must run after view creation; requireView throws before
     * that.
     */
    override fun getContentView(): Int {
        return R.layout.fragment_course_description
    }

    override fun initImmersionBar() {
    }

    override fun initView() {
        // Registering before anything else lets SkuRefreshEvents posted afterwards reach
        // onSkuRefreshEvent; EventBus throws if the same instance registers twice without the
        // unregister in onDestroy in between.
        EventBus.getDefault().register(this)
        // This layout manager is a placeholder; setData installs a fresh one each time it builds
        // the teacher adapter.
        requireView().findViewById<RecyclerView>(R.id.teacherRv).layoutManager =
            LinearLayoutManager(activity)
        val linearLayoutManager2 = LinearLayoutManager(activity)
        // Auto-measure plus disabled nested scrolling let the gift list take its full content
        // height and leave scrolling to the enclosing NestedScrollView.
        linearLayoutManager2.isSmoothScrollbarEnabled = true
        linearLayoutManager2.isAutoMeasureEnabled = true
        requireView().findViewById<RecyclerView>(R.id.giftRv).layoutManager =
            linearLayoutManager2
        requireView().findViewById<RecyclerView>(R.id.giftRv).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.giftRv).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.giftRv)
            .addItemDecoration(LinearBottomDividerDecoration(15))
        // A row tap opens allGiftAdapter, not this adapter, so the window lists every gift while
        // the tab shows two; before setData, dataBean is null and taps are ignored.
        giftAdapter = object : BaseRecyclerAdapter<RespClassDetailBean.DataBean.SkuGiftListBean>(
            giftList,
            R.layout.item_course_gift_tv,
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    if (ButtonUtils.isFastDoubleClick()) {
                        return
                    }
                    if (dataBean != null)
                        showCourseActivitiesWindow(allGiftAdapter, "优惠活动", isBuy, shelfFlag)
                }
            }) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespClassDetailBean.DataBean.SkuGiftListBean?,
                position: Int
            ) {
                // model!! relies on the adapter never holding null entries; a missing name shows
                // as an empty row.
                holder?.text(R.id.skuNameTv, model!!.name ?: "")
            }
        }
        requireView().findViewById<RecyclerView>(R.id.giftRv).adapter = giftAdapter
        // Created with no list and no click listener; setData fills it through refresh with the
        // complete skuGiftList.
        allGiftAdapter = object : BaseRecyclerAdapter<RespClassDetailBean.DataBean.SkuGiftListBean>(null, R.layout.item_course_gift_tv) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespClassDetailBean.DataBean.SkuGiftListBean?, position: Int) {
                holder?.text(R.id.skuNameTv, model!!.name ?: "")
            }
        }
        val layoutManager2 = LinearLayoutManager(activity)
        // The service tags are laid out in one horizontal line.
        layoutManager2.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.serviceRv).layoutManager =
            layoutManager2
        serviceAdapter =
            object : BaseRecyclerAdapter<String>(
                serviceList,
                R.layout.item_course_service_tv,
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                        if (ButtonUtils.isFastDoubleClick()) {
                            return
                        }
                        // Unlike the gift rows, this path has no dataBean check, so it also opens
                        // before setData runs, with whatever serviceList holds.
                        showCourseActivitiesWindow(serviceAdapter, "特色服务", isBuy, shelfFlag)
                    }
                }) {
                override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                    holder?.text(R.id.skuNameTv, model ?: "")
                }
            }
        requireView().findViewById<RecyclerView>(R.id.serviceRv).adapter = serviceAdapter
    }

    override fun initData() {
    }

    override fun initListener() {
        // All four views route to this fragment's onClick.
        requireView().findViewById<ImageView>(R.id.moreIv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.productSkuFilterLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.serviceLl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.giftRl).setOnClickListener(this)
    }

    /**
     * The spec, service and gift branches share a prefix: with no logged-in user (user_2 null)
     * they set loginType to 1, open SmsLoginActivity tagged with the "from" extra and stop;
     * otherwise they log a Umeng event carrying mSkuId.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.moreIv -> {
                // An empty current list means setData has not yet supplied teachers, so the toggle
                // does nothing. Example: with three teachers the collapsed list holds one; a tap
                // shows all three with the up icon, and a second tap goes back to one with the
                // down icon.
                if (currentTeacherList.isEmpty()) {
                    return
                }
                listMoreShow = !listMoreShow
                currentTeacherList.clear()
                if (listMoreShow) {
                    currentTeacherList.addAll(allTeacherList)
                    requireView().findViewById<ImageView>(R.id.moreIv).setImageResource(R.drawable.icon_more_up)
                } else {
                    if (allTeacherList.isNotEmpty()) {
                        currentTeacherList.add(allTeacherList[0])
                    }
                    requireView().findViewById<ImageView>(R.id.moreIv).setImageResource(R.drawable.icon_more_down)
                }
                // refresh receives the same list object the adapter was built with, after it has
                // been cleared and refilled in place.
                teacherAdapter?.refresh(currentTeacherList)
            }

            R.id.productSkuFilterLl -> {
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(activity, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                    return
                }
                val map: MutableMap<String, String> = HashMap()
                map["skuid"] = mSkuId
                MobclickAgent.onEvent(activity, "event033", map)
                (activity as CourseDetailActivity).first = false
                // Three outcomes: spec data and available values are loaded, so the chooser opens
                // with the "确定" label; spec data is loaded but there are no available values, so a
                // toast appears; spec data is still missing, so it is requested again, and because
                // a successful reply only stores data, the user has to tap again.
                if (productBean != null) {
                    if (productUsedList.isNotEmpty()) {
                        skufilterWindow(productBean!!, "确定")
                    } else {
                        ToastUtil.showShort(activity, "暂无其他可选规格")
                    }
                } else {
                    if (dataBean != null) {
                        if (dataBean!!.spuId != null && dataBean!!.keyValJson != null) {
                            getKeyListPage(dataBean!!.spuId, dataBean!!.keyValJson)
                        }
                    }
                }
            }

            R.id.serviceLl -> {
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(activity, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                    return
                }
                val map: MutableMap<String, String> = HashMap()
                map["skuid"] = mSkuId
                MobclickAgent.onEvent(activity, "event035", map)
                // The guard comes after the login check and the analytics call, so every tap is
                // logged even when the guard then drops it.
                if (ButtonUtils.isFastDoubleClick(R.id.serviceLl)) {
                    return
                }
                showCourseActivitiesWindow(serviceAdapter, "特色服务", isBuy, shelfFlag)
            }

            R.id.giftRl -> {
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(activity, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                    return
                }
                val map: MutableMap<String, String> = HashMap()
                map["skuid"] = mSkuId
                MobclickAgent.onEvent(activity, "event034", map)
                if (ButtonUtils.isFastDoubleClick(R.id.giftLl)) {
                    return
                }
                showCourseActivitiesWindow(allGiftAdapter, "优惠活动", isBuy, shelfFlag)
            }
        }
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
    }

    /**
     * setData needs the view to exist. It starts the requests first and stores the fields
     * afterwards; the responses are observed on the main thread, so they run only after this
     * method has returned and dataBean is set.
     */
    fun setData(dataBean: RespClassDetailBean.DataBean, actFlag: Boolean, actPrice: String) {
        if (dataBean.keyValJson != null) {
            // Both requests need keyValJson; the spec list also needs spuId.
            getKvTexts(dataBean.keyValJson)
            if (dataBean.spuId != null) {
                getKeyListPage(dataBean.spuId, dataBean.keyValJson)
            }
        }

        this.dataBean = dataBean
        this.actFlag = actFlag
        this.actPrice = actPrice
        // The !! throws if the detail has no spuType.
        spuType = dataBean.spuType!!
        requireView().findViewById<TextView>(R.id.titleTv).text = dataBean.skuName ?: ""
        requireView().findViewById<TextView>(R.id.contentTv).text = dataBean.abstracts ?: ""
        requireView().findViewById<TextView>(R.id.buyNumTv).text =
            "${dataBean.buyers}人已购买"
        requireView().findViewById<TextView>(R.id.courseNumTv).text =
            "${dataBean.lessionTotal}课时"
        // A missing or blank rate falls back to 100%; for example "98.5" is shown as "好评率：98.5%".
        requireView().findViewById<TextView>(R.id.appriseTipsTv).text =
            if (dataBean.applauseRateBase != null && dataBean.applauseRateBase.trim().isNotEmpty()) "好评率：${dataBean.applauseRateBase}%" else "好评率：100%"
        // An empty actPrice shows as "￥0.00"; otherwise actPrice is shown as given, with no
        // formatting.
        requireView().findViewById<TextView>(R.id.priceTv).text =
            if (TextUtils.isEmpty(actPrice)) "￥0.00" else "￥$actPrice"

        requireView().findViewById<TextView>(R.id.oldPriceTv).apply {
            val discountAmt = dataBean.priceView
            if (discountAmt != null && discountAmt.isNotEmpty() && discountAmt.toDouble() > 0) {
                val text = SpannableString("￥${dataBean.priceView}")
                val ss = StrikethroughSpan()
                text.setSpan(ss, 0, "￥${dataBean.priceView}".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //给TextView设置文字
                this.text = text
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // The hint shows exactly when the detail has a logisticsBagId.
        requireView().findViewById<TextView>(R.id.titleHintTv).visibility =
            if (dataBean.logisticsBagId != null) View.VISIBLE else View.GONE
        dataBean.apply {
            // With five gifts, giftList gets the first two (addAll copies the subList's elements)
            // and allGiftAdapter gets all five; a null or empty list hides the whole gift block.
            skuGiftList?.let {
                if (skuGiftList != null && skuGiftList.isNotEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.giftRl).visibility =
                        View.VISIBLE
                    giftList.clear()
                    giftList.addAll(
                        if (skuGiftList.size > 2) skuGiftList.subList(
                            0,
                            2
                        ) else skuGiftList
                    )
                    giftAdapter.refresh(giftList)
                    allGiftAdapter.refresh(skuGiftList)
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.giftRl).visibility = View.GONE
                }
            } ?: let {
                requireView().findViewById<RelativeLayout>(R.id.giftRl).visibility = View.GONE
            }
        }
        //特色服务
        dataBean.apply {
            service?.let {
                if (service != null && service.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.serviceLl).visibility =
                        View.VISIBLE
                    serviceList.clear()
                    // split keeps empty pieces: "a,b" gives two tags, and "a,,b" gives three, one
                    // of them blank.
                    serviceList.addAll(service.split(","))
                    serviceAdapter.refresh(serviceList)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.serviceLl).visibility =
                        View.GONE
                }
            } ?: let {
                requireView().findViewById<LinearLayout>(R.id.serviceLl).visibility = View.GONE
            }
        }

        dataBean.apply {
            // Each call resets both teacher lists so that only the first teacher shows, writes the
            // total count into the header, and replaces the layout manager and the adapter. A null
            // or empty list only sets the count to zero and leaves the previous rows as they were.
            teacherList?.let {
                if (teacherList != null && teacherList.isNotEmpty()) {
                    allTeacherList.clear()
                    currentTeacherList.clear()
                    allTeacherList.addAll(dataBean.teacherList)
                    currentTeacherList.add(dataBean.teacherList[0])
                    requireView().findViewById<TextView>(R.id.teacherNumTv).text =
                        "授课老师（${dataBean.teacherList.size}位）"
                    val linearLayoutManager = LinearLayoutManager(activity)
                    linearLayoutManager.isSmoothScrollbarEnabled = true
                    linearLayoutManager.isAutoMeasureEnabled = true
                    requireView().findViewById<RecyclerView>(R.id.teacherRv).layoutManager =
                        linearLayoutManager
                    requireView().findViewById<RecyclerView>(R.id.teacherRv).setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.teacherRv).isNestedScrollingEnabled =
                        false
                    teacherAdapter = object : BaseRecyclerAdapter<RespClassDetailBean.DataBean.TeacherListBean>(
                        currentTeacherList,
                        R.layout.item_description_teacher,
                        null
                    ) {
                        override fun onBindViewHolder(
                            holder: SmartViewHolder?,
                            model: RespClassDetailBean.DataBean.TeacherListBean?,
                            position: Int
                        ) {
                            holder?.text(R.id.nameTv, model!!.nickname ?: "")
                            holder?.text(R.id.moreTv, model!!.introduction ?: "")
                            holder?.text(R.id.scoreTv, model!!.score ?: "5.00")
                            GlideImageLoader().displayCircleCrop(
                                activity,
                                model!!.photoUrl,
                                holder!!.itemView.findViewById(R.id.iconIv)
                            )
                            // Up to four tag slots are filled from the first four entries, and
                            // further entries are ignored; with two tags, slots one and two show
                            // and three and four are hidden. Each slot is set both ways because
                            // recycled holders may still show tags from an earlier row. The casts
                            // throw if an entry is of another type.
                            if (model!!.appTeacherTagList != null && model!!.appTeacherTagList.isNotEmpty()) {
                                if (model.appTeacherTagList.size >= 4) {
                                    val data = model.appTeacherTagList[3] as RespClassDetailBean.DataBean.TeacherListBean.AppTeacherTagListBean
                                    holder!!.text(R.id.fourTagTv, data.tagText)
                                    holder.itemView.findViewById<View>(R.id.fourTagTv).visibility =
                                        View.VISIBLE
                                } else {
                                    holder.itemView.findViewById<View>(R.id.fourTagTv).visibility =
                                        View.GONE
                                }
                                if (model.appTeacherTagList.size >= 3) {
                                    val data = model.appTeacherTagList[2] as RespClassDetailBean.DataBean.TeacherListBean.AppTeacherTagListBean
                                    holder!!.text(R.id.threeTagTv, data.tagText)
                                    holder.itemView.findViewById<View>(R.id.threeTagTv).visibility =
                                        View.VISIBLE
                                } else {
                                    holder.itemView.findViewById<View>(R.id.threeTagTv).visibility =
                                        View.GONE
                                }
                                if (model.appTeacherTagList.size >= 2) {
                                    val data = model.appTeacherTagList[1] as RespClassDetailBean.DataBean.TeacherListBean.AppTeacherTagListBean
                                    holder?.text(R.id.twoTagTv, data.tagText)
                                    holder?.itemView!!.findViewById<View>(R.id.twoTagTv).visibility =
                                        View.VISIBLE
                                } else {
                                    holder?.itemView!!.findViewById<View>(R.id.twoTagTv).visibility =
                                        View.GONE
                                }
                                if (model.appTeacherTagList.size >= 1) {
                                    val data = model.appTeacherTagList[0] as RespClassDetailBean.DataBean.TeacherListBean.AppTeacherTagListBean
                                    holder?.text(R.id.oneTagTv, data.tagText)
                                    holder.itemView.findViewById<View>(R.id.oneTagTv).visibility =
                                        View.VISIBLE
                                } else {
                                    holder.itemView.findViewById<View>(R.id.oneTagTv).visibility =
                                        View.GONE
                                }
                            } else {
                                // With no tags, all four slots are hidden and emptied, so a
                                // recycled holder shows nothing left over from its last row.
                                holder?.itemView!!.findViewById<View>(R.id.oneTagTv).visibility =
                                    View.GONE
                                holder.itemView.findViewById<View>(R.id.twoTagTv).visibility =
                                    View.GONE
                                holder.itemView.findViewById<View>(R.id.threeTagTv).visibility =
                                    View.GONE
                                holder.itemView.findViewById<View>(R.id.fourTagTv).visibility =
                                    View.GONE
                                holder.text(R.id.oneTagTv, "")
                                holder.text(R.id.twoTagTv, "")
                                holder.text(R.id.threeTagTv, "")
                                holder.text(R.id.fourTagTv, "")
                            }
                        }
                    }
                    requireView().findViewById<RecyclerView>(R.id.teacherRv).adapter =
                        teacherAdapter
                } else {
                    requireView().findViewById<TextView>(R.id.teacherNumTv).text =
                        "授课老师（0位）"
                }
            } ?: let {
                requireView().findViewById<TextView>(R.id.teacherNumTv).text =
                    "授课老师（0位）"
            }
        }

        dataBean.apply {
            // The summary HTML goes through ToolUtils.getNewContent and is loaded with no base
            // URL. A null or empty summary leaves the WebView with whatever it showed before.
            summary?.let {
                if (summary != null && summary.isNotEmpty()) {
                    requireView().findViewById<WebView>(R.id.descriptionWeb).loadDataWithBaseURL(
                        null,
                        ToolUtils.getNewContent(dataBean.summary),
                        "text/html",
                        "utf-8",
                        null
                    )
                    requireView().findViewById<WebView>(R.id.descriptionWeb).settings.layoutAlgorithm =
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN//适应屏幕，内容将自动缩放
                    requireView().findViewById<WebView>(R.id.descriptionWeb).settings.textZoom = 100 //文字大小比例
                    requireView().findViewById<WebView>(R.id.descriptionWeb).settings.setSupportZoom(true)
                    requireView().findViewById<WebView>(R.id.descriptionWeb).settings.javaScriptEnabled =
                        true //开启javascript
                    requireView().findViewById<WebView>(R.id.descriptionWeb).settings.domStorageEnabled =
                        true //开启DOM存储
                    requireView().findViewById<WebView>(R.id.descriptionWeb).isDrawingCacheEnabled = false//关闭缓存
                    requireView().findViewById<WebView>(R.id.descriptionWeb).setBackgroundColor(
                        ContextCompat.getColor(
                            App.instance,
                            R.color.white
                        )
                    ) //背景色
                    requireView().findViewById<WebView>(R.id.descriptionWeb).setBackgroundResource(R.color.white) //背景色
                }
            }
        }
    }

    /**
     * Joins the returned texts with "、" and then drops the last character, which removes the
     * trailing separator: ["A","B"] becomes "A、B、" and then "A、B". bindToLifecycle ties the
     * request to the fragment's lifecycle. Empty data leaves courseTypeTv unchanged, a non-zero
     * code shows the server message, and failures are ignored.
     */
    private fun getKvTexts(keyValJson: String) {
        RetrofitFactory.getFactory().createService().getKvTexts(keyValJson)
            .compose(bindToLifecycle<RespKeyValBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespKeyValBean>(activity) {
                override fun onSuccess(t: RespKeyValBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            val str = StringBuffer()
                            if (t.data != null && t.data.isNotEmpty()) {
                                for (content in t.data) {
                                    str.append(content)
                                    str.append("、")
                                }
                                val cont = str.toString()
                                requireView().findViewById<TextView>(R.id.courseTypeTv).text = if (cont.isNotEmpty()) cont.substring(0, cont.length - 1) else ""
                            }
                        } else {
                            if (t.message != null) {
                                ToastUtil.showShort(activity, t.message)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * On success it stores productBean before calling getAbleValSet, which dereferences
     * productBean, so the two requests run strictly one after the other.
     */
    private fun getKeyListPage(spuId: String, keyValJson: String) {
        RetrofitFactory.getFactory().createService().getKeyListPage(spuId)
            .compose(bindToLifecycle<RespProductBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespProductBean>(activity) {
                override fun onSuccess(t: RespProductBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            productBean = t.data
                            getAbleValSet(spuId, keyValJson)
                        } else {
                            if (t.message != null) {
                                ToastUtil.showShort(activity, t.message)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Any code-0 reply first clears productUsedList, so a reply with no data or an empty
     * keyValJson leaves it empty and the spec chooser stays closed. productBean!! needs a prior
     * successful getKeyListPage, and activity!! throws if the fragment is detached.
     */
    fun getAbleValSet(spuId: String, keyValJson: String) {
        RetrofitFactory.getFactory().createService().getAbleValSet(spuId)
            .compose(bindToLifecycle<RespProductUseBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespProductUseBean>(activity!!) {
                override fun onSuccess(t: RespProductUseBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            productUsedList.clear()
                            if (t.data != null && t.data.isNotEmpty()) {
                                if (keyValJson.isNotEmpty()) {
                                    productUsedList.addAll(t.data)
                                    dataSet = SkuFilterUtil.parseData(t.data, productBean!!)
                                    SkuFilterUtil.initData(productBean!!, keyValJson)
                                }
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 获取商品规格
     */
    fun getDetail(skuId: String) {
        // The reply is used only if a spec window already exists. With an actId, pricing is
        // delegated to getSkuActivityConfig; otherwise the window shows actPrice when this page's
        // actFlag is set, and the new SKU's priceSale when it is not.
        RetrofitFactory.getFactory().createService().getAppSkuDetail(skuId)
            .compose(bindToLifecycle<RespClassDetailBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespClassDetailBean>(activity) {
                override fun onSuccess(t: RespClassDetailBean?) {
                    if (t != null && t.code == 0 && t.data != null && productSkufilterWindow != null) {
                        if (!TextUtils.isEmpty(t.data.actId)) {
                            getSkuActivityConfig(t.data.actId, t.data.id, t.data)
                        } else {
                            productSkufilterWindow!!.setData(t.data?.image, t.data?.skuName, if (actFlag) actPrice else t.data?.priceSale)
                            hasAddress = t.data.addressRequiredFlag != null && t.data.addressRequiredFlag == "2"
                            courseBean = t.data
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun getSkuActivityConfig(
        actId: String,
        skuId: String,
        detailBean: RespClassDetailBean.DataBean
    ) {
        // "2" is passed as given, and a logged-out user sends an empty string in place of the
        // token.
        RetrofitFactory.getFactory().createService().getSkuActivityConfig(
            actId, skuId, "2",
            if (TextUtils.isEmpty(App.instance.token)) "" else App.instance.token
        )
            .compose(bindToLifecycle<ActConfigBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ActConfigBean>(activity) {
                override fun onSuccess(t: ActConfigBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        // Only actType 3 updates the window, hasAddress and courseBean; any other
                        // type leaves all three unchanged.
                        if (t.data.actType == 3) {
                            // The discount is always deducted, and basePayAmt as well when the
                            // user is logged in and type is 2; an empty amount counts as "0".
                            // Example: priceSale 100, discount 20 and basePayAmt 30 give 50 in the
                            // first case and 80 in the second.
                            var result = if (App.instance.user_2 != null && t.data.type == 2) {
                                BigDecimalUtils.sub(
                                    BigDecimalUtils.sub(
                                        detailBean.priceSale,
                                        if (TextUtils.isEmpty(t.data.discount)) "0" else t.data.discount,
                                        2
                                    ),
                                    if (TextUtils.isEmpty(t.data.basePayAmt)) "0" else t.data.basePayAmt,
                                    2
                                )
                            } else {
                                BigDecimalUtils.sub(
                                    detailBean.priceSale,
                                    if (TextUtils.isEmpty(t.data.discount)) "0" else t.data.discount,
                                    2
                                )
                            }
                            // Results at or below zero are shown as "0.01"; for example, a
                            // discount of 120 on a price of 100 shows 0.01.
                            if (result.toDouble() <= 0) {
                                result = "0.01"
                            }
                            productSkufilterWindow!!.setData(
                                detailBean.image,
                                detailBean.skuName,
                                result
                            )
                            hasAddress =
                                detailBean.addressRequiredFlag != null && detailBean.addressRequiredFlag == "2"
                            courseBean = detailBean
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    fun skufilterWindow(
        respProductBean: List<RespProductBean.DataBean>,
        title: String
    ) {
        // Returns silently until both setData and getAbleValSet have supplied their data.
        if (dataBean == null || dataSet == null) {
            return
        }

        productSkufilterWindow = ChooseProductSkufilterWindow(
            activity,
            dataBean!!.image,
            dataBean!!.skuName,
            if (actFlag) actPrice else dataBean!!.priceSale,
            dataSet,
            respProductBean,
            title,
            actFlag
        )
        // The window is centered over allLl and shifted up by the navigation bar height when there
        // is room for one.
        productSkufilterWindow!!.showAtLocation(
            requireView().findViewById<NestedScrollView>(R.id.allLl), Gravity.CENTER, 0,
            -ToolUtils.getNavigationBarHeightIfRoom(activity)
        )
    }

    /**
     * Generic over the adapter's item type so the gift and service adapters can share it. Each
     * call builds a new window and overwrites activitiesWindow, so onDestroy dismisses only the
     * most recent one.
     */
    fun <T> showCourseActivitiesWindow(
        adapter: BaseRecyclerAdapter<T>,
        title: String,
        isBuyFlag: Boolean,
        shelfFlag: Boolean
    ) {
        activitiesWindow = CourseActivitiesWindow(activity, adapter, title, isBuyFlag, shelfFlag)
        activitiesWindow!!.showAtLocation(
            requireView().findViewById<NestedScrollView>(R.id.allLl), Gravity.CENTER, 0,
            -ToolUtils.getNavigationBarHeightIfRoom(activity)
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuRefreshEvent(event: SkuRefreshEvent) {
        // Delivered on the main thread; event.id!! throws if the event carries no id.
        mSkuId = event.id!!
        //请求数据
        getDetail(event.id)
    }

    /**
     * 打开规格选择框
     */
    fun showSkuPop() {
        // Does nothing until the spec list has loaded. With complete spec data and available
        // values it opens the chooser, labelled by spuType; without them it calls the host
        // activity's signUp directly.
        if (productBean == null) {
            return
        }
        if (dataBean != null && dataSet != null && productUsedList.isNotEmpty()) {
            productSkufilterWindow = ChooseProductSkufilterWindow(
                activity,
                dataBean!!.image,
                dataBean!!.skuName,
                if (actFlag) actPrice else dataBean!!.priceSale,
                dataSet,
                productBean,
                if (spuType == "8") "0元加入" else "立即报名",
                actFlag
            )
            productSkufilterWindow!!.showAtLocation(
                requireView().findViewById<NestedScrollView>(R.id.allLl), Gravity.CENTER, 0,
                -ToolUtils.getNavigationBarHeightIfRoom(activity)
            )
        } else {
            (activity as CourseDetailActivity).signUp()
        }
    }
}
