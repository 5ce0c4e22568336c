/*
 * Shows a paged, pull-to-refresh list of teacher records loaded from the server and opens a
 * teacher detail screen when a row is tapped. One mutable list, teamList, is shared by the adapter
 * and the loader. initData and the refresh listener both call getCmsFacultyTeamListPage, whose
 * callbacks append records, close the refresh or load-more animation and hand the list back to the
 * adapter. mPage must stay in step with what teamList holds, because a refresh clears the list and
 * resets the page to 1.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.TeacherTeamBean
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class TeamActivity : BaseActivity() {

    /**
     * Built in initView; calls made before that do nothing because of the safe-call operator.
     */
    var teamAdapter: BaseRecyclerAdapter<TeacherTeamBean.Data.Record>? =null
    /**
     * The same instance is given to the adapter and later to refresh, and a refresh clears it in
     * place instead of replacing it.
     */
    var teamList: MutableList<TeacherTeamBean.Data.Record>? = ArrayList<TeacherTeamBean.Data.Record>()
    /**
     * One-based number of the page last requested; from 1, two load-mores ask for 2 and then 3.
     */
    private var mPage = 1
    override fun getContentView(): Int {
        return R.layout.activity_team
    }

    override fun initView() {
        setTitle("师资团队")
        isVisibleBack(true)

        teamAdapter=object : BaseRecyclerAdapter<TeacherTeamBean.Data.Record>(
            teamList, R.layout.item_team_lesson,
            null) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: TeacherTeamBean.Data.Record?,
                position: Int
            ) {
                val tagTv=holder?.findViewById<View>(R.id.tagTv)
                ToolUtils.setTextViewStyles(tagTv as TextView)
                // isNullOrBlank is also true when model itself is null, so a missing record gets
                // the default header image.
                if (model?.photo.isNullOrBlank()) {
                    holder?.image(R.id.headerImg, R.drawable.icon_team_header_default)
                } else {
                    // Draws the photo with 8f rounded corners on all four sides.
                    GlideImageLoader().displayRoundedCornersTransformation(
                        this@TeamActivity,
                        holder?.findViewById<View>(R.id.headerImg) as ImageView,
                        model?.photo,
                        8f,
                        RoundedCornersTransformation.CornerType.ALL
                    )
                }
                holder?.text(R.id.nameTv, model?.teacherNickname)
                // Both branches set visibility because rows are recycled, and a reused row would
                // otherwise keep the previous teacher's label state; GONE removes the space as
                // well.
                if (model?.lableName.isNullOrBlank()) {
                    holder?.findViewById<View>(R.id.tagTv)!!.visibility = View.GONE
                } else {
                    holder?.findViewById<View>(R.id.tagTv)!!.visibility = View.VISIBLE
                    holder?.text(R.id.tagTv, model?.lableName)
                }

                holder?.text(R.id.introTv, model?.sendWord)
                // Clearing the adapter stops a recycled row from showing another teacher's tags.
                if (model?.tagList.isNullOrEmpty()) {
                    (holder?.findViewById<View>(R.id.tagsRv) as RecyclerView).adapter = null
                } else {
                    (holder?.findViewById<View>(R.id.tagsRv) as RecyclerView).layoutManager =
                        LinearLayoutManager(
                            this@TeamActivity
                        ).apply {
                            // Tags are laid out in one horizontal row inside each item.
                            orientation = LinearLayoutManager.HORIZONTAL
                        }
                    (holder?.findViewById<View>(R.id.tagsRv) as RecyclerView).adapter =
                        object : BaseRecyclerAdapter<TeacherTeamBean.Data.Record.TagBean>(
                            model!!.tagList,
                            R.layout.item_team_teacher_news_lesson,
                            null
                        ) {
                            override fun onBindViewHolder(
                                holder: SmartViewHolder?,
                                model: TeacherTeamBean.Data.Record.TagBean?,
                                position: Int
                            ) {
                                if (holder != null) {
                                    // A null tagText becomes an empty string, so a reused tag view
                                    // is blanked instead of keeping old text.
                                    val newsText = model?.tagText ?: ""
                                    holder.text(R.id.expTagTv, newsText)
                                }
                            }
                        }
                }
                // The listener is set again on every bind, so it captures the model of the row
                // being shown.
                holder?.findViewById<View>(R.id.itemTeamLl)!!.setOnClickListener {
                    // A second tap in quick succession is ignored, so the detail screen is not
                    // opened twice.
                    if (ButtonUtils.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    // Passes this record's teacherId to the detail route; it may be null when the
                    // model is null.
                    ARouter.getInstance().build("/app/free/TeacherDetailActivity")
                        .withString("teacherId", model?.teacherId).navigation()
                }
            }
        }

        findViewById<RecyclerView>(R.id.teamRv).layoutManager=LinearLayoutManager(this@TeamActivity)
        findViewById<RecyclerView>(R.id.teamRv).adapter=teamAdapter
    }

    override fun initListener() {
        (findViewById<SmartRefreshLayout>(R.id.refreshLayout)).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getCmsFacultyTeamListPage(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getCmsFacultyTeamListPage(RefreshState.LOADMORE)
            }

        })
    }

    /**
     * The first load runs as a refresh, so the page starts at 1 and the list starts empty.
     */
    override fun initData() {
        getCmsFacultyTeamListPage(RefreshState.REFRESH)
    }

    /**
     * No view ids are handled here.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            else->{}
        }
    }

    /**
     * REFRESH clears the list and restarts at page 1, while LOADMORE advances the page before the
     * request, in pages of 10. A failed load-more steps the page back so a retry asks for it again.
     */
    fun getCmsFacultyTeamListPage(state:RefreshState){
        // The list is cleared before the request starts, but the screen only shows the change when
        // a callback calls refresh on the adapter.
        if (state == RefreshState.REFRESH) {
            findViewById<LinearLayout>(R.id.emptyLl).visibility = View.GONE
            teamList?.clear()

            mPage = 1
        } else {
            // The page moves forward before the request, so the request asks for the new page.
            mPage++
        }
        // The page size is 10 and both values are sent as strings. bindToLifecycle ties the
        // request to the activity's lifecycle. The call runs on the IO scheduler and the callbacks
        // run on the main thread, where they can touch views.
        RetrofitFactory.getFactory()
            .createService()
            .getCmsFacultyTeamListPage("10", mPage.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<TeacherTeamBean>(this@TeamActivity){
                override fun onSuccess(t: TeacherTeamBean?) {
                    // Records are appended only when code is 0 and the page is non-empty; other
                    // responses still reach the finish logic and the adapter refresh below.
                    if (t != null && t.code == 0) {
                        if (t.data != null && t.data.records != null && t.data.records.isNotEmpty()){
                            teamList?.addAll(t.data.records)
                        }
                    }

                    // A refresh only ends the animation, whatever the result, so the empty view
                    // never appears after a refresh.
                    if (state == RefreshState.REFRESH) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        if (t?.data != null) {
                            // An empty load-more page turns off further loading and shows the
                            // empty view, and mPage keeps the advanced value.
                            if (t.data.records.isNullOrEmpty()) {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                                findViewById<LinearLayout>(R.id.emptyLl).visibility = View.VISIBLE
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            }
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }

                    // Rebinds from the shared list after every success, including responses that
                    // added nothing.
                    teamAdapter?.refresh(teamList)
                }

                override fun onFail(e: ApiException?) {
                    if (state == RefreshState.REFRESH) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        mPage--
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                    // After a failed refresh the list was already cleared, so the screen shows no
                    // rows.
                    teamAdapter?.refresh(teamList)
                }
            })
    }
}
