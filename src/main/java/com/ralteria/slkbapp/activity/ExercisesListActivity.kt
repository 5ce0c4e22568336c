/*
 * Shows a paged, pull-to-refresh list of exercise records for the catg and subjectId passed in the
 * launching intent, and sends taps either into the exercise screens or to a purchase prompt.
 * initView registers with EventBus and builds the adapter over the shared list. initListener wires
 * refresh and load-more, and initData reads the intent extras and requests page one. getList is
 * the single loader: its callbacks replace or extend list, update allPage and close the refresh
 * layout, while page and allPage decide whether load-more asks the server at all. A
 * PaySuccessEvent reloads from page one, and onDestroy dismisses the popup and unregisters from
 * EventBus.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespExercisesBean
import com.ralteria.slkbapp.events.PaySuccessEvent
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.decoration.LinearTopDividerDecoration
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_exercises_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//练习题首页列表
class ExercisesListActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Adapter built in initView over the same list instance that getList fills.
     */
    var adapter: BaseRecyclerAdapter<RespExercisesBean.DataBean.RecordsBean>? = null
    /**
     * Backing records for the adapter; onItemClick indexes it by the tapped position, so it must
     * stay in the same order as the rows shown.
     */
    var list: ArrayList<RespExercisesBean.DataBean.RecordsBean>? = arrayListOf()
    /**
     * 1-based page currently requested; reset to 1 on refresh and after payment, incremented
     * before load-more and decremented again if that request fails.
     */
    private var page = 1
    /**
     * Total page count taken from the last non-empty response; load-more stops asking once page
     * reaches it.
     */
    var allPage = 1
    /**
     * Only when this equals 1 does initData fill catg and subjectId with fixed values when the
     * intent lacks them.
     */
    private var DEBUG: Int = 0
    private var catg = ""
    private var subjectId = ""
    private var relationType = ""
    /**
     * Kept in a field so the click listener and onDestroy can dismiss the same window.
     */
    private var changePopWindow: ChooseNormalWindow? = null  //弹框


    override fun getContentView() = R.layout.activity_exercises_list

    override fun initView() {
        // Paired with the unregister in onDestroy; without it onPaySuccessEvent is never called.
        EventBus.getDefault().register(this)
        if (intent.hasExtra("catgName")) {
            var catgName = intent.getStringExtra("catgName")
            setTitle(catgName)
        }
        isVisibleBack(true, 0, this)
        collectRv.layoutManager = LinearLayoutManager(this)
        // Gap of 10dp between rows, converted to pixels for the screen density.
        collectRv.addItemDecoration(
                LinearTopDividerDecoration(
                        ToolUtils.dip2px(
                                this,
                                10f
                        )
                )
        )
        adapter = object : BaseRecyclerAdapter<RespExercisesBean.DataBean.RecordsBean>(
                list,
                R.layout.item_exercises_list,
                this@ExercisesListActivity

        ) {
            override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: RespExercisesBean.DataBean.RecordsBean?,
                    position: Int
            ) {
                if (model == null) return
                holder?.text(R.id.nameTv, if (model.name == null) "" else model.name)
                var view: View? = null
                // The count row appears only for a positive knowledgeNum; zero or negative hides
                // numberLl entirely.
                if (model.knowledgeNum > 0) {
                    holder?.text(R.id.numberTv, model.knowledgeNum.toString())
                    view = holder?.findViewById(R.id.numberLl)
                    view!!.visibility = View.VISIBLE
                } else {
                    view = holder?.findViewById(R.id.numberLl)
                    view!!.visibility = View.GONE
                }
                // Reset to visible on every bind because a recycled holder may still carry the
                // GONE set for an earlier row with unknown importance.
                view = holder?.findViewById(R.id.contentLl)
                view!!.visibility = View.VISIBLE
                // Importance codes "1", "2" and "3" each set a label and colour on levelTv; any
                // other value, including null, hides contentLl and shows a grey fallback label.
                when (model.importance) {
                    "1" -> {
                        holder?.text(R.id.levelTv, "一般")
                        holder?.textColorId(R.id.levelTv, R.color.color_FF10D6BC)
                    }
                    "2" -> {
                        holder?.text(R.id.levelTv, "重要")
                        holder?.textColorId(R.id.levelTv, R.color.color_ed470b)
                    }
                    "3" -> {
                        holder?.text(R.id.levelTv, "很重要")
                        holder?.textColorId(R.id.levelTv, R.color.color_FF4700)
                    }
                    else -> {
                        view = holder?.findViewById(R.id.contentLl)
                        view!!.visibility = View.GONE
                        holder?.text(R.id.levelTv, "未知")
                        holder?.textColorId(R.id.levelTv, R.color.color_ff666666)
                    }
                }

            }
        }
        collectRv.adapter = adapter
        loadingLayout.showContent()

    }

    override fun initListener() {
        // Both callbacks go through getList, passing a state that tells it whether to replace or
        // append rows.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: with page 2 and allPage 3, load-more requests page 3; with page 3 it
                // ends with no-more-data and sends no request.
                if (page < allPage) {
                    page++
                    getList(RefreshState.LOADMORE)
                } else {

                    refreshLayout.finishLoadMoreWithNoMoreData()

                }
            }

        })
    }

    override fun initData() {
        // Extras are optional; a missing catg or subjectId stays an empty string unless DEBUG is
        // 1, and a missing relationType always stays empty.
        if (intent.hasExtra("catg")) {
            catg = intent.getStringExtra("catg")
        } else {
            if (DEBUG == 1) {
                catg = "13"
            }

        }
        if (intent.hasExtra("subjectId")) {
            subjectId = intent.getStringExtra("subjectId")
        } else {
            if (DEBUG == 1) {
                subjectId = "1149523750115872770"
            }
        }
        if (intent.hasExtra("relationType")) {
            relationType = intent.getStringExtra("relationType")
        }
        // First load; on success list is cleared and filled with page one.
        getList(RefreshState.REFRESH)

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backIv -> {
                MobclickAgent.onEvent(this, "event119")
                finish()
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Sends the tapped record's name and id as analytics parameters before choosing where to
        // go.
        var maps = HashMap<String, String>()
        maps["name"] = list!![position].name
        maps["mid"] = list!![position].id
        MobclickAgent.onEvent(this, "event120", maps)
        if (list == null) {
            return
        }
        if (list!![position] == null) {
            return
        }
        // Content opens when isFree is "1", or when isFree is "2" and buyStatus is "2"; every
        // other combination shows the purchase popup instead.
        if (list!![position].isFree == "1" || (list!![position].isFree == "2" && list!![position].buyStatus == "2")) {
            // Records with a non-empty children list open ExercisesItemListActivity, others open
            // TakingExamActivity directly; both receive the record itself plus subjectId,
            // relationType, catg, the id and the name as title.
            if (list!![position].children != null && list!![position].children.isNotEmpty()) {
                //多级菜单
                intent = Intent(this, ExercisesItemListActivity::class.java)
                intent.putExtra("list", list!![position])
                intent.putExtra("subjectId", subjectId)
                intent.putExtra("relationType", relationType)
                intent.putExtra("catg", catg)

                intent.putExtra("id", list!![position].id)
                intent.putExtra("title", list!![position].name)

                startActivity(intent)
            } else {
                //未分组列表
                intent = Intent(this, TakingExamActivity::class.java)
                intent.putExtra("list", list!![position])  //列表数据
                intent.putExtra("subjectId", subjectId)
                intent.putExtra("relationType", relationType)
                intent.putExtra("catg", catg)

                intent.putExtra("id", list!![position].id)
                intent.putExtra("title", list!![position].name)
                startActivity(intent)
            }
        } else {
            //弹框提示购买
            showBuyPop(list!![position].id, relationType)
        }
    }

    private fun getList(state: RefreshState) {
        // Requests 10 records for the current page, catg and subjectId; bindToLifecycle ties the
        // subscription to the activity lifecycle, the call runs on the io scheduler and results
        // come back on the main thread so the callbacks can touch views.
        RetrofitFactory.getFactory()
                .createService()
                .listExamPaper(
                        page.toString(),
                        "10",
                        catg, subjectId
                )
                .compose(this.bindToLifecycle<RespExercisesBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespExercisesBean>(this@ExercisesListActivity) {
                    override fun onSuccess(t: RespExercisesBean?) {
                        // A response counts as data only when records is non-empty; then allPage
                        // is updated, a refresh clears list first, new records are appended and
                        // the adapter gets the whole list again.
                        if (t != null && t.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
                            allPage = t.data.pages
                            if (state == RefreshState.REFRESH) {
                                list?.clear()
                            }
                            list?.addAll(t.data.records)
                            adapter?.refresh(list)
                            loadingLayout.showContent()
                        } else {
                            // An empty load-more leaves existing rows on screen; only an empty
                            // refresh switches to the empty state.
                            if (state == RefreshState.REFRESH) {
                                loadingLayout.showEmpty()
                            }
                        }
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            // Load-more with empty or null records marks the end of the data; a
                            // null response or null data only closes the footer, so the user can
                            // pull again.
                            if (t != null && t.data != null && t.data.records.isNullOrEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                            loadingLayout.showEmpty()
                        } else {
                            // Undoes the increment from onLoadMore, so the next load-more asks for
                            // the same page again; for example a failed page 3 leaves page at 2.
                            page--
                            refreshLayout.finishLoadMore()
                        }
                    }

                })
    }

    private fun showBuyPop(relationId: String, relationType: String) {
        // The left button only closes the window; the right button opens ExamCourseActivity with
        // the tapped record's id as relationId and this screen's relationType, then closes the
        // window.
        changePopWindow = ChooseNormalWindow(
                this, "购买班级后可获得此题库权限哦~", "再看看",
                ContextCompat.getColor(this, R.color.color_666666),
                "立刻购买",
                ContextCompat.getColor(this, R.color.color_ed470b),
                false,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when (v!!.id) {
                            R.id.leftTv ->//再看看
                                changePopWindow?.dismiss()
                            R.id.rightTv ->//购买
                            {
                                startActivity(Intent(this@ExercisesListActivity,
                                        ExamCourseActivity::class.java).putExtra("relationId", relationId)
                                        .putExtra("relationType", relationType))
                                changePopWindow?.dismiss()
                            }
                        }
                    }
                })
        // Shown centred over ll_parent.
        changePopWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        // Reloads from page one so buy status values come from a fresh response; the MAIN thread
        // mode lets getList's setup and callbacks run on the UI thread.
        page = 1
        getList(RefreshState.REFRESH)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a popup still on screen so it does not outlive the activity's window.
        if (changePopWindow != null && changePopWindow!!.isShowing) changePopWindow?.dismiss()
        EventBus.getDefault().unregister(this)
    }
}
