/*
 * Loads one class by skuId into three tabs and a bottom bar, then gates sign-up, upgrade and
 * collecting. getDetail disables the sign-up button and hands the reply to
 * CourseDetailGetDetailObserver; isBySku later picks between the go-to-study button, a greyed
 * paused button or a live sign-up button and, for a live one, asks for the upgrade price. The
 * first sign-up tap opens the spec picker, and its choice reloads the detail through selectSku.
 * Sign-up and upgrade both open the order page with the current skuId and loaded detail.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespClassDetailBean
import com.ralteria.slkbapp.entitys.RespCollectStateBean
import com.ralteria.slkbapp.entitys.RespStudyBean
import com.ralteria.slkbapp.events.PaySuccessEvent
import com.ralteria.slkbapp.fragments.CourseAnswerFragment
import com.ralteria.slkbapp.fragments.CourseDescriptionFragment
import com.ralteria.slkbapp.fragments.CourseTasksFragment
import com.ralteria.slkbapp.utils.ActicitvCountDownTimer
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.tabLayout.XTabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import vellador.zhixing.com.vellador.adapter.ClassDetailPagerAdapter
import androidx.viewpager.widget.ViewPager
import org.greenrobot.eventbus.EventBus

/**
 * 课程详情（路由 /app/class/course/CourseDetailActivity，Intent 参数 skuId）：课程介绍、课程大纲、
 * 常见问题三个标签页，底部报名 / 去学习 / 升级按钮。详情由 CourseDetailGetDetailObserver 填入，
 * 会员升级价由 CourseDetailVipSkuObserver、活动价与倒计时由 SkuActivityConfigObserver 填入。
 * 已暂停售卖的课程不能报名；报名进入提交订单页，免费课程（spuType 8）直接加入。
 */
class CourseDetailActivity : BaseActivity() {

    /**
     * getDetail overwrites this, so after a spec is picked every later request and order uses the
     * new id.
     */
    var skuId = ""
    var spuId = ""
    var spuType = ""
    var courseBean: RespClassDetailBean.DataBean? = null
    /** 已暂停售卖 */
    var shelfFlag = false
    /** 参与活动（限时特价），此时按活动价 actPrice 报名 */
    var actFlag = false
    var actPrice = ""
    /** 已购买 */
    var buyFlag = false
    /** 需要收货地址 */
    var hasAddress = false
    /** 升级时原来的班级与其原价 */
    var baseSkuId = ""
    var price = ""
    /** 还没有选过规格：第一次报名先打开规格选择框 */
    var first = true
    /**
     * Only showCollect writes this; collect() sends the opposite action of its current value.
     */
    private var collectFlag = false
    /**
     * Both timers are cancelled in onDestroy so no countdown keeps running after the page closes.
     */
    var countDownTimer: ActicitvCountDownTimer? = null
    var countDownTimer1: ActicitvCountDownTimer? = null
    var courseDescriptionFragment: CourseDescriptionFragment? = null
    var courseTaskFragment: CourseTasksFragment? = null
    var courseAnswerFragment: CourseAnswerFragment? = null

    override fun getContentView(): Int {
        return R.layout.activity_course_detail
    }

