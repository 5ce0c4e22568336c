/*
 * Shows a daily check-in screen with two parts: a seven-column grid of day cells built from the
 * records passed in the intent, and a horizontal carousel of cards holding today's question. The
 * ARouter inject call in initView fills doCardBean, and initData does nothing without it. setData
 * then finds the record marked as today, saves its check-in id, day and topic id, and fetches that
 * topic. Tapping an option posts the answer with those saved ids. On success, answer() records the
 * chosen option and appends a second card of type 1 that shows the answer, the parsing or a video,
 * then scrolls to it. That card's video is paused when the carousel settles on the first card and
 * in onPause, and released in onDestroy.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.CardExamBean
import com.ralteria.slkbapp.entitys.DoCardBean
import com.ralteria.slkbapp.fragments.dialog.DoCardTodayPopFragment
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.StarBar
import com.ralteria.slkbapp.views.VideoPlayerSmallView
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.umeng.analytics.MobclickAgent
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 打卡页
 */
class DoCardActivity : BaseActivity() {
    /**
     * Adapter for the day grid, backed by list.
     */
    private var adapter: BaseRecyclerAdapter<DoCardBean.DataBean.RecordsBean>? = null
    /**
     * Non-cancellable wait dialog, shown while an answer is being posted.
     */
    var customeDialog: CustomWaitDialog? = null
    /**
     * Assigned by DoCardActivity$$ARouter$$Autowired from the "doCardBean" intent extra; it stays
     * null when the extra is absent.
     */
    @JvmField
    var doCardBean: DoCardBean.DataBean? = null
    /**
     * Carousel adapter over examList: item 0 is the question card from getTopic, and item 1 is the
     * answer card that answer() appends.
     */
    var examAdapter: BaseRecyclerAdapter<CardExamBean.DataBean>? = null
    /**
     * Backing list of the day grid; setData clears it and refills it from doCardBean.records.
     */
    private var list: MutableList<DoCardBean.DataBean.RecordsBean> = ArrayList()
    override fun getContentView(): Int {
        return R.layout.activity_do_card
    }

