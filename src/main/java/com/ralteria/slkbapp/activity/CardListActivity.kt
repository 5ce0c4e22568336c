/*
 * Shows one period's daily question cards in a horizontally swiping carousel and updates a title
 * and status line for whichever card is centred. The period fields are filled by ARouter injection
 * in initView, and getCheckinRecordByPid then reads periodId to fetch the records. From them it
 * rebuilds examList: it skips future or topic-less records, adds a second copy with cardType 1
 * after each record whose isRight is not 0, and appends one cardType 2 summary card. examList is
 * the same instance the adapter holds, so each rebuild or in-place change is followed by refresh
 * or notifyItemChanged. Scrolling, pausing and destroying all walk examList by index to pause or
 * release the players inside laid-out cardType 1 cards.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.CheckInRecordBean
import com.ralteria.slkbapp.entitys.ContinuousBean
import com.ralteria.slkbapp.entitys.PreviousBean
import com.ralteria.slkbapp.entitys.CardExamBean
import com.ralteria.slkbapp.entitys.DoCardBean
import com.ralteria.slkbapp.events.CardCenterRefreshEvent
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.VideoPlayerSmallView
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.umeng.analytics.MobclickAgent
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class CardListActivity: BaseActivity(), View.OnClickListener {

    override fun getContentView(): Int {
        return R.layout.activity_card_list
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Lets the layout draw under a transparent status bar, with dark status-bar icons.
        mImmersionBar.reset()
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init()
    }

    /**
     * Shown before the answer and reCheckin requests, and dismissed in onDestroy.
     */
    var customeDialog: CustomWaitDialog? = null
    var examAdapter: BaseRecyclerAdapter<CheckInRecordBean.DataBean>? = null
    /**
     * This one list is handed to the adapter at construction and rebuilt by getCheckinRecordByPid.
     * Its indexes are used as adapter positions everywhere in this class.
     */
    var examList: MutableList<CheckInRecordBean.DataBean>? = ArrayList()
    @JvmField
    var periodId = ""

    /**
     * setTitleInfo compares this with periodId. Only when they match does an unchecked card
     * trigger getContinuousByDay.
     */
    @JvmField
    var todayPeriodId = ""

    /**
     * Prefix of every card's dayName, the dayName of the summary card, and the title shown before
     * records load.
     */
    @JvmField
    var periodName: String? = ""

    /**
     * When non-empty, the first card whose day equals this is the one described on load; otherwise
     * the first card is.
     */
    @JvmField
    var day = ""


    override fun initView() {
        customeDialog = CustomWaitDialog(this, false)

        //Arouter注入
        ARouter.getInstance().inject(this)
        findViewById<DiscreteScrollView>(R.id.examRv).apply {
            setOrientation(DSVOrientation.HORIZONTAL)
            setOffscreenItems(2)
            // Cards away from the centre are scaled down to 92%.
            setItemTransformer(ScaleTransformer.Builder()
                    .setMinScale(0.92f)
                    .build())
        }


        // The adapter keeps a reference to examList itself, so later clear/add calls change the
        // adapter's data until refresh is called.
        examAdapter = CardListAdapter(this,examList!!,R.layout.item_do_card_list_exam, null)
        findViewById<DiscreteScrollView>(R.id.examRv).adapter = examAdapter

    }


    override fun initListener() {
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)

        (findViewById<DiscreteScrollView>(R.id.examRv).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        //listView滚动停止后回调
        findViewById<DiscreteScrollView>(R.id.examRv).addScrollStateChangeListener(object : DiscreteScrollView.ScrollStateChangeListener<SmartViewHolder> {
            override fun onScroll(scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: SmartViewHolder?, newCurrent: SmartViewHolder?) {
            }

            override fun onScrollStart(currentItemHolder: SmartViewHolder, adapterPosition: Int) {
            }

            // adapterPosition is the card that has just settled in the centre, and it indexes
            // examList directly.
            override fun onScrollEnd(currentItemHolder: SmartViewHolder, adapterPosition: Int) {
                findViewById<TextView>(R.id.titleTv).text = if (examList!![adapterPosition].dayName == null) "" else examList!![adapterPosition].dayName
                setTitleInfo(examList!![adapterPosition])
                // Topics load lazily, only for a card whose gettExamData is still 0, and never for
                // the summary card. isScroll is false because the user has already scrolled here.
                if (examList!![adapterPosition].gettExamData == 0 && examList!![adapterPosition].cardType != 2){
                    getTopic(examList!![adapterPosition].topicId.toString(), adapterPosition, false)
                }

                //处理视频播放
                for (i in examList!!.indices){
                    if (adapterPosition != i){
                        if (examList!![i].cardType == 1){
                            if (findViewById<DiscreteScrollView>(R.id.examRv).layoutManager != null &&
                                    findViewById<DiscreteScrollView>(R.id.examRv).layoutManager!!.findViewByPosition(i) != null &&
                                    findViewById<DiscreteScrollView>(R.id.examRv).layoutManager!!.findViewByPosition(i)!!.findViewById<View>(R.id.txCloudVideoView) != null){
                                        (findViewById<DiscreteScrollView>(R.id.examRv).layoutManager!!.
                                                findViewByPosition(i)!!.findViewById<View>(R.id.txCloudVideoView)
                                                        as VideoPlayerSmallView).pausePlay()
                            }
                        }
                    }
                }
            }

        })
    }

    override fun initData() {
        // Placeholder title until the record request picks a card.
        findViewById<TextView>(R.id.titleTv).text = periodName ?: ""
        getCheckinRecordByPid()
    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.backIv -> {
                // Both exit paths log the same event and post CardCenterRefreshEvent before
                // leaving.
                MobclickAgent.onEvent(this, "event318")
                EventBus.getDefault().post(CardCenterRefreshEvent())
                finish()
            }
        }
    }

    override fun onBackPressed() {
        EventBus.getDefault().post(CardCenterRefreshEvent())
        MobclickAgent.onEvent(this, "event318")
        super.onBackPressed()
    }

    /**
     * Writes into the last element of examList. It is called only right after the summary card is
     * appended, so that is the card changed. A null or empty id becomes "0" and a null or empty
     * name becomes "".
     */
    private fun getPeriodNextAndPrevious() {
        // bindToLifecycle ties the request to this activity's lifecycle, so the callbacks stop
        // when the activity ends. The request runs on the io scheduler and delivers on the main
        // thread.
        RetrofitFactory.getFactory().createService().getPeriodNextAndPrevious(periodId)
                .compose(this.bindToLifecycle<PreviousBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<PreviousBean>(this) {
                    override fun onSuccess(baseBean: PreviousBean?) {
                        if (baseBean != null && baseBean.code == 0 && baseBean.data != null) {
                            examList!![examList!!.size - 1].nextId = if (baseBean.data.nextId != null && baseBean.data.nextId.isNotEmpty()) baseBean.data.nextId else "0"
                            examList!![examList!!.size - 1].previousId = if (baseBean.data.previousId != null && baseBean.data.previousId.isNotEmpty()) baseBean.data.previousId else "0"
                            examList!![examList!!.size - 1].previousName = if (baseBean.data.previousName != null && baseBean.data.previousName.isNotEmpty()) baseBean.data.previousName else ""
                            examList!![examList!!.size - 1].nextName = if (baseBean.data.nextName != null && baseBean.data.nextName.isNotEmpty()) baseBean.data.nextName else ""
                            examAdapter!!.notifyItemChanged(examList!!.size - 1)
                        }
                    }

                    // On failure the summary card keeps its default next/previous fields.
                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    fun getCheckinRecordByPid(){
        RetrofitFactory.getFactory().createService().getCheckinRecordByPid(periodId)
                .compose(this.bindToLifecycle<CheckInRecordBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CheckInRecordBean>(this) {
                    override fun onSuccess(baseBean: CheckInRecordBean?) {
                        if (baseBean != null && baseBean.code == 0 && baseBean.data != null) {
                            // An empty data list leaves examList and the adapter untouched.
                            if (baseBean.data.isNotEmpty()){
                                examList!!.clear()
                                for (i in baseBean.data.indices) {
                                    var item = baseBean.data[i]
                                    // Future records and records without a positive topicId get no
                                    // card.
                                    if (item.isFuture == 1){
                                        continue
                                    }
                                    if (item.topicId == null || item.topicId <= 0L){
                                        continue
                                    }
                                    // The day number comes from the index in the server list, not
                                    // the count of cards added, so skipped records still use up
                                    // numbers. For example, if record 0 is future and record 1 is
                                    // kept, record 1 gets "(第2天）".
                                    item.dayName = "$periodName (第${i + 1}天）"
                                    // isRight 0 gives one card. Any other value gives the record
                                    // plus a cardType 1 copy right after it, with null strings in
                                    // the copy replaced by "".
                                    if (item.isRight == 0) {
                                        examList!!.add(item)
                                    } else {
                                        examList!!.add(item)
                                        var examListItem = CheckInRecordBean.DataBean()
                                        examListItem.cardType = 1
                                        examListItem.gettExamData = item.gettExamData
                                        examListItem.dayName = item.dayName
                                        examListItem.isCheckin = item.isCheckin
                                        examListItem.isRight = item.isRight
                                        examListItem.answer = item.answer ?: ""
                                        examListItem.checkinId = item.checkinId ?: ""
                                        examListItem.day = item.day ?: ""
                                        examListItem.important = item.important
                                        examListItem.isAnswer = item.isAnswer
                                        examListItem.isFuture = item.isFuture
                                        examListItem.isToday = item.isToday
                                        examListItem.parsing = item.parsing ?: ""
                                        examListItem.title = item.title ?: ""
                                        examListItem.topicId = item.topicId
                                        // When topicOptions is null, the copy keeps the DataBean
                                        // default for that field.
                                        if (item.topicOptions != null)
                                            examListItem.topicOptions = item.topicOptions
                                        examListItem.topicTitle = item.topicTitle ?: ""
                                        examListItem.userOption = item.userOption ?: ""
                                        examListItem.videoImg = item.videoImg ?: ""
                                        examListItem.videoParsingNew = if (item.videoParsingNew != null) item.videoParsingNew else ""
                                        examList!!.add(examListItem)
                                    }
                                }

                                // The summary card is always appended last and has only cardType
                                // and dayName set. After this, examList has at least one entry, so
                                // index 0 below exists.
                                var examListItem = CheckInRecordBean.DataBean()
                                examListItem.cardType = 2
                                examListItem.dayName = periodName
                                examList!!.add(examListItem)
                                examAdapter!!.refresh(examList)
                                // Called after the append, so its size-1 index points at this
                                // summary card.
                                getPeriodNextAndPrevious()
                                if (day.isNotEmpty()){
                                    for (i in examList!!.indices) {
                                        // A record and its cardType 1 copy share the same day, so
                                        // the match found is the record itself. If nothing
                                        // matches, the title stays as periodName and no topic is
                                        // requested.
                                        if (examList!![i].day == day){
                                            findViewById<TextView>(R.id.titleTv).text = examList!![i].dayName ?: ""
                                            setTitleInfo(examList!![i])
                                            getTopic(examList!![i].topicId.toString(), i, true)
                                            break
                                        }
                                    }
                                }else{
                                    setTitleInfo(examList!![0])
                                    findViewById<TextView>(R.id.titleTv).text = examList!![0].dayName ?: ""
                                    // If every record was skipped, examList[0] is the summary card
                                    // and no topic is fetched.
                                    if (examList!![0].cardType != 2) getTopic(examList!![0].topicId.toString(), 0, true)
                                }

                            }

                        }
                    }

                    override fun onFail(e: ApiException?) {
                        // Refreshes the adapter with whatever examList holds, which is still empty
                        // if no earlier load succeeded.
                        examAdapter!!.refresh(examList)
                    }
                })
    }

    /**
     * Chooses the dateInfoTv text and left icon for one card. The summary card gets its own
     * message. A checked-in card is split by isRight: 0, 1 or any other value. An unchecked card
     * asks the server for a streak count only when viewing today's period. Otherwise it shows the
     * missed-check-in message.
     */
    fun setTitleInfo(item: CheckInRecordBean.DataBean){
        if (item.cardType == 2){
            findViewById<TextView>(R.id.dateInfoTv).setCompoundDrawables(null, null, null, null)
            findViewById<TextView>(R.id.dateInfoTv).text = "本期已有题目您已完美掌握！"
        }else{
            if (item.isCheckin == 1) {
                when(item.isRight){
                    0 -> {
                        findViewById<TextView>(R.id.dateInfoTv).setCompoundDrawables(null, null, null, null)
                        findViewById<TextView>(R.id.dateInfoTv).text = "别错过多得分的机会！"
                    }
                    1 -> {
                        var drawable = ContextCompat.getDrawable(this, R.drawable.icon_card_list_logo)
                        // setCompoundDrawables draws a drawable only at its existing bounds, so
                        // the bounds are set to the drawable's minimum size first.
                        drawable!!.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                        findViewById<TextView>(R.id.dateInfoTv).setCompoundDrawables(drawable, null, null, null)
                        findViewById<TextView>(R.id.dateInfoTv).text = "真厉害！继续加油哟~"
                    }
                    else -> {
                        var drawable = ContextCompat.getDrawable(this, R.drawable.icon_card_smail)
                        drawable!!.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                        findViewById<TextView>(R.id.dateInfoTv).setCompoundDrawables(drawable, null, null, null)
                        findViewById<TextView>(R.id.dateInfoTv).text = "别气馁！再接再厉哟~"
                    }
                }
            } else {
                //未打卡时
                if (todayPeriodId == periodId) {
                    // This branch is asynchronous. Until the response arrives, and after a
                    // failure, dateInfoTv keeps whatever the previous card set.
                    getContinuousByDay(item.day)
                } else {
                    findViewById<TextView>(R.id.dateInfoTv).setCompoundDrawables(null, null, null, null)
                    findViewById<TextView>(R.id.dateInfoTv).text = "错过打卡，可不能错过考点！"
                }
            }
        }
    }

    /**
     * Fetches, for the given unchecked day, the streak length shown in the message as the
     * consecutive-day count after a make-up check-in. Only code 0 updates the text.
     */
    private fun getContinuousByDay(unCheckInDay: String) {
        RetrofitFactory.getFactory().createService().getContinuousByDay(unCheckInDay)
                .compose(this.bindToLifecycle<ContinuousBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ContinuousBean>(this) {
                    override fun onSuccess(baseBean: ContinuousBean?) {
                        if (baseBean != null && baseBean.code == 0) {
                            findViewById<TextView>(R.id.dateInfoTv).setCompoundDrawables(null, null, null, null)
                            findViewById<TextView>(R.id.dateInfoTv).text = "补卡后连续打卡天数将为${baseBean.data}天！"
                        }
                    }

                    override fun onFail(e: ApiException?) {}
                })
    }

    //根据topicId获取题
    private fun getTopic(topicId: String, position: Int, isScroll: Boolean) {
        // The response goes to CardListActivityGetTopicObserver together with topicId, position
        // and isScroll.
        RetrofitFactory.getFactory().createService().getTopic(topicId)
                .compose(this.bindToLifecycle<CardExamBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CardListActivityGetTopicObserver(this, topicId, isScroll, position, this))
    }

    //答题接口
    fun answer(hashMap: HashMap<String, String>, optionName: String, isRight: Int, position: Int) {
        // The wait dialog is shown before the request is sent. The result goes to
        // CardListActivityAnswerObserver with the chosen option name, position and isRight.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().answer(hashMap)
                .compose(this.bindToLifecycle<CardExamBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CardListActivityAnswerObserver(this, optionName, position, isRight, this))
    }


    //重新打卡通用接口
    fun reCheckin(hashMap: HashMap<String, String>, optionName: String, isRight: Int, position: Int) {
        customeDialog?.show()
        // Same flow as answer, but it posts to the reCheckin endpoint, returns a DoCardBean and is
        // handled by ReCheckinObserver.
        RetrofitFactory.getFactory().createService().reCheckin(hashMap)
                .compose(this.bindToLifecycle<DoCardBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReCheckinObserver(this, optionName, position, isRight, this))
    }



    override fun onPause() {
        super.onPause()
        // Unlike onScrollEnd, this also pauses the centred card, so no laid-out player keeps
        // playing while the activity is paused.
        if (examList!!.size > 1){
            for (i in examList!!.indices){
                if (examList!![i].cardType == 1){
                    if (findViewById<DiscreteScrollView>(R.id.examRv).layoutManager != null &&
                            findViewById<DiscreteScrollView>(R.id.examRv).layoutManager!!.findViewByPosition(i) != null &&
                            findViewById<DiscreteScrollView>(R.id.examRv).layoutManager!!.findViewByPosition(i)!!.findViewById<View>(R.id.txCloudVideoView) != null){
                        (findViewById<DiscreteScrollView>(R.id.examRv).layoutManager!!.
                                findViewByPosition(i)!!.findViewById<View>(R.id.txCloudVideoView)
                                as VideoPlayerSmallView).pausePlay()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here in case a request left the dialog showing.
        customeDialog?.dismiss()

        // Releases each laid-out cardType 1 player instead of pausing it. The size > 1 guard skips
        // a list holding only the summary card.
        if (examList!!.size > 1){
            for (i in examList!!.indices){
                if (examList!![i].cardType == 1){
                    if (findViewById<DiscreteScrollView>(R.id.examRv).layoutManager != null &&
                            findViewById<DiscreteScrollView>(R.id.examRv).layoutManager!!.findViewByPosition(i) != null &&
                            findViewById<DiscreteScrollView>(R.id.examRv).layoutManager!!.findViewByPosition(i)!!.findViewById<View>(R.id.txCloudVideoView) != null){
                        (findViewById<DiscreteScrollView>(R.id.examRv).layoutManager!!.
                                findViewByPosition(i)!!.findViewById<View>(R.id.txCloudVideoView)
                                as VideoPlayerSmallView).releasePlayer()
                    }
                }
            }
        }
    }


}
