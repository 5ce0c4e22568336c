/*
 * Shows a list of news records in a RecyclerView, each row with a title, praise and read counts,
 * an optional rounded thumbnail and a separator line. newInstance or setData copies the records
 * into the fragment's own list before the view exists. initView then builds the adapter over that
 * list, and initData refreshes it. The fragment registers with EventBus in initView and
 * unregisters in onDestroy. While it is registered, praise and read-count events change the same
 * record objects in place and redraw the list on the main thread. Tapping a row reports an
 * analytics event and opens the detail screen with the record's id and title.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.NewsDetailActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespNewsBean
import com.ralteria.slkbapp.events.NewsPraiseEvent
import com.ralteria.slkbapp.events.ReadNumRefreshEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.fragment_news.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewsFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * The adapter is built over this exact list object, so it is changed in place with clear and
     * addAll rather than reassigned. That keeps the adapter and the event handlers working on the
     * same records.
     */
    private var newsList: MutableList<RespNewsBean.DataBean.RecordsBean> = mutableListOf()

    private var newsAdapter: BaseRecyclerAdapter<RespNewsBean.DataBean.RecordsBean>? = null

    /**
     * Called on an existing instance but returns a new fragment; the records are copied, so later
     * changes to the caller's ArrayList do not reach it.
     */
    fun newInstance(newsList: ArrayList<RespNewsBean.DataBean.RecordsBean>): NewsFragment {
        val newsFragment = NewsFragment()
        newsFragment.setData(newsList)
        return newsFragment
    }

    /**
     * Clearing first means a repeated call replaces the contents instead of appending duplicates.
     */
    fun setData(newsList: ArrayList<RespNewsBean.DataBean.RecordsBean>) {
        this.newsList.clear()
        this.newsList.addAll(newsList)
    }

    override fun getContentView(): Int {
        return R.layout.fragment_news
    }

    override fun initImmersionBar() {
    }

    /**
     * Registration here pairs with the unregister in onDestroy; EventBus throws if the same
     * subscriber registers twice, so this must run once per instance.
     */
    override fun initView() {
        /*通过annotation注册，在subscribe方法中接收消息*/
        EventBus.getDefault().register(this)
        newsAdapter = object : BaseRecyclerAdapter<RespNewsBean.DataBean.RecordsBean>(newsList, R.layout.item_news,
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    if (ButtonUtils.isFastDoubleClick()) {
                        return@OnItemClickListener
                    }
                    // Title and id are force-unwrapped, so a record missing either throws here
                    // before the screen opens.
                    val map = HashMap<String, String>()
                    map["name"] = newsList[position].title!!
                    map["mid"] = newsList[position].id!!
                    MobclickAgent.onEvent(activity, "event025", map)
                    startActivity(Intent(activity, NewsDetailActivity::class.java)
                            .putExtra("id", newsList[position].id)
                            .putExtra("title", newsList[position].title))
                }) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespNewsBean.DataBean.RecordsBean, position: Int) {
                // A null title is shown as an empty string; the counts go through toString because
                // the text views take strings.
                holder?.text(R.id.itemTitleTv, if (model.title == null) "" else model.title)
                holder?.text(R.id.itemPraiseTv, model.praiseTotal.toString())
                holder?.text(R.id.itemReadTv, model.readTotal.toString())

                // The image is shown only for a non-empty URL and set to GONE otherwise; both
                // branches are needed because a recycled row keeps the visibility left by the
                // record it showed before.
                if (model.imgUrl != null && model.imgUrl!!.isNotEmpty()) {
                    holder!!.findViewById<View>(R.id.newsIv).visibility = View.VISIBLE
                    GlideImageLoader().displayRoundedCornersTransformation(activity,
                            holder.findViewById<View>(R.id.newsIv) as ImageView,
                            model.imgUrl,
                            5f,
                            RoundedCornersTransformation.CornerType.ALL
                    )
                } else {
                    holder!!.findViewById<View>(R.id.newsIv).visibility = View.GONE
                }

                // The last row hides its separator with INVISIBLE, which keeps its space. With 3
                // records, position 2 hides it while positions 0 and 1 show it. Both branches run
                // because rows are recycled.
                if (position == newsList.size - 1) {
                    holder!!.findViewById<View>(R.id.lineView).visibility = View.INVISIBLE
                } else {
                    holder!!.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                }

                // The icon follows isPraise, which onNewsPraiseEvent can switch to true.
                if (model.isPraise) {
                    (holder!!.findViewById<View>(R.id.itemPraiseIv) as ImageView).setImageResource(R.drawable.icon_news_praise_check)
                    holder!!.findViewById<View>(R.id.praiseLl).setOnClickListener { }
                } else {
                    (holder!!.findViewById<View>(R.id.itemPraiseIv) as ImageView).setImageResource(R.drawable.icon_news_praise_uncheck)
                    holder!!.findViewById<View>(R.id.praiseLl).setOnClickListener { }
                }
            }
        }
        newsRv.layoutManager = LinearLayoutManager(activity)
        newsRv.adapter = newsAdapter
    }

    override fun initListener() {

    }

    /**
     * Refreshes only when records arrived before the view was built; with an empty list the
     * adapter stays as initView created it.
     */
    override fun initData() {
        if (newsList.isNotEmpty()) {
            newsAdapter?.refresh(newsList)
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    private fun setPraise(id: String) {
        // The id goes into the app-wide list before the request, so onNewsPraiseEvent can mark the
        // record as praised whatever the server replies.
        App.instance.newsPraiseList.add(id)
        // The request is bound to the fragment's lifecycle, runs on the IO scheduler and reports
        // back on the main thread; both callbacks ignore the result.
        RetrofitFactory.getFactory().createService()
                .updateCmsConsultPraise(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo?>(activity) {
                    override fun onSuccess(t: RespBaseInfo?) {}
                    override fun onFail(e: ApiException?) {}
                })
    }

    /**
     * 接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewsPraiseEvent(event: NewsPraiseEvent) {
        // Runs only once the adapter exists and there are records, and it reads the app-wide id
        // list rather than anything carried by the event.
        if (newsList.isNotEmpty() && newsAdapter != null) {
            val list = App.instance.newsPraiseList
            if (list != null && list.isNotEmpty()) {
                // Each id in the shared list that matches an unpraised item marks it praised and adds
                // one to its praiseTotal. An item that is already praised is not counted again.
                for (i in list) {
                    for (bean in newsList) {
                        if (i == bean!!.id) {
                            if (!bean.isPraise) {
                                bean!!.isPraise = true
                                bean.praiseTotal = bean.praiseTotal + 1
                            }
                        }
                    }
                }
            }
            // Redraws every row, since any number of records may have changed.
            newsAdapter!!.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadNumRefreshEvent(event: ReadNumRefreshEvent) {
        // Matches records by id and overwrites readTotal with the event's value; a null readTotal
        // in the event throws.
        if (newsList.isNotEmpty() && newsAdapter != null) {
            for (bean in newsList) {
                if (event.id == bean.id) bean.readTotal = event.readTotal!!.toInt()
            }
        }
        newsAdapter!!.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, EventBus no longer holds this fragment and delivers it no more events.
        EventBus.getDefault().unregister(this)
    }

}