    override fun initView() {
        setTitle("课程详情")
        isVisibleBack(true)
        courseDescriptionFragment = CourseDescriptionFragment()
        courseTaskFragment = CourseTasksFragment()
        courseAnswerFragment = CourseAnswerFragment()
        // 常见问题页启动时即加载图片，所以等详情把 faqImg 交给它后才加入（setFaq）
        val fragments = mutableListOf<Fragment>(courseDescriptionFragment!!, courseTaskFragment!!)
        val pager = findViewById<ViewPager>(R.id.vp_courseDetial)
        // With three tabs, a limit of 2 keeps every page alive whichever tab is shown, so data set
        // on a hidden tab is not lost.
        pager.offscreenPageLimit = 2
        // Three titles but only two fragments at first; setFaq appends the third page later.
        pager.adapter = ClassDetailPagerAdapter(supportFragmentManager, fragments, listOf("课程介绍", "课程大纲", "常见问题"))
        findViewById<XTabLayout>(R.id.courseTb).setupWithViewPager(pager)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_buy).setOnClickListener(this)
        findViewById<TextView>(R.id.goTv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.collectLl).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.updateLl).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageSubmit).setOnClickListener(this)
    }

    override fun initData() {
        // 详情要填进各标签页，等标签页第一次布局（页面已创建）后再请求
        findViewById<ViewPager>(R.id.vp_courseDetial).post { getDetail(intent.getStringExtra("skuId") ?: "", false) }
    }

    override fun onClick(v: View?) {
        // One debounce covers every button, so a quick second tap on any of them is dropped.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.tv_buy, R.id.imageSubmit -> buy()
            R.id.updateLl -> buyToUpdate()
            // The study page gets both skuId and spuType from the current detail.
            R.id.goTv -> ARouter.getInstance().build("/app/class/MyClassDetailActivity")
                .withString("skuId", skuId).withString("spuType", spuType).navigation()
            R.id.collectLl -> collect()
        }
    }

    /** 报名按钮：未登录先登录；第一次报名且有其他规格时先选规格，否则直接报名 */
    fun buy() {
        // Without a logged-in user, loginType 1 and the from extra are set before opening SMS
        // login, and the tap does nothing else.
        if (App.instance.user_2 == null) {
            App.instance.loginType = 1
            startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
            return
        }
        // Taps are ignored silently until a detail has loaded or while the class is paused.
        if (courseBean == null || shelfFlag) {
            return
        }
        // The first tap opens the spec picker in the description tab; once selectSku has run, taps
        // go straight to signUp.
        if (first) {
            courseDescriptionFragment?.showSkuPop()
        } else {
            signUp()
        }
    }

    /** 报名：已暂停售卖或已购买时不能报名；免费课程直接加入，其他进入提交订单页 */
    fun signUp() {
        // Checks run in the order paused, bought, free, so a bought free class toasts already
        // bought instead of joining again.
        val bean = courseBean ?: return
        if (shelfFlag) {
            toast("该课程已暂停售卖")
            return
        }
        if (buyFlag) {
            toast("您已购买该课程")
            return
        }
        // spuType "8" joins directly and never opens the order page.
        if (spuType == "8") {
            joinZeroCourse()
            return
        }
        // The order page receives the loaded detail and the activity flag and price exactly as
        // last set.
        startActivity(
            Intent(this, SubmitOrderActivity::class.java)
                .putExtra("skuId", skuId)
                .putExtra("courseInfo", bean)
                .putExtra("hasAddress", hasAddress)
                .putExtra("actFlag", actFlag)
                .putExtra("actPrice", actPrice)
        )
    }

    /** 会员升级：按升级差价下单 */
    fun buyToUpdate() {
        // Unlike signUp, upgrading does not check buyFlag and always opens the order page unless
        // paused.
        val bean = courseBean ?: return
        if (shelfFlag) {
            toast("该课程已暂停售卖")
            return
        }
        // Sends the loaded detail's priceSale as the price together with baseSkuId.
        startActivity(
            Intent(this, SubmitOrderActivity::class.java)
                .putExtra("skuId", skuId)
                .putExtra("updateClass", true)
                .putExtra("baseSkuId", baseSkuId)
                .putExtra("price", bean.priceSale)
                .putExtra("courseInfo", bean)
                .putExtra("hasAddress", hasAddress)
        )
    }

    /** 规格选择框确定：换成所选规格的课程，toBuy 时接着报名 */
    fun selectSku(skuId: String, toBuy: Boolean) {
        // Cleared first so any later sign-up tap skips the picker.
        first = false
        getDetail(skuId, toBuy)
    }

    /** 课程详情；isSelectToBuy 时取完价格后接着报名 */
    fun getDetail(skuId: String, isSelectToBuy: Boolean) {
        // Stored before the request so isBySku, isSkuCollection and the order pages all use this
        // id.
        this.skuId = skuId
        // Kept disabled while a detail loads so a tap cannot act on the previous spec; isBySku
        // re-enables it on failure, an error reply or when already bought.
        findViewById<TextView>(R.id.tv_buy).isEnabled = false
        RetrofitFactory.getFactory().createService().getAppSkuDetail(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CourseDetailGetDetailObserver(this, this, skuId, isSelectToBuy))
    }

    /** 会员升级价 */
    fun getVipSku(skuId: String, isSelectToBuy: Boolean) {
        // isSelectToBuy is passed on unchanged to the observer.
        RetrofitFactory.getFactory().createService().getVipSku(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CourseDetailVipSkuObserver(this, isSelectToBuy, this))
    }

    /** 活动价与倒计时 */
    fun getSkuActivityConfig(actId: String, skuId: String, detail: RespClassDetailBean.DataBean, isSelectToBuy: Boolean) {
        // A null or empty token is sent as an empty string.
        RetrofitFactory.getFactory().createService()
            .getSkuActivityConfig(actId, skuId, "2", if (TextUtils.isEmpty(App.instance.token)) "" else App.instance.token)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SkuActivityConfigObserver(this, detail, isSelectToBuy, this))
    }

    /** 登录用户是否已购买：已购买显示“去学习”，否则显示报名（已暂停售卖时置灰）并取升级价 */
    fun isBySku(isSelectToBuy: Boolean) {
        // Uses the skuId field set by getDetail rather than a parameter.
        RetrofitFactory.getFactory().createService().isBySku(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespStudyBean>(this) {
                override fun onSuccess(t: RespStudyBean?) {
                    val tvBuy = findViewById<TextView>(R.id.tv_buy)
                    // A null reply or non-zero code re-enables the button, shows any server
                    // message and leaves the labels as they were.
                    if (t == null || t.code != 0) {
                        tvBuy.isEnabled = true
                        t?.message?.let { toast(it) }
                        return
                    }
                    // Both tabs get the purchase state; the schedule tab also gets notice, presale
                    // time and spuType, with null values sent as empty strings.
                    buyFlag = t.isData
                    courseDescriptionFragment?.setIsBuy(buyFlag)
                    courseBean?.let {
                        courseTaskFragment?.setData(skuId, buyFlag, it.notice ?: "", it.presaleTime ?: "", it.spuType ?: "")
                    }
                    // The collect button appears only after a successful purchase check.
                    findViewById<LinearLayout>(R.id.collectLl).visibility = View.VISIBLE
                    // Bought: sign-up and paused labels hide, go-to-study shows, and the upgrade
                    // price is not fetched.
                    if (buyFlag) {
                        tvBuy.visibility = View.GONE
                        findViewById<TextView>(R.id.goTv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.shelfTv).visibility = View.GONE
                        tvBuy.isEnabled = true
                        return
                    }
                    tvBuy.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.goTv).visibility = View.GONE
                    // Paused: the button turns grey with a paused label and the upgrade price is
                    // not fetched.
                    if (shelfFlag) {
                        tvBuy.text = "已暂停售卖"
                        findViewById<TextView>(R.id.shelfTv).visibility = View.VISIBLE
                        tvBuy.setBackgroundColor(ContextCompat.getColor(this@CourseDetailActivity, R.color.color_cccccc))
                        return
                    }
                    // Free classes (spuType "8") get the free-join label and the rest get the
                    // sign-up label, both on the orange background.
                    tvBuy.text = if (spuType == "8") "0元加入" else "立刻报名"
                    findViewById<TextView>(R.id.shelfTv).visibility = View.GONE
                    tvBuy.setBackgroundColor(ContextCompat.getColor(this@CourseDetailActivity, R.color.color_FF4E00))
                    // Only an unbought, on-sale class reaches this call.
                    getVipSku(skuId, isSelectToBuy)
                }

                // A network failure only re-enables the button; buyFlag and the labels keep their
                // earlier values.
                override fun onFail(e: ApiException?) {
                    findViewById<TextView>(R.id.tv_buy).isEnabled = true
                }
            })
    }

    /** 是否已收藏 */
    fun isSkuCollection() {
        // Failures and non-zero codes leave the icon in its current state.
        RetrofitFactory.getFactory().createService().isSkuCollection(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespCollectStateBean>(this) {
                override fun onSuccess(t: RespCollectStateBean?) {
                    if (t != null && t.code == 0) {
                        showCollect(t.data)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun collect() {
        if (App.instance.user_2 == null) {
            App.instance.loginType = 1
            startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
            return
        }
        // The first argument is "2" when already collected and "1" otherwise, e.g. collected true
        // sends "2" and on success the icon turns unchecked with the cancel toast.
        RetrofitFactory.getFactory().createService()
            .userCollectClass(if (collectFlag) "2" else "1", skuId, "2", "", "1", "")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        showCollect(!collectFlag)
                        // Read after showCollect flipped collectFlag, so the toast matches the new
                        // state.
                        toast(if (collectFlag) "收藏成功" else "已取消收藏")
                    } else {
                        t?.message?.let { toast(it) }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun showCollect(collected: Boolean) {
        // Keeps the flag in step with the icon so the next tap sends the right action.
        collectFlag = collected
        findViewById<ImageView>(R.id.collectIv)
            .setImageResource(if (collected) R.drawable.icon_collect_check else R.drawable.icon_collect_uncheck)
        findViewById<TextView>(R.id.collectTv).text = if (collected) "已收藏" else "收藏"
    }

    /** 常见问题图片：先交给常见问题页，第一次时再把它加入标签页（它启动时加载图片） */
    fun setFaq(faqImg: String?) {
        courseAnswerFragment?.setData(faqImg)
        val adapter = findViewById<ViewPager>(R.id.vp_courseDetial).adapter as ClassDetailPagerAdapter
        // The contains check stops a reloaded detail, e.g. after a spec change, from adding a
        // fourth page.
        if (!adapter.fragmentList!!.contains(courseAnswerFragment!!)) {
            adapter.fragmentList!!.add(courseAnswerFragment!!)
            adapter.notifyDataSetChanged()
        }
    }

    /** 免费课程：0元加入 */
    private fun joinZeroCourse() {
        // Called only from signUp after the paused and bought checks have passed.
        RetrofitFactory.getFactory().createService().joinZeroPcourse(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        toast("加入成功")
                        // 与支付成功相同：班级列表等处刷新
                        EventBus.getDefault().post(PaySuccessEvent())
                        // Re-checks the purchase so the bottom bar switches to go-to-study.
                        isBySku(false)
                    } else {
                        t?.message?.let { toast(it) }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer1?.cancel()
        super.onDestroy()
    }
}
