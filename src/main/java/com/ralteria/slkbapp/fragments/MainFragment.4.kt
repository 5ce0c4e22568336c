package com.ralteria.slkbapp.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.MessageActivity
import com.ralteria.slkbapp.activity.ShortNoticeActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.activity.SystemClassActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.entitys.PaperAnswerBean
import com.ralteria.slkbapp.entitys.PublicCourseBean
import com.ralteria.slkbapp.entitys.RespBannerBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespMainTagBean
import com.ralteria.slkbapp.entitys.RespNewMessageBean
import com.ralteria.slkbapp.entitys.RespNewsBean
import com.ralteria.slkbapp.entitys.SignOrderBean
import com.ralteria.slkbapp.utils.http.ApiService
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.banner.Banner
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Home screen fragment. Every request here is bound to the fragment lifecycle and delivers results
 * on the main thread, so callbacks can touch views directly.
 */
class MainFragment : BaseFragment(), AdapterView.OnItemClickListener {
    private var newsPositionIndex: Int=0//记录正在播放的推文位置

    internal var publicAdapter: BaseRecyclerAdapter<PublicCourseBean.DataBean>? = null

    private var images: MutableList<String>? = ArrayList()
    private var bannerList: MutableList<RespBannerBean.DataBean>? = ArrayList()//bannerList 用于给banner设置点击
    internal var publicList: MutableList<PublicCourseBean.DataBean> = ArrayList()

    private var newsList: ArrayList<RespNewsBean.DataBean.RecordsBean> ?= ArrayList()

    private var guideBeanList: MutableList<RespMainTagBean.DataBean>? = ArrayList()
    private var mockId:String=""

    override fun onClick(p0: View?) {
        when (p0?.id) {
            //真题模考
            R.id.mockExamLl ->{
                // Not logged in: loginType is set to 1 before opening the login screen. The
                // mock-exam flow is not resumed afterwards.
                if(App.instance.user_2 ==null){//判断是否登录
                    App.instance.loginType =1
                    ARouter.getInstance().build("/app/login/SmsLoginActivity").navigation()
                }else{
                    // A blank mockId opens the mock exam list. Any other value opens the sign-up
                    // page for that exam.
                    if(mockId.isBlank()){
                        ARouter.getInstance().build("/app/exam/mock/MockExamListActivity").withString("mockId",mockId).navigation()
                    }else{
                        ARouter.getInstance().build("/app/exam/mock/MockExamSignActivity").withString("mockId",mockId).navigation()
                    }

                }
            }

            //消息提醒
            R.id.inboxLl ->{
                // Guests are sent to login, so the inbox is only opened with a logged-in user.
                MobclickAgent.onEvent(activity,"event018")
                if (App.instance.user_2 ==null){//判断是否登录
                    App.instance.loginType =1
                    startActivity(Intent(activity,SmsLoginActivity::class.java))
                }else{
                    startActivity(Intent(activity, MessageActivity::class.java))
                }
            }

            //小贴士
            R.id.tipsLl -> {
                MobclickAgent.onEvent(activity,"event020")
                startActivity(Intent(activity,ShortNoticeActivity::class.java))
            }

            //题库列表
            R.id.questionLy ->{
                MobclickAgent.onEvent(activity,"event022")
                startActivity(Intent(activity,SystemClassActivity::class.java))
            }



            //更多
            R.id.tv_more -> {
                // The news list opens only when the ticker is at position 0 and newsList has
                // items. Every other case opens the free page.
                if (newsPositionIndex == 0){
                    if (newsList.isNullOrEmpty()){
                        ARouter.getInstance().build("/app/free/FreebizActivity").navigation()
                    }else {
                        ARouter.getInstance().build("/app/home/NewsListActivity").navigation()
                    }
                }else {
                    ARouter.getInstance().build("/app/free/FreebizActivity").navigation()
                }
            }

            //组织机构
            R.id.teamLl -> {
                ARouter.getInstance().build("/app/free/TeamActivity").navigation()
            }

            //签到
            R.id.sign_iv -> {
                MobclickAgent.onEvent(activity,"event017")

                showPhotoPop()
            }

        }
    }
    /**
     * 预约公开课
     */
    @SuppressLint("CheckResult")
    internal fun orderPcourse(skuId:String,beginDate:String,position:Int) {
        // Position and beginDate go to the observer, so it can update the matching row after
        // booking.
        RetrofitFactory.getFactory().createService()
                .orderPcourse(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OrderPcourseObserver(this,position,beginDate,activity))
    }




