/*
 * Shows a paged list of saved exercise records for one subject, lets the user filter them by a
 * category picked from a popup, and opens an exam screen over the loaded rows. initView builds
 * both adapters, initListener wires pull-to-refresh, load-more and the buttons, and initData
 * parses the categories passed in the intent before requesting page 1. getData fetches pages of 10
 * for the current catgId and subjectId, adds them to the shared `list` and rebinds the adapter.
 * Both the start button and a row tap hand that same `list` to TakingExamActivity through
 * DataHolder, together with the selected category.
 */
package com.ralteria.slkbapp.activity

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.CatgBean
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespExerciseListEntity
import com.ralteria.slkbapp.utils.AnimUtil
import com.ralteria.slkbapp.utils.DataHolder
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.decoration.LinearTopDividerDecoration
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import com.zzhoujay.richtext.RichText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CollectionPacketActivity : BaseActivity(), AdapterView.OnItemClickListener{

    /**
     * Binds one row per entry of `list`; it receives this activity as its item click listener, so
     * row taps arrive in onItemClick with the row index.
     */
    var adapter: BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean>? = null

    private var catgAdapter: BaseRecyclerAdapter<CatgBean>? = null
    private var mPopupWindow: PopupWindow? = null
    /**
     * DURATION, START_ALPHA and END_ALPHA configure only the dimming animation in toggleBright.
     */
    private var DURATION: Long = 500
    /**
     * Chooses the direction of the next toggleBright animation and is flipped each time one ends,
     * so calls alternate between darkening and brightening.
     */
    var bright = false

    private var START_ALPHA = 0.7f
    private var END_ALPHA = 1f
    private var animUtil: AnimUtil? = null

    /**
     * Index 0 is always the all-records entry with an empty id; the rest come in order from the
     * "catgStringMap" extra.
     */
    private var catgList: MutableList<CatgBean> = ArrayList()

    /**
     * Collects rows across pages: a refresh clears it, a load-more appends to it.
     */
    var list = ArrayList<RespExerciseListEntity.DataBean.RecordsBean>()


    private var subjectId = ""
    private var catgStringMap = ""
    /**
     * Starts empty, which equals the id of the first category entry, so that entry is highlighted
     * until another is chosen. It is sent with every page request and passed on to the exam
     * screen.
     */
    private var catgId = ""

    override fun getContentView(): Int {
        return R.layout.activity_collection_packet
    }

    override fun initView() {
        // RichText needs its cache directory before setRichTextView renders any title; onDestroy
        // clears it again.
        RichText.initCacheDir(this)
        // A single PopupWindow is kept and reconfigured by each showPop call, so onDestroy has
        // only one window to dismiss.
        mPopupWindow = PopupWindow(this@CollectionPacketActivity)
        animUtil = AnimUtil()
        setTitle("收藏夹")
        isVisibleBack(true, 0, this)
        findViewById<RecyclerView>(R.id.collectRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.collectRv).addItemDecoration(LinearTopDividerDecoration(ToolUtils.dip2px(this, 10f)))
        adapter = object : BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean>(list, R.layout.item_collection_packet, this@CollectionPacketActivity) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespExerciseListEntity.DataBean.RecordsBean?, position: Int) {
                // Assumes the adapter never passes a null model or holder; either would throw
                // here.
                setRichTextView(model!!.title, holder!!.findViewById<TextView>(R.id.titleTv))
                holder.text(R.id.konwdledgeTv, "相关知识点：" + (if (model.knowledge == null) "无" else model.knowledge))
                // Maps the importance codes "1" to "3" to a label and color; any other value, null
                // included, falls into the unknown branch.
                when (model.importance) {
                    "1" -> {
                        holder.text(R.id.importTv, "一般")
                        holder.textColorId(R.id.importTv, R.color.color_FF10D6BC)
                    }
                    "2" -> {
                        holder.text(R.id.importTv, "重要")
                        holder.textColorId(R.id.importTv, R.color.color_ed470b)
                    }
                    "3" -> {
                        holder.text(R.id.importTv, "很重要")
                        holder.textColorId(R.id.importTv, R.color.color_FF4700)
                    }
                    else -> {
                        holder.text(R.id.importTv, "未知")
                        holder.textColorId(R.id.importTv, R.color.color_ff999999)
                    }
                }
            }
        }
        // Picking a category stores its id, closes the popup and reloads from page 1, so rows from
        // the previous category are replaced, not appended.
        catgAdapter = object : BaseRecyclerAdapter<CatgBean>(catgList, R.layout.item_subject_mistakes, object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                MobclickAgent.onEvent(this@CollectionPacketActivity, "event125", HashMap<String, String>().apply {
                    this["name"] = catgList[p2].name
                    this["mid"] = catgList[p2].id
                })
                catgId = catgList.get(p2).id
                mPopupWindow?.dismiss()
                getData(RefreshState.REFRESH)
            }
        }) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: CatgBean?, position: Int) {
                holder!!.text(R.id.nameTv, model!!.name)
                // The divider is hidden only on the first row, so lines appear between rows and
                // not above the list.
                if (position == 0) {
                    holder.findViewById<View>(R.id.lineV).visibility = View.GONE
                } else {
                    holder.findViewById<View>(R.id.lineV).visibility = View.VISIBLE
                }
                // The highlight is decided at bind time; because showPop attaches this adapter to
                // a freshly inflated list each time, the rows rebind with the current catgId when
                // the popup next opens.
                if (catgId == catgList[position].id) {
                    (holder.findViewById<View>(R.id.nameTv) as TextView).setTextColor(ContextCompat.getColor(this@CollectionPacketActivity, R.color.color_ed470b))
                } else {
                    (holder.findViewById<View>(R.id.nameTv) as TextView).setTextColor(ContextCompat.getColor(this@CollectionPacketActivity, R.color.color_1A1A1A))
                }
            }
        }
        findViewById<RecyclerView>(R.id.collectRv).adapter = adapter
        // Shows content at once; getData switches to the empty state if the first page has no
        // rows.
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {
        (findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(RefreshState.LOADMORE)
            }
        })
        // Both clicks are routed to this activity's onClick.
        findViewById<ImageView>(R.id.chooseIv).setOnClickListener(this)
        findViewById<TextView>(R.id.examStartBtn).setOnClickListener(this)
    }

    override fun initData() {

        if (intent.hasExtra("subjectId")) {
            // The !! throws if the extra exists but holds no string value.
            subjectId = intent.getStringExtra("subjectId")!!
        }
        if (intent.hasExtra("catgStringMap")) {
            catgStringMap = intent.getStringExtra("catgStringMap")!!
            // name and id alternate, separated by "~~"
            val catgData = catgStringMap.split("~~".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            catgList.clear()
            catgList.add(CatgBean("全部错题", ""))
            var i = 0
            // Reads pairs, with i stepping by 2: for [A, 1, B, 2] it adds (A, 1) at i = 0 and (B,
            // 2) at i = 2, then stops at i = 4. With an odd count the last name has no id and is
            // skipped.
            while (i < catgData.size - 1) {
                catgList.add(CatgBean(catgData[i], catgData[++i]))
                i++
            }
            catgAdapter?.refresh(catgList)
        }

        // Runs even when neither extra is present, with empty subjectId and catgId.
        getData(RefreshState.REFRESH)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.chooseIv -> {
                MobclickAgent.onEvent(this@CollectionPacketActivity, "event124")
                showPop()
            }
            R.id.commonTitleBacktv -> {
                MobclickAgent.onEvent(this@CollectionPacketActivity, "event123")
                finish()
            }
            R.id.examStartBtn -> {
                MobclickAgent.onEvent(this@CollectionPacketActivity, "event127")
                // Without loaded rows there is nothing to start, so only a toast is shown.
                if (list.size == 0) {
                    toast("无收藏题目.")
                    return
                }
                // This assigns the activity's own intent property, so any later read of intent in
                // this activity gets this exam intent, not the one that started it.
                intent = TakingExamActivity.startMe(this, subjectId, "6", catgId)
                // The rows go through DataHolder under "examlist", and the extra of the same name
                // carries only an empty string.
                DataHolder.getInstance().setData("examlist", list)
                intent.putExtra("examlist", "")
                intent.putExtra("title", "收藏夹")
                intent.putExtra("sourceFrom", "0")
                intent.putExtra("needSave", false)
                intent.putExtra("relationType", "6")
                intent.putExtra("subjectId", subjectId)
                intent.putExtra("catg", catgId)
                startActivity(intent)
            }
        }
    }

    /**
     * p2 indexes `list` directly; it is also passed as selectPosition so the exam screen can open
     * at the tapped record.
     */
    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        MobclickAgent.onEvent(this@CollectionPacketActivity, "event126", HashMap<String, String>().apply {
            this["name"] = list[p2].title
            this["mid"] = list[p2].id
        })
        intent = TakingExamActivity.startMe(this, subjectId, "6", catgId)
        DataHolder.getInstance().setData("examlist", list)
        intent.putExtra("examlist", "")
        intent.putExtra("title", "收藏夹")
        intent.putExtra("selectPosition", p2)
        intent.putExtra("relationType", "6")
        intent.putExtra("subjectId", subjectId)
        intent.putExtra("catg", catgId)
        intent.putExtra("sourceFrom", "0")
        intent.putExtra("needSave", false)
        startActivity(intent)
    }

    /**
     * Number of the last page requested, starting at 1; getData sets it and onFail steps it back.
     */
    private var mPage = 1
    /**
     * REFRESH restarts at page 1 and clears the list when its response arrives. Any other state
     * moves to the next page before the request goes out.
     */
    private fun getData(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            mPage = 1
        } else {
            // For example, after pages 1 to 3 have loaded, a load-more requests page 4.
            mPage = mPage.plus(1)
        }
        // Requests 10 rows per page. Work runs on the io scheduler and results arrive on the main
        // thread, where the callbacks below update views.
        RetrofitFactory.getFactory().createService().getListPage4Exam(mPage.toString(), "10", catgId, subjectId).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespExerciseListEntity>(this@CollectionPacketActivity) {
            override fun onSuccess(datas: RespExerciseListEntity?) {
                if (state == RefreshState.REFRESH) {
                    // The clear comes before the response is checked, so a refresh that returns no
                    // rows leaves the list empty.
                    list.clear()
                }
                // A response only counts as data when its code is "0" and it has a non-empty
                // records list.
                if (datas != null && datas.code == "0" && datas.data != null && datas.data.records != null && datas.data.records.isNotEmpty()) {
                    //成功
                    list.addAll(datas.data.records)
                    if (state == RefreshState.REFRESH) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        if (datas.data != null && datas.data.records != null && datas.data.records.size > 0) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                    }
                    // The start button gets the accent color while rows exist; an empty refresh or
                    // a failure turns it grey.
                    findViewById<TextView>(R.id.examStartBtn).setBackgroundResource(R.color.color_ed470b)
                    findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                } else {
                    if (state == RefreshState.REFRESH) {
                        findViewById<TextView>(R.id.examStartBtn).setBackgroundResource(R.color.color_cccccc)
                        findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂未收藏习题", null, R.drawable.icon_empty_exercises)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        // A load-more that brings nothing keeps the earlier rows visible. An empty
                        // records list ends paging with the no-more-data state; a missing data
                        // body only finishes the load so it can be tried again.
                        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        if (datas != null && datas.data != null) {
                            if (datas.data.records != null && datas.data.records.size > 0) {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            }
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }
                }
                // The whole accumulated list is handed to the adapter after every response, not
                // just the new page.
                adapter?.refresh(list)
            }

            override fun onFail(e: ApiException?) {
                if (state == RefreshState.REFRESH) {
                    list.clear()
                    findViewById<TextView>(R.id.examStartBtn).setBackgroundResource(R.color.color_cccccc)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂未收藏习题", null, R.drawable.icon_empty_exercises)
                } else {
                    // Steps the page back, so if page 4 fails, mPage returns to 3 and the next
                    // load-more asks for page 4 again.
                    mPage = mPage.minus(1)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                // A failed load-more keeps the rows already in the list. After a failed refresh it
                // is empty, because it was cleared above.
                adapter?.refresh(list)
            }
        })
    }

    private fun showPop() {
        // The layout is inflated again on every call, so each opening gets a new list view bound
        // to the shared catgAdapter.
        val view = LayoutInflater.from(this@CollectionPacketActivity).inflate(R.layout.pop_exam_type, null)
        mPopupWindow?.contentView = view
        mPopupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With a background drawable set, focusable and outside-touchable, a tap outside the popup
        // dismisses it.
        mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopupWindow?.animationStyle = R.style.pop_add
        mPopupWindow?.isFocusable = true
        mPopupWindow?.isTouchable = true
        mPopupWindow?.isOutsideTouchable = true
        // The negative x offset moves the popup 150 pixels left of the filter icon.
        mPopupWindow?.showAsDropDown(findViewById<ImageView>(R.id.chooseIv), -150, 0)
        mPopupWindow?.setOnDismissListener {
        }
        val mRecycerViewFour = mPopupWindow?.contentView!!.findViewById<View>(R.id.typeRv) as RecyclerView
        mRecycerViewFour.layoutManager = LinearLayoutManager(this@CollectionPacketActivity)
        mRecycerViewFour.adapter = catgAdapter
    }

    private fun toggleBright() {
        // Animates a value from 0.7 to 1 over 500 ms.
        animUtil?.setValueAnimator(START_ALPHA, END_ALPHA, DURATION)
        animUtil?.addUpdateListener(object : AnimUtil.UpdateListener {
            override fun progress(progress: Float) {
                // 此处系统会根据上述三步中的设置回调对应的值，在这里拿到后直接进行对应的操作即可
                val bgAlpha = if (bright) progress else START_ALPHA + END_ALPHA - progress
                ToolUtils.setBackgroundAlpha(this@CollectionPacketActivity, bgAlpha)
            }
        })
        animUtil?.addEndListner(object : AnimUtil.EndListener {
            override fun endUpdate(animator: Animator) {
                // 在一次动画结束的时候，翻转状态
                bright = !bright
            }
        })
        animUtil?.startAnimator()
    }

    private fun setRichTextView(text: String, tv: TextView) {
        // Tags are stripped before rendering, and images, borders and clicks are switched off, so
        // each title shows as plain text.
        RichText.fromHtml(ToolUtils.delHTMLTag(text)).singleLoad(false).showBorder(false).borderSize(0f).clickable(false).borderColor(ContextCompat.getColor(this, R.color.white)).noImage(true).into(tv)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what RichText holds for this activity.
        RichText.clear(this)
        // Dismisses a popup that is still showing so its window does not outlive the activity.
        if (mPopupWindow != null) {
            if (mPopupWindow!!.isShowing) {
                mPopupWindow!!.dismiss()
            }
        }
    }
}
