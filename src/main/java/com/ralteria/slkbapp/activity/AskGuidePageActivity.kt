/*
 * Runs a three-question guide page in which a horizontal DiscreteScrollView shows one question
 * card per AskGuideBean, and each card holds a nested single-choice list of options. initView
 * builds the outer card adapter and, per card, an inner option adapter. initData fills askList
 * with three fixed questions, and onScrollEnd and the next button keep positionIndex and the page
 * label in step. On the card at index 2 the next button reads the checked option of each question
 * and posts them through addUserPaperAnswer, which on success routes onward and finishes the
 * activity.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.AskGuideBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_ask_guide_page.*

class AskGuidePageActivity : BaseActivity(), View.OnClickListener {

    // Both the card adapter and onClick read this list, and the inner adapters flip the check
    // flags of the very option objects it holds, so the answers gathered on submit are whatever
    // the user last tapped.
    private val askList = mutableListOf<AskGuideBean>()
    private var askAdapter: BaseRecyclerAdapter<AskGuideBean>? = null
    // Index of the card shown, in the range 0..2 for the three cards; set both by swiping and by
    // the next button.
    private var positionIndex = 0

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(true)?.statusBarColor(R.color.color_f7f7f7)?.init()
    }

    override fun getContentView(): Int {
        return R.layout.activity_ask_guide_page
    }

    override fun initView() {
        setTitle("")
        isVisibleBack(true)

        askRv.orientation = DSVOrientation.HORIZONTAL
        // Keeps two extra cards laid out beside the current one so neighbouring questions are
        // ready while swiping.
        askRv.setOffscreenItems(2)
        askAdapter = object : BaseRecyclerAdapter<AskGuideBean>(askList, R.layout.item_ask_guide_page, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: AskGuideBean, position: Int) {
                holder?.image(R.id.previewIv, model.imageId)
                holder?.text(R.id.itemTitleTv, model.title)
                // A card whose question has no options drops its inner adapter, so a recycled card
                // view cannot keep showing a previous question's options.
                if (model.askBeanList.isNullOrEmpty()) {
                    (holder?.findViewById(R.id.itemRv) as RecyclerView).adapter = null
                } else {
                    (holder?.findViewById(R.id.itemRv) as RecyclerView).layoutManager = LinearLayoutManager(this@AskGuidePageActivity)
                    // 创建Adapter，并指定数据集
                    val adapter: RecyclerView.Adapter<*> = object : BaseRecyclerAdapter<AskGuideBean.AskBean>(model.askBeanList, R.layout.item_guide_page_lesson, null) {
                        // modelItem is force-unwrapped here, so a null entry in askBeanList would
                        // throw while binding.
                        override fun onBindViewHolder(holder: SmartViewHolder?, modelItem: AskGuideBean.AskBean?, positionItem: Int) {
                            holder?.text(R.id.optionsTv, "${modelItem!!.options}  ${modelItem.content}")
                            if (modelItem!!.check) {
                                holder?.image(R.id.optionsIv, R.drawable.icon_yx)
                            } else {
                                holder?.image(R.id.optionsIv, R.drawable.icon_wx)
                            }
                            // 单选：先取消其他选项，再选中当前项
                            holder?.findViewById(R.id.parentLl)!!.setOnClickListener {
                                // Enforces single choice: every checked option of this question is
                                // cleared and its row refreshed, then the tapped one is checked;
                                // e.g. with A checked and C tapped, row 0 is cleared and notified,
                                // then row 2 is checked and notified.
                                for (i in 0 until model.askBeanList.size) {
                                    if (model.askBeanList[i].check) {
                                        model.askBeanList[i].check = false
                                        this.notifyItemChanged(i)
                                    }
                                }
                                modelItem!!.check = true
                                this.notifyItemChanged(positionItem)
                            }
                        }
                    }
                    // 设置Adapter给RecyclerView
                    (holder?.findViewById(R.id.itemRv) as RecyclerView).adapter = adapter
                }
            }
        }
        askRv.adapter = askAdapter
    }

    override fun initListener() {
        nextTv.setOnClickListener(this@AskGuidePageActivity)

        askRv.addScrollStateChangeListener(object : DiscreteScrollView.ScrollStateChangeListener<SmartViewHolder> {
            override fun onScrollStart(currentItemHolder: SmartViewHolder, adapterPosition: Int) {

            }

            override fun onScrollEnd(currentItemHolder: SmartViewHolder, adapterPosition: Int) {
                // Keeps positionIndex in step after a swipe so the next button continues from the
                // swiped-to card; the label is 1-based, so position 0 shows "1".
                positionIndex = adapterPosition
                positionTv.text = (adapterPosition + 1).toString()
            }

            override fun onScroll(scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: SmartViewHolder?, newCurrent: SmartViewHolder?) {

            }
        })
    }

    override fun initData() {
        // Clearing first means a repeated call does not stack duplicate cards. Each question
        // starts with option A checked, so every question has an answer even if the user never
        // taps it.
        askList.clear()
        val item1 = AskGuideBean(R.drawable.icon_ask_one, "您的报考专业是？", arrayListOf(
            AskGuideBean.AskBean(true, "A", "管理类"),
            AskGuideBean.AskBean(false, "B", "教育类"),
            AskGuideBean.AskBean(false, "C", "经济类"),
            AskGuideBean.AskBean(false, "D", "金融类"),
            AskGuideBean.AskBean(false, "E", "其他")
        ))

        val item2 = AskGuideBean(R.drawable.icon_ask_two, "你想考的学校类型是？", arrayListOf(
            AskGuideBean.AskBean(true, "A", "985、211高校"),
            AskGuideBean.AskBean(false, "B", "非985、211高校")
        ))

        // Only this question's options pass a fourth argument, the region code that onClick sends
        // as regionType.
        val item3 = AskGuideBean(R.drawable.icon_ask_three, "想去哪个区域上学？", arrayListOf(
            AskGuideBean.AskBean(true, "A", "华北地区\n注：(北京市、天津市、山西省、河北省、内蒙古自治区)", "1"),
            AskGuideBean.AskBean(false, "B", "华中地区\n注：(河南省、湖北省、湖南省)", "2"),
            AskGuideBean.AskBean(false, "C", "华南地区\n注：(广东省、广西壮族自治区、海南省、香港特别行政区、澳门特别行政区)", "3"),
            AskGuideBean.AskBean(false, "D", "西北地区\n注：(陕西省、甘肃省、青海省、宁夏回族自治区、新疆维吾尔自治区)", "4"),
            AskGuideBean.AskBean(false, "E", "西南地区\n注：(四川省、贵州省、云南省、重庆市、西藏自治区)", "5"),
            AskGuideBean.AskBean(false, "F", "东北地区\n注：(黑龙江省、吉林省、辽宁省)", "6"),
            AskGuideBean.AskBean(false, "G", "华东地区\n注：(上海市、江苏省、浙江省、安徽省、福建省、江西省、山东省、台湾省)", "7")
        ))

        askList.add(item1)
        askList.add(item2)
        askList.add(item3)
        // Hands the adapter the same askList it was built over, after the three cards are added.
        askAdapter!!.refresh(askList)
    }

    override fun onClick(v: View?) {
        // Taps arriving too close together are ignored, so a double tap cannot send the answers
        // twice.
        if (ButtonUtils.isFastDoubleClick()) //避免重复提交
            return
        when (v?.id) {
            R.id.nextTv -> {
                //最后一题时提交答案
                if (positionIndex == 2) {
                    var quality = "" //问的是学校 1 985或211高校 0 非985，211高校
                    var regionType = "" //学校所在地
                    var profession = "" //报考专业
                    // The card index decides which field a checked option fills: 0 gives the
                    // option text as profession (e.g. "管理类"), 1 maps option "A" to "1" and any
                    // other letter to "0", 2 takes the option's region code.
                    for (i in 0 until askList.size) {
                        askList[i].askBeanList.forEach {
                            //0 专业 1 学校 2 地区
                            when (i) {
                                0 -> if (it.check) profession = it.content
                                1 -> if (it.check) quality = if (it.options == "A") "1" else "0"
                                2 -> if (it.check) regionType = it.regionType
                            }
                        }
                    }
                    addUserPaperAnswer(profession, quality, regionType)
                } else {
                    // scrollToPosition jumps straight to the next card, so positionIndex and the
                    // label are updated here rather than left to the scroll callback.
                    positionIndex += 1
                    askRv.scrollToPosition(positionIndex)
                    positionTv.text = (positionIndex + 1).toString()
                }
            }
        }
    }

    private fun addUserPaperAnswer(profession: String, quality: String, regionType: String) {
        // The request runs on the io scheduler, delivers on the main thread, and is bound to this
        // activity's lifecycle.
        RetrofitFactory.getFactory().createService()
            .addUserPaperAnswer(profession, quality, regionType)
            .compose(bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@AskGuidePageActivity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // After a successful post the app routes to the next page and finishes this
                    // one, so going back does not reopen the questions.
                    ARouter.getInstance().build("/app/ask/AskSeniorActivity").navigation()
                    finish()
                }

                override fun onFail(e: ApiException?) {

                }

            })
    }

}
