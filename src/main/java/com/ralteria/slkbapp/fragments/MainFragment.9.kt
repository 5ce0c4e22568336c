package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.graphics.Typeface
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import vellador.zhixing.com.vellador.utils.SPUtils
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.OrderDetailActivity
import com.ralteria.slkbapp.activity.PaySuccessAgreementActivity
import com.ralteria.slkbapp.entitys.CoursePopList
import com.ralteria.slkbapp.entitys.PopListEvent
import com.ralteria.slkbapp.events.AlertFirstLiveEvent
import com.ralteria.slkbapp.events.AlertLiveEvent
import com.ralteria.slkbapp.events.GuideCloseEvent
import com.ralteria.slkbapp.events.LoginOutEvent
import com.ralteria.slkbapp.events.LoginSuccessEvent
import com.ralteria.slkbapp.utils.ActicitvCountDownTimer
import com.ralteria.slkbapp.views.banner.Banner
import com.ralteria.slkbapp.views.banner.BannerList
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseExamWindow
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : BaseFragment(), AdapterView.OnItemClickListener {

    private var popList: MutableList<CoursePopList.DataBean> = mutableListOf()
    private var popWindow: ChooseExamWindow? = null
    private var popPositionIndex: Int = 0
    internal var customeDialog: CustomWaitDialog? = null
    private var runnable: Runnable? = null
    private var signPop: ChooseNormalWindow? = null
    private var tagId: String = ""
    private var mockId: String = ""

    /**
     * 创建tab视图
     */
    private fun makeTabView(position: Int): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.exercises_tab, null)
        val titleTabTv = view.findViewById<View>(R.id.titleTabTv) as TextView
        // Position 0 starts in the selected style (bold, dark) and 1 in the unselected style. For
        // other positions the label keeps its layout defaults.
        if (position == 0) {
            titleTabTv.text = "报考资讯"
            titleTabTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            titleTabTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else if (position == 1) {
            titleTabTv.text = "免费资料"
            titleTabTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            titleTabTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_999999))
        } else if (position == 2) {
            titleTabTv.text = "免费资料"
            titleTabTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            titleTabTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
        }
        return view
    }


    /**
     * Applies the selected (bold, dark) or unselected (normal, grey) style to a tab made by
     * makeTabView.
     */
    private fun setTabView(check: Boolean, tabView: View): View {
        val titleTabTv = tabView.findViewById<View>(R.id.titleTabTv) as TextView
        if (check) {
            titleTabTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            titleTabTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            titleTabTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_999999))
            titleTabTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        return tabView
    }


    fun initAlertTimer() {
        // The runnable re-posts itself, so message 1 repeats every 1200000 ms (20 minutes) until
        // onDestroy removes it.
        runnable = object : Runnable {
            override fun run() {
                handler.sendEmptyMessage(1)
                handler.postDelayed(runnable, 1200000)
            }
        }
        // Message 1 is sent once right away, so the first run does not wait 20 minutes.
        handler.sendEmptyMessage(1)
        handler.postDelayed(runnable, 1200000)
    }

    override fun onStart() {
        super.onStart()
        // Banners auto-play only between onStart and onStop, so they do not scroll while the
        // fragment is not visible.
        view!!.findViewById<Banner>(R.id.banner).startAutoPlay()
        view!!.findViewById<BannerList>(R.id.feedbackRv).startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        view!!.findViewById<Banner>(R.id.banner).stopAutoPlay()
        view!!.findViewById<BannerList>(R.id.feedbackRv).stopAutoPlay()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: LoginOutEvent) {
        // On logout the mock exam entry is hidden and mockId is cleared.
        val examMockIv = view!!.findViewById<ImageView>(R.id.examMockIv)
        examMockIv.visibility = View.GONE
        mockId = ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideCloseEvent(event: GuideCloseEvent) {
        // The user's tag is stored under "guideId" so it can still be used later when user_2 or
        // its tag is null.
        if (null != App.instance.user_2 && null != App.instance.user_2!!.tag) {
            //将tagId存储备用
            SPUtils.setStringPreferences(activity!!, "jswApp", "guideId", App.instance.user_2!!.tag)
            getTagTreeListById(App.instance.user_2!!.tag)
            tagId = App.instance.user_2!!.tag
        } else {
            // Falls back to the stored tag. An empty value means no tag tree request is made.
            tagId = SPUtils.getStringPreference(activity!!, "jswApp", "guideId", "")!!
            if (tagId.isNotEmpty())
                getTagTreeListById(tagId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlertLiveEvent(event: AlertLiveEvent) {
        getLesperiod(event.lesperiodId, event.skuId, event.isPublic)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPopListEvent(event: PopListEvent) {
        // Moves to the next popup only while one remains. After the last item, further events do
        // nothing.
        if (popPositionIndex + 1 < popList.size) {
            popPositionIndex = popPositionIndex + 1
            showPopList()
        }
    }

    /**
     * Sticky, so an AlertFirstLiveEvent posted before this fragment registered is still delivered
     * when it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAlertFirstLiveEvent(event: AlertFirstLiveEvent) {
        try {
            // Types "1" and "2" differ only in the isPublic flag passed on (false, then true). Any
            // other type is ignored.
            if (event.pushBean!!.type == "1") {
                getLesperiod(event.pushBean!!.lesperiodId, event.pushBean!!.skuId, false)
            } else if (event.pushBean!!.type == "2") {
                getLesperiod(event.pushBean!!.lesperiodId, event.pushBean!!.skuId, true)
            } else if (event.pushBean!!.type == "7") {
                val intent = Intent(activity, PaySuccessAgreementActivity::class.java)
                intent.putExtra("orderId", event.pushBean!!.orderId)
                intent.putExtra("spuType", event.pushBean!!.spuType)
                // fromType "1" is passed to PaySuccessAgreementActivity with the order and spu
                // type.
                intent.putExtra("fromType", "1")
                startActivity(intent)
            } else if (event.pushBean!!.type == "8") {
                val intent = Intent(activity, OrderDetailActivity::class.java)
                intent.putExtra("orderId", event.pushBean!!.orderId)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun getContentView(): Int {
        return R.layout.fragment_main
    }

    override fun initImmersionBar() {

    }


    private fun cancelAllTimers() {
        if (countDownCounters == null) {
            return
        }
        val size = countDownCounters!!.size()
        // A SparseArray is walked by index through keyAt. Null entries are skipped.
        for (i in 0 until size) {
            val item = countDownCounters!!.get(countDownCounters!!.keyAt(i))
            if (item != null)
                item.cancel()
        }
    }

    override fun onDestroy() {
        // Removing the runnable and pending message 1 stops the 20-minute alert loop after
        // destroy.
        if (handler != null) {
            handler.removeCallbacks(runnable)
            handler.removeMessages(1)
        }
        if (null != customeDialog && null != customeDialog) {
            customeDialog!!.dismiss()
        }
        if (null != popWindow && popWindow!!.isShowing && popWindow != null) {
            popWindow!!.dismiss()
        }
        if (null != signPop && signPop!!.isShowing && signPop != null) {
            signPop!!.dismiss()
        }
        cancelAllTimers()
        // Unregistering stops event delivery to this destroyed fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    internal var countDownCounters = SparseArray<ActicitvCountDownTimer>()

}
