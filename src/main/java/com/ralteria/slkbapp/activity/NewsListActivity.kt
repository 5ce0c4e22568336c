/*
 * Shows a paged list of news records in a RecyclerView inside a pull-to-refresh layout, fetching
 * each page from a Retrofit service on an IO thread and handling the reply on the main thread.
 * Pull-to-refresh resets the page counter to 1 and replaces the rows, while load-more advances the
 * counter and appends rows. Praise marks come from the shared id list App.instance.newsPraiseList,
 * which is applied to records as they arrive and again whenever a NewsPraiseEvent arrives over
 * EventBus. ReadNumRefreshEvent updates a record's read count.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespNewsBean
import com.ralteria.slkbapp.events.NewsPraiseEvent
import com.ralteria.slkbapp.events.ReadNumRefreshEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_news.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import java.util.HashMap

class NewsListActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Rows shown by the adapter; the adapter is built with this same list, and getList clears or
     * appends to it and then passes it to adapter.refresh.
     */
    var list: MutableList<RespNewsBean.DataBean.RecordsBean>? = mutableListOf()
    var adapter: BaseRecyclerAdapter<RespNewsBean.DataBean.RecordsBean>? = null

    override fun getContentView(): Int {
        return R.layout.activity_news
    }

    override fun initView() {
        // Registration here is paired with unregister in onDestroy, so the two @Subscribe methods
        // only run while the activity exists.
        EventBus.getDefault().register(this)
        setTitle("报考资讯")
        isVisibleBack(true, 0, this)
        newsRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<RespNewsBean.DataBean.RecordsBean>(list, R.layout.item_news_list, this) {
            // The title falls back to an empty string, and the counts are shown as plain text; a
            // null model throws at the first model!!.
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespNewsBean.DataBean.RecordsBean?, position: Int) {
                holder?.text(R.id.itemTitleTv, model!!.title ?: "")
                holder?.text(R.id.itemPraiseTv, model!!.praiseTotal.toString())
                holder?.text(R.id.itemReadTv, model!!.readTotal.toString())
                GlideImageLoader().displayRoundedCornersTransformation(this@NewsListActivity, holder?.findViewById(R.id.newsIv) as ImageView,
                        model?.imgUrl, 5f, RoundedCornersTransformation.CornerType.ALL)
                // The praise icon follows isPraise, which getList and onNewsPraiseEvent set from
                // the shared praise id list.
                if (model!!.isPraise) {
                    (holder?.findViewById(R.id.itemPraiseIv) as ImageView).setImageResource(R.drawable.icon_news_praise_check)
                } else {
                    (holder?.findViewById(R.id.itemPraiseIv) as ImageView).setImageResource(R.drawable.icon_news_praise_uncheck)
                }
            }
        }
        newsRv.adapter = adapter
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The page is reset before the request so that a refresh always asks for the first
                // page.
                page = 1
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request and rolled back if it fails, for example
                // 3 becomes 4 and returns to 3 on error.
                page += 1
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.backIv -> {
                MobclickAgent.onEvent(this, "event073")
                this.finish()
            }
        }
    }

    /**
     * The analytics event is sent before the double-click check, so a fast second tap is still
     * counted but does not open a second detail screen; position indexes list directly.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        /*友盟*/
        val map = HashMap<String, String>()
        map["name"] = list!![position].title
        map["mid"] = list!![position].id
        MobclickAgent.onEvent(this, "event074", map)
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        startActivity(Intent(this, NewsDetailActivity::class.java).putExtra("title", list!![position].title).putExtra("id", list!![position].id))
    }

    /**
     * One-based number of the page to request next; only getList's callbacks and the refresh
     * listener change it.
     */
    private var page = 1

    private fun getList(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            // The empty view is shown again when a reply leaves the list with no rows.
            emptyLl.visibility = View.GONE
        }
        // The page number is sent as a string; bindToLifecycle ties the subscription to the
        // activity's lifecycle.
        RetrofitFactory.getFactory().createService().getNewsListPage("1", "", page.toString(), "", "", "", "", "", "", "", "")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespNewsBean>(this) {
                    // On a failed refresh the old rows stay; on a failed load-more the page
                    // counter is rolled back so the next attempt asks for the same page again.
                    override fun onFail(e: ApiException?) {
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            page -= 1
                            refreshLayout.finishLoadMore()
                        }
                    }

                    override fun onSuccess(t: RespNewsBean?) {
                        if (t != null) {
                            if (t.code == 0) {
                                if (t.data != null) {
                                    if (t.data.records != null) {
                                        // The old rows are cleared only when the refresh reply has
                                        // records, so an empty refresh reply leaves the current
                                        // rows on screen.
                                        if (t.data.records.isNotEmpty()) {
                                            if (state == RefreshState.REFRESH) {
                                                list?.clear()
                                            }
                                            // Records are marked as praised before they are added
                                            // to the list, by comparing every stored id with every
                                            // record id in the reply.
                                            if (App.instance.newsPraiseList != null) {
                                                if (!App.instance.newsPraiseList.isEmpty()) {
                                                    for (s in App.instance.newsPraiseList) {
                                                        for (bean in t.data.records) {
                                                            if (s == bean.id) {
                                                                bean.isPraise = true
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (list != null) {
                                                list?.addAll(t.data.records)
                                            }
                                        }
                                    }
                                }
                                // The adapter is refreshed on every reply with code 0, even when
                                // nothing was added.
                                if (adapter != null) {
                                    adapter?.refresh(list)
                                }
                            }
                        }
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                            // The empty view is shown only for a successful reply that leaves no
                            // rows, not after a failed one.
                            if (t != null && t.code == 0 && list.isNullOrEmpty()) {
                                emptyLl.visibility = View.VISIBLE
                            }
                        } else {
                            // A null reply or an error code counts as failure, so the page is
                            // rolled back as in onFail.
                            if (t == null || t.code != 0) {
                                page -= 1
                            }
                            if (t != null && t.data != null) {
                                // A load-more reply with null or empty records ends paging, and
                                // shows the empty view if the list holds no rows.
                                if (t.data.records == null || t.data.records.isEmpty()) {
                                    // For example, if page 5 returns no records, paging stops and
                                    // page stays at 5.
                                    refreshLayout.finishLoadMoreWithNoMoreData()
                                    if (list.isNullOrEmpty()) {
                                        emptyLl.visibility = View.VISIBLE
                                    }
                                } else {
                                    refreshLayout.finishLoadMore()
                                }
                            } else {
                                // A reply with null data stops the spinner but leaves paging open.
                                refreshLayout.finishLoadMore()
                            }
                        }
                    }
                })
    }

    /**
     * The id is stored and the event posted before the request is sent, so the list updates at
     * once; the server's reply is not used, so the id stays stored even if the request fails.
     */
    private fun setPraise(id: String) {
        App.instance.newsPraiseList.add(id)
        EventBus.getDefault().post(NewsPraiseEvent())
        RetrofitFactory.getFactory().createService().updateCmsConsultPraise(id)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {

                    }

                    override fun onFail(e: ApiException?) {

                    }
                })

    }

    /**
     * Unregistering before super.onDestroy stops events from reaching the activity while it is
     * being torn down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Applies the shared praise ids to the current rows; a record whose praiseTotal is 7 becomes 8
     * and is marked as praised, and a later event leaves it at 8 because isPraise is already true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewsPraiseEvent(event: NewsPraiseEvent) {
        if (list != null) {
            if (!list!!.isEmpty()) {
                if (adapter != null) {
                    if (App.instance.newsPraiseList != null) {
                        if (!App.instance.newsPraiseList.isEmpty()) {
                            for (s in App.instance.newsPraiseList) {
                                for (bean in list!!) {
                                    if (s == bean.id) {
                                        // count each praise only once
                                        if (!bean.isPraise) {
                                            bean.isPraise = true
                                            bean.praiseTotal = bean.praiseTotal + 1
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The whole list is redrawn because the loops do not track which rows changed.
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadNumRefreshEvent(event: ReadNumRefreshEvent) {
        if (list != null) {
            if (!list!!.isEmpty()) {
                if (adapter != null) {
                    for (bean in list!!) {
                        if (event.id == bean.id) {
                            bean.readTotal = Integer.parseInt(event.readTotal)
                        }
                    }
                }
            }
        }
        adapter!!.notifyDataSetChanged()
    }
}
