/*
 * Shows a paged list of student comments about one teacher, loaded over Retrofit with RxJava and
 * driven by a pull-to-refresh / load-more layout. The teacher id comes from the fragment
 * arguments, and initData reads it before starting the first refresh. getListPageByTeacherId is
 * the single entry point for both gestures, and both share mPage and commentList. A refresh clears
 * the list and restarts at page 1, while load-more advances the page first. Each response appends
 * to commentList, pushes it to the adapter, swaps the empty placeholder against the RecyclerView
 * and ends the matching refresh or load-more animation.
 */
package com.ralteria.slkbapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.TeacherCommentBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StudentCommentFragment : BaseFragment(),AdapterView.OnItemClickListener {
    /**
     * Stays empty when the arguments carry no "teacherId", and the request is still sent with that
     * empty value.
     */
    private var teacherId: String = ""
    /**
     * One-based page number sent with every request. It is reset on refresh, advanced before
     * load-more, and stepped back when a load-more fails.
     */
    private var mPage = 1
    private var commentAdapter: BaseRecyclerAdapter<TeacherCommentBean.Data.Record>? = null
    /**
     * The same list instance is given to the adapter at construction and again on every response,
     * so it is only ever mutated in place and never reassigned.
     */
    private var commentList: MutableList<TeacherCommentBean.Data.Record> = mutableListOf()
    fun newInstance(teacherId: String): StudentCommentFragment { //写创建方法将参数放在当前的fragment中返回给我们的fragment
        val fragment = StudentCommentFragment()
        val args = Bundle()
        args.putString("teacherId", teacherId)
        fragment.arguments = args
        return fragment
    }
    override fun getContentView(): Int {
        return R.layout.fragment_student_comment
    }

    override fun initImmersionBar() {

    }

    override fun initView() {
        commentAdapter = object : BaseRecyclerAdapter<TeacherCommentBean.Data.Record>(commentList,R.layout.item_student_comment,null){
            override fun onBindViewHolder(holder: SmartViewHolder?, model: TeacherCommentBean.Data.Record?, position: Int) {
                // Each row shows the avatar cropped to a circle. A null nickname or content is
                // shown as empty text rather than skipped.
                GlideImageLoader().displayCircleCrop(activity!!,model?.headPhoto,holder?.findViewById(R.id.itemHeadIv) as ImageView)
                holder?.text(R.id.itemNameTv,model?.nickname?:"")
                holder?.text(R.id.itemContentTv,model?.content?:"")
            }
        }
        requireView().findViewById<RecyclerView>(R.id.studentRv).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = commentAdapter
        }
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getListPageByTeacherId(RefreshState.LOADMORE)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getListPageByTeacherId(RefreshState.REFRESH)
            }
        })
    }

    override fun initData() {
        // The value is only taken when present, so teacherId keeps its initial value otherwise.
        if (arguments?.get("teacherId") != null) {
            teacherId = arguments?.get("teacherId") as String
        }
        getListPageByTeacherId(RefreshState.REFRESH)
    }

    override fun onClick(v: View) {
    }
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    /**
     * The page bookkeeping happens before the request. After a refresh, two load-mores request
     * pages "2" and then "3".
     */
    fun getListPageByTeacherId(state : RefreshState){
        if (state == RefreshState.REFRESH){
            commentList.clear()
            mPage = 1
        }else{
            mPage++
        }
        // Asks for 10 records per page. Work runs on the io scheduler, and the callbacks come back
        // on the main thread because they touch views.
        RetrofitFactory.getFactory().createService().getListPageByTeacherId("10",mPage.toString(),teacherId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<TeacherCommentBean>(activity){
                override fun onSuccess(t: TeacherCommentBean?) {
                    // A page counts as data only with code 0 and a non-empty records list.
                    if (t != null && t.code == 0 && t.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
                        commentList.addAll(t.data.records)
                        requireView().findViewById<RecyclerView>(R.id.studentRv).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.emptyLl).visibility = View.GONE
                    }else{
                        // Only a refresh shows the empty placeholder, so an empty load-more keeps
                        // the rows already loaded visible.
                        if (state == RefreshState.REFRESH) {
                            requireView().findViewById<LinearLayout>(R.id.emptyLl).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.studentRv).visibility = View.GONE
                        }
                    }
                    if (state == RefreshState.REFRESH) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        // For load-more, null data just ends loading, an empty or null records
                        // list marks that there is no more data, and anything else ends loading
                        // normally.
                        if (t?.data == null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        } else {
                            if (t.data.records == null || t.data.records.isEmpty()) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            } else {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            }
                        }
                    }
                    // Pushes the list to the adapter on every success path, including when nothing
                    // was added.
                    commentAdapter?.refresh(commentList)
                }

                override fun onFail(e: ApiException) {
                    // A failed refresh leaves commentList empty because it was cleared before the
                    // request, so the placeholder is shown.
                    if (state == RefreshState.REFRESH) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<LinearLayout>(R.id.emptyLl).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.studentRv).visibility = View.GONE
                    } else {
                        // Undoes the earlier increment so the next load-more asks for the same
                        // page again. For example, page 3 fails, mPage returns to 2, and the retry
                        // sends "3".
                        mPage--
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    commentAdapter?.refresh(commentList)
                }
            })
    }
}