    /**
     * Draws content under a transparent status bar with dark icons. This depends on super having
     * created mImmersionBar, since !! throws if it is null.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        //设置共同沉浸式样式
        mImmersionBar!!.reset()
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()
    }

    override fun initView() {
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this, false)
        // Seven columns lay the records out one week per row; for example, 21 records fill three
        // rows.
        val manager = GridLayoutManager(this, 7)
        manager.orientation= RecyclerView.VERTICAL
        (findViewById<View>(R.id.dateRv) as RecyclerView).layoutManager = manager
        adapter = object : BaseRecyclerAdapter<DoCardBean.DataBean.RecordsBean>(
            list,
            R.layout.item_do_card_date,
            null
        ){
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: DoCardBean.DataBean.RecordsBean?,
                position: Int
            ) {
                // The label comes from the adapter position, not from the record's own day field:
                // position 0 shows "1天".
                holder?.text(R.id.cardNameTv, "${position+1}天")
                // A record is drawn in one of three states: future (red background, future icon,
                // white text), past and not checked in (only the replacement text), or checked in
                // (white background, check icon, orange text). isFuture is tested first, so
                // isCheckin is ignored for future days.
                if (model!!.isFuture==1){//未来天
                    holder?.findViewById<View>(R.id.cardStatusIv)!!.visibility=View.VISIBLE
                    holder?.findViewById<View>(R.id.cardNameTv)!!.visibility=View.VISIBLE
                    holder?.findViewById<View>(R.id.replacementCardTv)!!.visibility=View.GONE
                    holder?.findViewById<View>(R.id.cardLl)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_e72d0f_3dp)
                    (holder?.findViewById<View>(R.id.cardStatusIv) as ImageView).setImageResource(R.drawable.icon_do_card_feature)
                    (holder?.findViewById<View>(R.id.cardNameTv) as TextView).setTextColor(ContextCompat.getColor(this@DoCardActivity,R.color.white))
                }else {//不是未来的一天
                    // Only visibility is switched here; the icon, label and background keep
                    // whatever an earlier bind of this recycled view set.
                    if (model.isCheckin !=1){//未打卡
                        holder?.findViewById<View>(R.id.cardStatusIv)!!.visibility=View.GONE
                        holder?.findViewById<View>(R.id.cardNameTv)!!.visibility=View.GONE
                        holder?.findViewById<View>(R.id.replacementCardTv)!!.visibility=View.VISIBLE
                    }else{//已打卡
                        holder?.findViewById<View>(R.id.cardStatusIv)!!.visibility=View.VISIBLE
                        holder?.findViewById<View>(R.id.cardNameTv)!!.visibility=View.VISIBLE
                        holder?.findViewById<View>(R.id.replacementCardTv)!!.visibility=View.GONE
                        holder?.findViewById<View>(R.id.cardLl)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_white_3dp)
                        (holder?.findViewById<View>(R.id.cardStatusIv) as ImageView).setImageResource(R.drawable.icon_do_card_check)
                        (holder?.findViewById<View>(R.id.cardNameTv) as TextView).setTextColor(ContextCompat.getColor(this@DoCardActivity,R.color.color_ff5b13))
                    }
                }

            }

        }
        (findViewById<View>(R.id.dateRv) as RecyclerView).adapter=adapter
        (findViewById<View>(R.id.examRv) as DiscreteScrollView).setOrientation(DSVOrientation.HORIZONTAL)
        (findViewById<View>(R.id.examRv) as DiscreteScrollView).setOffscreenItems(2)
        (findViewById<View>(R.id.examRv) as DiscreteScrollView).setItemTransformer(ScaleTransformer.Builder()
            .setMinScale(0.92f).build() as DiscreteScrollItemTransformer)
        // The carousel scrolls horizontally, keeps two items laid out beyond the visible ones, and
        // scales cards that are not centred to 92%. Each card is a question card (cardType 0) or
        // an answer card (any other value); both kinds share the star rating and the title
        // binding.
        examAdapter = object : BaseRecyclerAdapter<CardExamBean.DataBean>(
            examList,
            R.layout.item_do_card_exam,
            null
        ){
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: CardExamBean.DataBean?,
                position: Int
            ) {
                // A question card shows the title and the options and hides the answer block.
                // Other card types show the answer, the user's option, and either a video or the
                // text parsing.
                if (model!!.cardType==0){
                    holder?.findViewById<View>(R.id.bgLl)!!.visibility=View.GONE
                    holder?.findViewById<View>(R.id.titleTv)!!.visibility=View.VISIBLE
                    holder?.findViewById<View>(R.id.optionsRv)!!.visibility=View.VISIBLE
                    holder?.findViewById<View>(R.id.parsingTv)!!.visibility=View.GONE
                    holder?.findViewById<View>(R.id.videoLl)!!.visibility=View.GONE
                }else{
                    holder?.findViewById<View>(R.id.bgLl)!!.visibility=View.VISIBLE
                    holder?.findViewById<View>(R.id.titleTv)!!.visibility=View.GONE
                    holder?.findViewById<View>(R.id.optionsRv)!!.visibility=View.GONE
                    holder?.text(R.id.answerTv, model.answer?:"")
                    holder?.text(R.id.userOptionTv, model.userOption?:"")
                    // The video branch is chosen only for a non-empty videoParsingNew; null or ""
                    // falls through to the text parsing. answer() copies null as "", so such a
                    // card ends up in the text branch.
                    if (model.videoParsingNew!=null&&model.videoParsingNew.length>0){
                        holder?.findViewById<View>(R.id.videoLl)!!.visibility=View.VISIBLE
                        holder?.findViewById<View>(R.id.parsingTv)!!.visibility=View.GONE
                        // The cover image is drawn blurred with radius 5 and rounded on all
                        // corners.
                        if (model.videoImg!=null){
                            var imageLoader= GlideImageLoader()
                            imageLoader.displayBlurTransformation(this@DoCardActivity,holder?.findViewById<View>(R.id.videoBgIv) as ImageView,model.videoImg,5f, RoundedCornersTransformation.CornerType.ALL)
                        }
                        (holder?.findViewById<View>(R.id.txCloudVideoView) as VideoPlayerSmallView).initVodPlayer(this@DoCardActivity,model.videoParsingNew,false)
                    }else{
                        holder?.findViewById<View>(R.id.videoLl)!!.visibility=View.GONE
                        holder?.findViewById<View>(R.id.parsingTv)!!.visibility=View.VISIBLE
                        holder?.text(R.id.parsingTv, model.parsing?:"")
                    }
                }
                (holder?.findViewById<View>(R.id.starBar) as StarBar).setIntegerMark(true)
                (holder?.findViewById<View>(R.id.starBar) as StarBar).setClickAble(false)
                // The title is set for both card types, although it is hidden on answer cards.
                holder?.text(R.id.titleTv, model.title?:"")
                model.important
                (holder?.findViewById<View>(R.id.starBar) as StarBar).setStarMark(model.important?.toFloat()?:0f)
                // The star bar shows whole stars, cannot be clicked, and is filled to the
                // importance value. A null importance counts as 0. A value outside 0–5 leaves
                // starContentTv with whatever text it already had.
                when(model.important?:0){
                    5->{
                        holder?.text(R.id.starContentTv, "(敲黑板，必须牢记！)")
                    }
                    4->{
                        holder?.text(R.id.starContentTv, "(很重要x3！)")
                    }
                    3->{
                        holder?.text(R.id.starContentTv, "(常年混迹考场！)")
                    }
                    2->{
                        holder?.text(R.id.starContentTv, "(记住了就比别人多得分！)")
                    }
                    1->{
                        holder?.text(R.id.starContentTv, "(这是一道送分题！)")
                    }
                    0->{
                        holder?.text(R.id.starContentTv, "")
                    }
                }
                // The options list is built only when topicOptions is non-empty. Each bind creates
                // a fresh layout manager and adapter, and nested scrolling is off so the inner
                // list does not scroll on its own inside the card.
                if (model.topicOptions!=null&&!model.topicOptions.isEmpty()){
                    (holder?.findViewById<View>(R.id.optionsRv) as RecyclerView).layoutManager=LinearLayoutManager(this@DoCardActivity)
                    (holder?.findViewById<View>(R.id.optionsRv) as RecyclerView).isNestedScrollingEnabled=false
                    (holder?.findViewById<View>(R.id.optionsRv) as RecyclerView).adapter=object :BaseRecyclerAdapter<CardExamBean.DataBean.TopicOptionsBean>(
                        model.topicOptions,
                        R.layout.item_card_topic_answer,
                        null
                    ){
                        override fun onBindViewHolder(
                            holder: SmartViewHolder?,
                            modelItem: CardExamBean.DataBean.TopicOptionsBean?,
                            positionItem: Int
                        ) {
                            // By default a row shows the option letter and hides the result icon.
                            holder?.findViewById<View>(R.id.optionsTv)!!.visibility=View.VISIBLE
                            holder?.findViewById<View>(R.id.optionIv)!!.visibility=View.GONE
                            holder?.text(R.id.optionsTv, modelItem!!.optionName?:"")
                            holder?.text(R.id.contentTv, modelItem!!.optionDescribe?:"")
                            // While the question is unanswered (userOption null or blank), tapping
                            // a row posts that option. Once it is answered, no new listener is
                            // attached.
                            if (model.userOption.isNullOrBlank()){
                                holder?.findViewById<View>(R.id.parentLl)!!.setOnClickListener(object :View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        // isAnswer is always "1". isRight is "1" when the tapped
                                        // option's name equals the answer and "2" otherwise; for
                                        // example, answer "B" and tapped "C" give "2". day,
                                        // topicId and checkinId come from the today record chosen
                                        // in setData.
                                        var map=HashMap<String,String>()
                                        map["day"]="${day}"
                                        map["isAnswer"]="1"
                                        map["isRight"]="${if (model.answer==modelItem!!.optionName)1 else 2}"
                                        map["userOption"]=modelItem!!.optionName
                                        map["topicId"]=topicId
                                        map["checkinId"]=checkinId
                                        // The option name is passed along so answer() can store it
                                        // on the question card when the post succeeds.
                                        answer(map,modelItem!!.optionName)
                                    }

                                })
                            }else{
                                // In the answered state, the row the user chose shows a right or
                                // error icon in place of its letter.
                                if (model.userOption.equals(modelItem!!.optionName)){
                                    holder?.findViewById<View>(R.id.optionsTv)!!.visibility=View.GONE
                                    holder?.findViewById<View>(R.id.optionIv)!!.visibility=View.VISIBLE
                                    if (model.userOption.equals(model.answer)){
                                        (holder?.findViewById<View>(R.id.optionIv) as ImageView).setImageResource(R.drawable.icon_do_card_item_right)
                                    }else{
                                        (holder?.findViewById<View>(R.id.optionIv) as ImageView).setImageResource(R.drawable.icon_do_card_item_error)
                                    }
                                }else{
                                    holder?.findViewById<View>(R.id.optionsTv)!!.visibility=View.VISIBLE
                                    holder?.findViewById<View>(R.id.optionIv)!!.visibility=View.GONE
                                }
                                // The correct option's row always ends with the right icon.
                                // Example: answer "A", user picked "C": row C shows the error
                                // icon, row A the right icon, and the other rows show their
                                // letters.
                                if (modelItem.optionName.equals(model.answer)){
                                    (holder?.findViewById<View>(R.id.optionIv) as ImageView).setImageResource(R.drawable.icon_do_card_item_right)
                                    holder?.findViewById<View>(R.id.optionsTv)!!.visibility=View.GONE
                                    holder?.findViewById<View>(R.id.optionIv)!!.visibility=View.VISIBLE
                                }
                            }

                        }

                    }
                }
            }

        }
        (findViewById<View>(R.id.examRv) as DiscreteScrollView).adapter=examAdapter
    }

    /**
     * Back and card-centre taps go to onClick. The scroll listener acts only when a scroll ends.
     */
    override fun initListener() {
        (findViewById<View>(R.id.backIv) as ImageView).setOnClickListener(this)
        (findViewById<View>(R.id.cardCenterTv) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.examRv) as DiscreteScrollView).addScrollStateChangeListener(object :DiscreteScrollView.ScrollStateChangeListener<SmartViewHolder>{
            override fun onScrollStart(
                currentItemHolder: SmartViewHolder,
                adapterPosition: Int
            ) {

            }

            override fun onScrollEnd(
                currentItemHolder: SmartViewHolder,
                adapterPosition: Int
            ) {
                // When the carousel settles on the question card, the video in the answer card is
                // paused. This happens only if that card's view is currently laid out and contains
                // the player, because findViewByPosition returns null for views that are not
                // attached.
                if (adapterPosition==0){
                    if (examList.size>1&&(findViewById<View>(R.id.examRv) as DiscreteScrollView).layoutManager!=null&&(findViewById<View>(R.id.examRv) as DiscreteScrollView).layoutManager!!.findViewByPosition(1)!=null
                        &&(findViewById<View>(R.id.examRv) as DiscreteScrollView).layoutManager!!.findViewByPosition(1)!!.findViewById<View>(R.id.txCloudVideoView)!=null
                    )(((findViewById<View>(R.id.examRv) as DiscreteScrollView).layoutManager!!.findViewByPosition(1)!!.findViewById<View>(R.id.txCloudVideoView)) as VideoPlayerSmallView).pausePlay()
                }
            }

            override fun onScroll(
                scrollPosition: Float,
                currentPosition: Int,
                newPosition: Int,
                currentHolder: SmartViewHolder?,
                newCurrent: SmartViewHolder?
            ) {

            }

        })
    }

    /**
     * Without an injected doCardBean, the screen keeps an empty grid and carousel and no popup is
     * shown.
     */
    override fun initData() {
        if (doCardBean!=null) setData()
    }

    /**
     * Back records the "event314" analytics event before finishing. The card-centre text opens the
     * route "/app/class/course/CardCenterActivity".
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                MobclickAgent.onEvent(this,"event314")
                finish()
            }
            R.id.cardCenterTv ->{
                ARouter.getInstance()
                    .build("/app/class/course/CardCenterActivity")
                    .navigation()
            }
        }
    }

    /**
     * Nothing is shown, the popup included, unless records is non-null and non-empty.
     */
    private fun setData() {
        if (doCardBean!=null&&doCardBean?.records!=null&&!doCardBean?.records!!.isEmpty()){
            // The loop does not stop at the first match: every record with isToday == 1 triggers
            // getTopic, and the saved ids end up being those of the last match.
            for (bean in doCardBean?.records!!){
                if (bean.isToday==1){
                    checkinId = bean.checkinId
                    day = bean.day
                    // The topic id is normalised through toLong so it is sent as a whole-number
                    // string.
                    topicId = bean.topicId.toLong().toString()
                    getTopic(bean.topicId.toLong().toString())
                }
            }
            (findViewById<View>(R.id.dateInfoTv) as TextView)
                .setText(ToolUtils.getDoCardTitle("${App.getInstance().time}"))
            // The header title is derived from the app-wide time. The grid is then replaced with
            // all records, not only today's.
            list?.clear()
            list?.addAll(doCardBean?.records!!)
            adapter!!.refresh(list)
            // The popup showing continuousDay opens each time setData runs with non-empty records.
            var fragment= DoCardTodayPopFragment().newInstance(doCardBean!!.continuousDay)
            fragment!!.show(supportFragmentManager,"DoCardTodayPopFragment")

        }
    }

    /**
     * These hold the today record's ids for the option-click request. They stay "" if no record is
     * marked as today.
     */
    var checkinId = "";
    var topicId = "";
    var day = "";
    /**
     * Holds the question card and, after a successful answer, the appended answer card.
     */
    var examList: MutableList<CardExamBean.DataBean> = ArrayList()
    /**
     * The request runs on the IO scheduler and delivers on the main thread, bound to this
     * activity's lifecycle. With code 0, the carousel is replaced by a single question card. Other
     * codes and failures leave it unchanged.
     */
    private fun getTopic(topicId: String?) {
        RetrofitFactory.getFactory().createService()
            .getTopic(topicId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CardExamBean>(this) {
                override fun onSuccess(t: CardExamBean?) {
                    if (t != null && t.code == 0) {
                        examList.clear()
                        examList.add(t.data)
                        examAdapter!!.refresh(examList)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }
    /**
     * Shows the wait dialog and posts the answer map. The dialog is dismissed on both success and
     * failure.
     */
    fun answer(hashMap: HashMap<String, String>, optionName:String) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()
            .answer(hashMap)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CardExamBean>(this) {
                override fun onSuccess(t: CardExamBean?) {
                    customeDialog?.dismiss()
                    if (t != null && t.code == 0) {
                        // Storing the option on card 0 makes its rebind show the right and error
                        // marks instead of click listeners. The new card copies the answer fields
                        // from card 0, with null text turned into "", and gets cardType 1, so
                        // examList then holds two items.
                        examList.get(0).userOption=optionName
                        val bean = CardExamBean.DataBean()
                        bean.userOption=examList.get(0).userOption?:""
                        bean.answer=examList.get(0).answer?:""
                        bean.important=examList.get(0).important
                        bean.parsing=examList.get(0).parsing?:""
                        bean.videoParsingNew=examList.get(0).videoParsingNew?:""
                        bean.videoImg=examList.get(0).videoImg?:""
                        bean.cardType=1
                        examList.add(bean)
                        examAdapter!!.refresh(examList)
                        (findViewById<View>(R.id.examRv) as DiscreteScrollView).postDelayed(Runnable {
                            runOnUiThread {
                                (findViewById<View>(R.id.examRv) as DiscreteScrollView).smoothScrollToPosition(1)
                            }
                        },500)

                    }
                }

                // On failure userOption is left unset, so the question stays tappable and the user
                // can try again.
                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })

    }

    /**
     * Pauses the answer card's video when that card exists and its view is laid out.
     */
    override fun onPause() {
        super.onPause()
        if (examList.size>1&&(findViewById<View>(R.id.examRv) as DiscreteScrollView).layoutManager!=null&&(findViewById<View>(R.id.examRv) as DiscreteScrollView).layoutManager!!.findViewByPosition(1)!=null
            &&(findViewById<View>(R.id.examRv) as DiscreteScrollView).layoutManager!!.findViewByPosition(1)!!.findViewById<View>(R.id.txCloudVideoView)!=null)(((findViewById<View>(R.id.examRv) as DiscreteScrollView).layoutManager!!.findViewByPosition(1)!!.findViewById<View>(R.id.txCloudVideoView)) as VideoPlayerSmallView).pausePlay()

    }
    /**
     * Releases the answer card's player under the same conditions as onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (examList.size>1&&(findViewById<View>(R.id.examRv) as DiscreteScrollView).layoutManager!=null&&(findViewById<View>(R.id.examRv) as DiscreteScrollView).layoutManager!!.findViewByPosition(1)!=null
            &&(findViewById<View>(R.id.examRv) as DiscreteScrollView).layoutManager!!.findViewByPosition(1)!!.findViewById<View>(R.id.txCloudVideoView)!=null)(((findViewById<View>(R.id.examRv) as DiscreteScrollView).layoutManager!!.findViewByPosition(1)!!.findViewById<View>(R.id.txCloudVideoView)) as VideoPlayerSmallView).releasePlayer()

    }
}