    private fun getTagTreeListById(tagid:String){
        RetrofitFactory.getFactory().createService()
                .getTagTreeListById(tagid)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :BaseObserver<RespMainTagBean>(activity){
                    override fun onSuccess(t: RespMainTagBean?) {
                        // On a non-empty result, the title shows the first tag's name and the
                        // guide list is replaced in full.
                        if(t!=null&&t.data!=null&& t.data != null &&t.data.isNotEmpty()){
                            if (requireView().findViewById<TextView?>(R.id.titleTv)!=null)
                                requireView().findViewById<TextView>(R.id.titleTv).text= t.data[0].tagName
                            if (getGuideBeanList()!=null) {
                                getGuideBeanList()!!.clear()
                                getGuideBeanList()!!.addAll(t.data!!)
                            }
                        }else{
                            // An empty or null result resets the title to the "choose" prompt.
                            val tagFirst: TextView? = requireView().findViewById<TextView>(R.id.titleTv)
                            tagFirst!!.text = "点击选择"
                        }

                        // The course load runs after both success and failure, so the tag request
                        // never blocks the course list.
                        getIndexCScourse()

                    }

                    override fun onFail(e: ApiException?) {
                        getIndexCScourse()
                    }

                })
    }

    /**
     * 获取答题卷调查信息
     */
    private fun getUserPaperAnswer()
    {
        val service = RetrofitFactory.getFactory().createService()
        service.getUserPaperAnswer().compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<PaperAnswerBean?>(activity) {
                    override fun onSuccess(t: PaperAnswerBean?) {

                        // Users with a non-blank profession go to the senior page, and everyone
                        // else to the guide. A failed request navigates nowhere.
                        if (t?.data != null && !t.data.profession.isNullOrBlank()){
                            ARouter.getInstance().build("/app/ask/AskSeniorActivity").navigation()
                        }else{
                            ARouter.getInstance().build("/app/ask/AskGuideActivity").navigation()
                        }

                    }

                    override fun onFail(e: ApiException?) {}
                })
    }


    /**
     * Banner列表接口
     */
    @SuppressLint("CheckResult")
    private fun getBanner(){
        RetrofitFactory.getFactory().createService()
                .getCmsHurdlesIndex("5")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBannerBean>(activity) {
                    override fun onSuccess(t: RespBannerBean?) {
                        // An empty or null banner response leaves both lists and the banner as
                        // they were.
                        if (t?.data != null && t.data.isNotEmpty()){
                            images?.clear()
                            bannerList?.clear()
                            // images and bannerList stay index-aligned. Only entries with a
                            // non-empty imageUrl enter both lists. For example, with three entries
                            // where the second has no image, images has 2 items and bannerList[1]
                            // is the third entry, so a click on banner index 1 maps to it.
                            for (dataBean: RespBannerBean.DataBean in t.data){
                                if (dataBean.imageUrl!=null&& dataBean.imageUrl.isNotEmpty()){
                                    images?.add(dataBean.imageUrl)
                                    bannerList?.add(dataBean)
                                }
                            }

                            // If no entry has an image, the banner is not restarted.
                            if (images!=null&&images!!.isNotEmpty()){
                                //设置图片集合
                                requireView().findViewById<Banner>(R.id.banner)
                                        .setImages(images)
                                        //设置图片加载器
                                        .setImageLoader(GlideImageLoader())
                                        .start()
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }
    

    /**
     * 主页导航栏接口
     */
    @SuppressLint("CheckResult")
    private fun getNavigationList(){
        RetrofitFactory.getFactory().createService()
                .getNavigationList("5")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NavigationListObserver(this,activity))
    }





    /**
     * 公开课课表接口
     */
    @SuppressLint("CheckResult")
    private fun getPublicCourse(){
         RetrofitFactory.getFactory().createService()
                .getIndexPcourseNew("2")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<PublicCourseBean>(activity) {
                    override fun onSuccess(t: PublicCourseBean?) {
                        if (t?.data != null && t.data.isNotEmpty()){
                            // Courses whose status equals "20" come first, sorted by
                            // ByPublicOrderA. The rest follow, sorted by ByPublicOrderB.
                            try {
                                var list: MutableList<PublicCourseBean.DataBean> = mutableListOf()
                                var listSecond: MutableList<PublicCourseBean.DataBean> = mutableListOf()
                                for (i in 0 until t.data.size) {
                                    if (t.data[i].status!=null&&t.data[i].status=="20"){
                                        listSecond.add(t.data[i])
                                    }else{
                                        list.add(t.data[i])
                                    }
                                }
                                // Lists of zero or one item are left unsorted.
                                if (listSecond.size>1){
                                    listSecond.sortWith(ByPublicOrderA())
                                }
                                if (list.size>1){
                                    list.sortWith(ByPublicOrderB())
                                }
                                publicList.clear()
                                publicList.addAll(listSecond)
                                publicList.addAll(list)
                            }catch (e:Exception){
                                publicList.addAll(t.data)
                            }

                            // The adapter is refreshed with the same publicList instance the
                            // fragment keeps.
                            publicAdapter!!.refresh(publicList)
                            requireView().findViewById<LinearLayout>(R.id.publicEmptyLl).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.publicRv).visibility = View.VISIBLE
                            // The pull-to-refresh indicator is finished on all three paths (data,
                            // empty, failure), so it never stays spinning.
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                        }else{
                            // With no courses, the list is hidden and the empty placeholder is
                            // shown.
                            requireView().findViewById<RecyclerView>(R.id.publicRv).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.publicEmptyLl).visibility = View.VISIBLE
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        requireView().findViewById<RecyclerView>(R.id.publicRv).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.publicEmptyLl).visibility = View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                    }
                })
    }

    /**
     * 点赞
     */
    @SuppressLint("CheckResult")
    private fun setPraise(id:String){
        // The id is recorded locally before the request is sent. A failed request does not remove
        // it.
        App.instance.getNewsPraiseList().add(id)
        RetrofitFactory.getFactory().createService()
                .updateCmsConsultPraise(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                    override fun onSuccess(t: RespBaseInfo?) {
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 是否有新消息
     */
    private fun exitNewMsgInbox(){
        RetrofitFactory.getFactory().createService()
                .exitNewMsgInbox()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: BaseObserver<RespNewMessageBean>(activity){
                    override fun onSuccess(t: RespNewMessageBean?) {
                        // The unread dot changes only when code is 0. Other codes and failures
                        // leave its visibility as it was.
                        if(t!=null&& t.code ==0){
                            if(t.isData){
                                requireView().findViewById<ImageView>(R.id.iv_message_tips).visibility =View.VISIBLE
                            }else{
                                requireView().findViewById<ImageView>(R.id.iv_message_tips).visibility =View.GONE
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }

                })
    }

    /**
     * 查询是否有需要签到的订单列表
     */
    internal fun getUserNotSignOrderList() {
        val apiService: ApiService =
                RetrofitFactory.getFactory().createService()
        apiService.getUserNotSignOrderList().compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<SignOrderBean>(activity) {
                    override fun onSuccess(t: SignOrderBean?) {
                        // Only the first unsigned order is offered for sign-in. With none, the
                        // mock-exam sign check runs instead.
                        if (t != null && t.code == 0 && t.data != null&& t.data.isNotEmpty()&&t.data[0]!=null) {
                            showSignPop(t.data[0])
                        }else{
                            getMockSign()
                        }
                    }

                    // On failure neither the order popup nor the mock-exam sign check runs.
                    override fun onFail(e: ApiException?) {
                    }
                })
    }



}
