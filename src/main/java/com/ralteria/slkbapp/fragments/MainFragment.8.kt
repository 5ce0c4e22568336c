package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import vellador.zhixing.com.vellador.utils.SPUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.GuideOneActivity
import com.ralteria.slkbapp.activity.MyOrderListActivity
import com.ralteria.slkbapp.activity.PaySuccessAgreementActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.entitys.BeanManinGift
import com.ralteria.slkbapp.entitys.CoursePopList
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespMainCourseBean
import com.ralteria.slkbapp.entitys.RespMainTagBean
import com.ralteria.slkbapp.entitys.SignOrderBean
import com.ralteria.slkbapp.fragments.dialog.CoursePopFragment
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.ChooseExamWindow
import com.ralteria.slkbapp.views.popwindow.ChooseGiftWindow
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChoosePayWindow
import com.ralteria.slkbapp.views.popwindow.MainGuideWindow
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Home page fragment: loads the course list and shows the sign, exam, pay, gift and guide popups,
 * all centred on R.id.ll_parent.
 */
class MainFragment : BaseFragment(), AdapterView.OnItemClickListener {

    private var courseAdapter: BaseRecyclerAdapter<RespMainCourseBean.DataBean>? = null
    private val courseList: MutableList<RespMainCourseBean.DataBean> = mutableListOf()
    private var signPop: ChooseNormalWindow? = null
    var timestamp: Long = 0L
    private var popWindow: ChooseExamWindow? = null
    private var payGiftdow: ChooseGiftWindow? = null
    private var payWindow: ChoosePayWindow? = null
    private var examAlertPop: ChooseNormalWindow? = null
    private val popList: MutableList<CoursePopList.DataBean> = mutableListOf()
    private var mainGuidePopWindow: MainGuideWindow? = null
    private val guideBeanList: MutableList<RespMainTagBean.DataBean> = mutableListOf()
    private var tagId: String = ""
    private var popPositionIndex: Int = 0

    private fun getIndexCScourse(){
        // The list is emptied before the request, so a failed request leaves it empty and onFail
        // hides the course section instead of showing old items.
        courseList.clear()
        val observable =
            RetrofitFactory.getFactory().createService().getIndexCScourse("1", "4", tagId, "2")
        observable.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespMainCourseBean>(activity) {
                override fun onSuccess(t: RespMainCourseBean?) {
                    if(t != null && t.data != null){
                        // The server timestamp is kept only when present; a non-numeric value
                        // makes toLong() throw NumberFormatException.
                        if(t.timestamp != null && t.timestamp.isNotEmpty()){
                            timestamp = t.timestamp.toLong()
                        }
                        // This clear is repeated so that only the latest response's items stay in
                        // the list.
                        courseList.clear()
                        courseList.addAll(t.data)
                    }
                    // Runs even when the response or its data is null, so a null response
                    // refreshes the adapter with an empty list and hides the section.
                    courseAdapter!!.refresh(courseList)
                    if(courseList.isEmpty()){
                        view!!.findViewById<LinearLayout>(R.id.courseLl).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.courseRv).visibility = View.GONE
                    }else{
                        view!!.findViewById<LinearLayout>(R.id.courseLl).visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.courseRv).visibility = View.VISIBLE
                    }
                }

