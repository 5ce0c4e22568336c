package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import vellador.zhixing.com.vellador.utils.SPUtils
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.entitys.ExcellentStudentBean
import com.ralteria.slkbapp.entitys.FeedBackBean
import com.ralteria.slkbapp.entitys.MiniClassAlertBean
import com.ralteria.slkbapp.entitys.OrderAddressAlrtInfo
import com.ralteria.slkbapp.entitys.TeacherTeamBean
import com.ralteria.slkbapp.fragments.dialog.AlertMiniClassFragment
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.banner.BannerList
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChooseServiceWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Home screen fragment. It loads the teacher team, excellent student and feedback sections, and
 * shows the consent, mini-class and shipping address popups.
 */
class MainFragment : BaseFragment(), AdapterView.OnItemClickListener {
    private var signPop: ChooseNormalWindow? = null

    private var studentAdapter: BaseRecyclerAdapter<ExcellentStudentBean.Data.Record>? =
        null
    private var teamAdapter: BaseRecyclerAdapter<TeacherTeamBean.Data.Record>? = null
    private var feedbackAdapter: BaseRecyclerAdapter<FeedBackBean.Data.Record>? = null
    private var teamList: MutableList<TeacherTeamBean.Data.Record> =
        mutableListOf()
    private var studentList: MutableList<ExcellentStudentBean.Data.Record> =
        mutableListOf()
    private var feedbackList: MutableList<FeedBackBean.Data.Record> =
        mutableListOf()

    /**
     * Clearing the list before the request means a failed or empty response hides the section
     * instead of showing stale records.
     */
    private fun getCmsFacultyTeamListPage() {
        teamList.clear()
        RetrofitFactory.getFactory().createService()
            .getCmsFacultyTeamListPage("5", "1")
            .compose(this.bindToLifecycle<TeacherTeamBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<TeacherTeamBean>(activity) {
                override fun onSuccess(t: TeacherTeamBean?) {
                    // A null body or empty records leaves the list empty, which hides the header
                    // and the list below.
                    if (t?.data != null && t.data.records.isNotEmpty()) {
                        teamList.addAll(t.data.records)
                    }
                    if (teamList.isEmpty()) {
                        // requireView() throws if the view is gone. The lifecycle binding above is
                        // what ends the stream when the fragment is torn down.
                        requireView().findViewById<LinearLayout>(R.id.teamLl).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.teamRv).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.teamLl).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.teamRv).visibility = View.VISIBLE
                    }
                    // The adapter must be assigned before this request runs; the !! throws
                    // otherwise.
                    teamAdapter!!.refresh(teamList)
                }