                override fun onFail(e: ApiException?) {
                    courseAdapter!!.refresh(courseList)
                    if(courseList.isEmpty()){
                        view!!.findViewById<LinearLayout>(R.id.courseLl).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.courseRv).visibility = View.GONE
                    }else{
                        view!!.findViewById<LinearLayout>(R.id.courseLl).visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.courseRv).visibility = View.VISIBLE
                    }
                }
            })
    }

    private fun showPopList(){
        val coursePopFragment = CoursePopFragment()
        // popPositionIndex must be a valid index into popList; an empty list throws
        // IndexOutOfBoundsException.
        val dialogFragment = coursePopFragment.newInstance(popList[popPositionIndex].title,popList[popPositionIndex].url)
        dialogFragment.show(childFragmentManager,"CoursePopFragment")

        // Called right after show(), so delUserPopup gets the id of the entry just shown, whatever
        // happens to the dialog later.
        delUserPopup(popList[popPositionIndex].id)
    }

    private fun showPhotoPop() {
        // Guards against stacking a second exam-choice window over one that is already showing.
        if (null != popWindow && popWindow!!.isShowing()) {
            return
        }
        popWindow =
            ChooseExamWindow(activity, guideBeanList, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (v!!.id) {
                        R.id.noTv -> {
                            popWindow?.dismiss()
                        }

                        R.id.yesTv -> {
                            startActivity(Intent(activity, GuideOneActivity::class.java).putExtra("isLogin", true))
                            popWindow?.dismiss()
                        }
                    }
                }
            })
        popWindow?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER, 0,0)
    }



    //显示签约弹窗
    fun showSignPop(bean: SignOrderBean.DataBean) {
        val noColor = ContextCompat.getColor(activity!!, R.color.color_666666)
        val yesColor = ContextCompat.getColor(activity!!, R.color.color_ed470b)
        signPop = ChooseNormalWindow(activity,"请及时签订您购买的班级协议以确保正常享受后续服务","取消",noColor,"去签约",yesColor,false,object : View.OnClickListener{
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.noTv -> {
                        signPop?.dismiss()
                    }

                    R.id.yesTv -> {
                        // Only signType "1" opens the agreement screen; for any other type "去签约"
                        // just closes the popup.
                        if(bean.signType == "1"){
                            // A null order id or product type is sent as an empty string, not left
                            // out.
                            startActivity(Intent(activity, PaySuccessAgreementActivity::class.java)
                                .putExtra("orderId", bean.id ?: "")
                                .putExtra("spuType", bean.productType ?: "")
                                .putExtra("fromType","1"))
                        }
                        signPop?.dismiss()
                    }
                }
            }
        })
        signPop?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER,0,0)
    }

    //显示模拟考试弹窗
    fun showExamAlertPop(startTime: String,endTime: String,examPaperId: String,examPaperTitle: String){
        val noColor = ContextCompat.getColor(activity!!, R.color.color_666666)
        val yesColor = ContextCompat.getColor(activity!!, R.color.color_ed470b)
        examAlertPop = ChooseNormalWindow(activity,"您参与的模拟考还在进行中，\n是否继续考试","取消",noColor,"继续考试",yesColor,false,object : View.OnClickListener{
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.noTv -> {
                        examAlertPop?.dismiss()
                    }

                    R.id.yesTv -> {
                        // The exam is reopened only when dateDiff(current app time, endTime) is
                        // above 5; at 5 or less the popup just closes without navigating.
                        val dateDiff = ToolUtils.dateDiff(App.instance.getTime(), endTime)
                        //dateDiff > 5 提示前往考试
                        if(dateDiff > 5){
                            ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                                .withString("endTime",endTime)
                                .withString("examPaperTitle",examPaperTitle)
                                .withInt("mockType",0)
                                .withString("examPaperId",examPaperId)
                                .navigation()
                        }
                        examAlertPop?.dismiss()
                    }
                }
            }
        })
        examAlertPop?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER,0,0)
    }

    private fun agree(){
        // Throws NullPointerException if App.instance.user_2 is null; success and failure are both
        // ignored.
        RetrofitFactory.getFactory().createService().agree(App.instance.user_2!!.id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(activity){
                override fun onSuccess(t: RespBaseInfo?) {
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }



    fun showMainGuidePop(){
        // Returns early so a second guide window is never built while one is showing.
        if(mainGuidePopWindow != null && mainGuidePopWindow!!.isShowing){
            return
        }

        mainGuidePopWindow = MainGuideWindow(activity,object : View.OnClickListener{
            override fun onClick(v: View?) {
                when(v!!.id){
                    R.id.mainGuideSureIv ->{
                        mainGuidePopWindow!!.dismiss()
                    }
                }
            }
        })
        // Every dismiss, by any path, saves beginners_guide_main = true and starts
        // initAlertTimer(), so the guide is marked seen and the alert timer only starts after it
        // closes.
        mainGuidePopWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                SPUtils.setBooleanPreferences(activity!!,"jswApp","beginners_guide_main",true)
                initAlertTimer()
            }
        })
        // The negative y offset moves the window up by the navigation bar height that
        // ToolUtils.getNavigationBarHeightIfRoom returns.
        mainGuidePopWindow?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER,0,-ToolUtils.getNavigationBarHeightIfRoom(activity))
    }



    fun showPayPop(){
        payWindow = ChoosePayWindow(activity,object : View.OnClickListener{
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.noTv -> {
                        payWindow?.dismiss()
                    }

                    R.id.yesTv -> {
                        startActivity(Intent(activity, MyOrderListActivity::class.java))
                        payWindow?.dismiss()
                    }
                }
            }
        })
        payWindow?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER,0,0)
    }

    //选择礼物弹窗
    fun showGiftPop(data:BeanManinGift.Data){
        payGiftdow = ChooseGiftWindow(data.skuName,activity,object : View.OnClickListener{
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.yesTv -> {
                        // Both buttons log the same skuid and orderId keys; only the event id
                        // differs: event326 for choosing a gift, event325 for declining.
                        HashMap<String, String>().apply {
                            put("skuid", data.productSkuId)
                            put("orderId", data.id)
                            MobclickAgent.onEvent(activity, "event326", this)
                        }
                        ARouter.getInstance().build("/app/user/order/OrderChooseGiftActivity")
                            .withString("orderId", data.id)
                            .withString("skuId", data.productSkuId)
                            .withBoolean("isFinish", false)
                            .navigation()
                        payGiftdow?.dismiss()
                    }

                    R.id.noTv -> {
                        HashMap<String, String>().apply {
                            put("skuid", data.productSkuId)
                            put("orderId", data.id)
                            MobclickAgent.onEvent(activity, "event325", this)
                        }
                        payGiftdow?.dismiss()
                    }
                }
            }
        })
        payGiftdow?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent),Gravity.CENTER,0,0)

    }




}