                // With the list cleared before the request, a failure normally takes the GONE
                // branch.
                override fun onFail(e: ApiException?) {
                    if (teamList.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.teamLl).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.teamRv).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.teamLl).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.teamRv).visibility = View.VISIBLE
                    }
                    teamAdapter!!.refresh(teamList)
                }
            })
    }

    private fun getExcellentStudentListPage() {
        // Cleared for the same reason as teamList: a failed load must not leave old records on
        // screen.
        studentList.clear()
        RetrofitFactory.getFactory().createService()
            .getExcellentStudentListPage("100", "1")
            .compose(this.bindToLifecycle<ExcellentStudentBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ExcellentStudentBean>(activity) {
                override fun onSuccess(t: ExcellentStudentBean?) {
                    if (t?.data != null && t.data.records.isNotEmpty()) {
                        studentList.addAll(t.data.records)
                    }
                    if (studentList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.studentTv).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.studentRv).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.studentTv).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.studentRv).visibility = View.VISIBLE
                    }
                    studentAdapter!!.refresh(studentList)
                }

                override fun onFail(e: ApiException?) {
                    if (studentList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.studentTv).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.studentRv).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.studentTv).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.studentRv).visibility = View.VISIBLE
                    }
                    studentAdapter!!.refresh(studentList)
                }
            })
    }

    /**
     * The feedback section uses a BannerList rather than a RecyclerView. On success the records
     * are handed to the banner, which is then started.
     */
    private fun getFeedbackAppListPage() {
        feedbackList.clear()
        RetrofitFactory.getFactory().createService()
            .getFeedbackAppListPage("100", "1")
            .compose(this.bindToLifecycle<FeedBackBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FeedBackBean>(activity) {
                override fun onSuccess(t: FeedBackBean?) {
                    if (t?.data != null && t.data.records.isNotEmpty()) {
                        feedbackList.addAll(t.data.records)
                    }
                    if (feedbackList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.feedbackTv).visibility = View.GONE
                        requireView().findViewById<BannerList>(R.id.feedbackRv).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.feedbackTv).visibility = View.VISIBLE
                        requireView().findViewById<BannerList>(R.id.feedbackRv).visibility = View.VISIBLE
                    }
                    requireView().findViewById<BannerList>(R.id.feedbackRv)
                        .setImages(feedbackList)
                        .start()
                }

                override fun onFail(e: ApiException?) {
                    if (feedbackList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.feedbackTv).visibility = View.GONE
                        requireView().findViewById<BannerList>(R.id.feedbackRv).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.feedbackTv).visibility = View.VISIBLE
                        requireView().findViewById<BannerList>(R.id.feedbackRv).visibility = View.VISIBLE
                    }
                    feedbackAdapter!!.refresh(feedbackList)
                }
            })
    }

    private var alertMiniClassFragment: AlertMiniClassFragment? = null

    fun showMiniAlert(listBean: MiniClassAlertBean) {
        // Returns early so a repeated call does not stack a second dialog over a visible one.
        if (alertMiniClassFragment?.isVisible == true) return
        listBean.data.size
        alertMiniClassFragment = AlertMiniClassFragment().newInstance(listBean)
        // Not cancelable, so the dialog can only be closed through its own controls.
        alertMiniClassFragment!!.isCancelable = false
        alertMiniClassFragment!!.show(childFragmentManager, "cancelInteractDialog")
    }

    private var servicePopWindow: ChooseServiceWindow? = null

    fun showServicePop() {
        // Returns early so only one consent popup is on screen at a time.
        if (servicePopWindow?.isShowing == true) return
        servicePopWindow =
            ChooseServiceWindow(activity, View.OnClickListener { view ->
                when (view.id) {
                    // Declining only shows a toast and leaves the popup open, so the app cannot be
                    // used without agreeing.
                    R.id.cancelTv -> {
                        ToastUtil.showLong(activity, "需要同意才能使用APP哟~")
                    }
                    R.id.confirmTv -> {
                        // The consent is stored in the "jswApp" preferences before anything else
                        // on confirm.
                        SPUtils.setBooleanPreferences(
                            requireActivity(),
                            "jswApp",
                            "isAgree",
                            true
                        )
                        // agree() runs only when a user is present; without one, only the local
                        // flag is saved.
                        if (App.instance.user_2 != null) {
                            agree()
                        }

                        // The consent popup is dismissed first so the guide popup is not shown on
                        // top of it.
                        servicePopWindow?.dismiss()

                        // The main guide is shown only while "beginners_guide_main" is unset
                        // (default false).
                        if (!SPUtils.getBooleanPreference(
                                requireActivity(),
                                "jswApp",
                                "beginners_guide_main",
                                false
                            )
                        ) {
                            showMainGuidePop()
                        }
                    }
                    // Both document links open bundled asset pages in WebsActivity, with the title
                    // passed as an extra.
                    R.id.privateProtocolTv -> {
                        startActivity(
                            Intent(
                                activity,
                                WebsActivity::class.java
                            ).putExtra("title", "隐私政策")
                                .putExtra(
                                    "webUrl",
                                    "file:///android_asset/PrivacyProtocol.html"
                                )
                        )
                    }
                    R.id.userAgreementTv -> {
                        startActivity(
                            Intent(
                                activity,
                                WebsActivity::class.java
                            ).putExtra("title", "服务协议")
                                .putExtra(
                                    "webUrl",
                                    "file:///android_asset/UserAgreement.html"
                                )
                        )
                    }
                }
            })
        servicePopWindow?.showAtLocation(
            requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER,
            0, 0
        )
    }

    /**
     * The response is handled by UserNotAddressOrderObserver. aloneMini is passed through to it
     * unchanged.
     */
    internal fun getUserNotAddressOrderList(aloneMini: Boolean) {
        val retrofitService = RetrofitFactory.getFactory().createService()
        retrofitService.getUserNotAddressOrderList()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserNotAddressOrderObserver(this, aloneMini, activity))
    }

    fun showAddressPop(bean: OrderAddressAlrtInfo.DataBean) {
        // Today's date is stored under "showAddressPop" before the popup appears, recording the
        // day this prompt was last shown.
        SPUtils.setStringPreferences(
            requireActivity(),
            "jswApp",
            "showAddressPop",
            ToolUtils.getTodayDay()
        )

        // The reference is kept in signPop so the click listener can dismiss this same popup.
        signPop = ChooseNormalWindow(
            activity,
            "请及时填写您购买的" + bean.skuName + "班级的收货地址，不然无法发送教材哦！",
            "取消",
            ContextCompat.getColor(requireActivity(), R.color.color_666666),
            "去填写",
            ContextCompat.getColor(requireActivity(), R.color.color_ed470b),
            false,
            View.OnClickListener { view ->
                when (view.id) {
                    R.id.cancelTv -> {
                        signPop?.dismiss()
                    }
                    R.id.confirmTv -> {
                        // The address lookup starts for this order's id before the popup closes.
                        getAddressList(bean.id)
                        signPop?.dismiss()
                    }
                }
            }
        )
        signPop?.showAtLocation(
            requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER,
            0, 0
        )
    }

}
