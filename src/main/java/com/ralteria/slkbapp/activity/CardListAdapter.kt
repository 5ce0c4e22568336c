/*
 * Binds each check-in card record to a reused list item, choosing one of three layouts from the
 * record's cardType: a revealed answer with its explanation, an end-of-period navigation card, or
 * an unanswered question with its options. Every bind resets the visibility, text, star rating,
 * nested options list and click listeners from the current record, because the holder may still
 * show an earlier card. Option rows go to a CardOptionAdapter built from this adapter, the record
 * and its position. The navigation buttons get listener objects that also receive this adapter.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.CheckInRecordBean
import com.ralteria.slkbapp.views.StarBar
import com.ralteria.slkbapp.views.VideoPlayerSmallView

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * activity supplies the Context for image loading, the video player and the nested layout manager.
 * The list, layout and click listener pass unchanged to BaseRecyclerAdapter.
 */
class CardListAdapter(
    val activity: CardListActivity,
    list: MutableCollection<CheckInRecordBean.DataBean>,
    layout: Int,
    onItemClickListener: AdapterView.OnItemClickListener?
) :
    BaseRecyclerAdapter<CheckInRecordBean.DataBean>(list, layout, onItemClickListener) {

    override fun onBindViewHolder(
        holder: SmartViewHolder,
        model: CheckInRecordBean.DataBean?,
        position: Int
    ) {
        // model must not be null here, or the non-null assertion throws. cardType 1 and 2 pick
        // special layouts, and any other value, including 0, falls to the question layout.
        when (model!!.cardType) {
            // Answered card: the options list and title are hidden, and the correct answer is
            // shown next to the user's chosen option.
            1 -> {
                holder.findViewById(R.id.cardNextLl).visibility = View.GONE
                holder.findViewById(R.id.answerTv).visibility = View.VISIBLE
                holder.findViewById(R.id.title).visibility = View.GONE
                holder.findViewById(R.id.optionsRv).visibility = View.GONE
                holder.findViewById(R.id.cardTypeLl).visibility = View.VISIBLE
                // Null fields become empty strings, so a reused view never keeps text from an
                // earlier card.
                holder.text(R.id.rightAnswerTv, if (model.answer != null) model.answer else "")
                holder.text(R.id.userOptionTv, if (model.userOption != null) model.userOption else "")
                // A non-empty video link replaces the text explanation with the small video
                // player. An empty or null link shows the parsing text instead.
                if (model.videoParsingNew != null && model.videoParsingNew.length > 0) {
                    holder.findViewById(R.id.videoLl).visibility = View.VISIBLE
                    holder.findViewById(R.id.parsingTv).visibility = View.GONE
                    // The blurred cover is loaded only when an image is given.
                    if (model.videoImg != null) {
                        GlideImageLoader().displayBlurTransformation(
                            activity as Context,
                            holder.findViewById(R.id.videoBgIv) as ImageView,
                            model.videoImg,
                            5F,
                            RoundedCornersTransformation.CornerType.ALL
                        )
                    }
                    (holder.findViewById(R.id.txCloudVideoView) as VideoPlayerSmallView)
                        .initVodPlayer(activity as Context, model.videoParsingNew, false)
                } else {
                    holder.findViewById(R.id.videoLl).visibility = View.GONE
                    holder.findViewById(R.id.parsingTv).visibility = View.VISIBLE
                    holder.text(R.id.parsingTv, if (model.parsing != null) model.parsing else "")
                }
            }
            // End-of-period card: the question block is hidden and the navigation buttons are
            // shown.
            2 -> {
                holder.findViewById(R.id.cardTypeLl).visibility = View.GONE
                holder.findViewById(R.id.cardNextLl).visibility = View.VISIBLE
                // A nextId of null or "0" means there is no next period, so the redo button takes
                // the place of the next button. For example, nextId "12" shows nextLl and hides
                // reDoLl.
                if (model!!.nextId != null && model.nextId != "0") {
                    holder.findViewById(R.id.nextLl).visibility = View.VISIBLE
                    holder.findViewById(R.id.reDoLl).visibility = View.GONE
                } else {
                    holder.findViewById(R.id.nextLl).visibility = View.GONE
                    holder.findViewById(R.id.reDoLl).visibility = View.VISIBLE
                }
                // The previous button follows the same rule, using previousId.
                if (model.previousId != null && model.previousId != "0") {
                    holder.findViewById(R.id.preLl).visibility = View.VISIBLE
                } else {
                    holder.findViewById(R.id.preLl).visibility = View.GONE
                }
            }
            else -> {
                // Question card: the title and options are visible, and the answer, explanation,
                // video and navigation parts are hidden.
                holder.findViewById(R.id.cardTypeLl).visibility = View.VISIBLE
                holder.findViewById(R.id.answerTv).visibility = View.GONE
                holder.findViewById(R.id.title).visibility = View.VISIBLE
                holder.findViewById(R.id.optionsRv).visibility = View.VISIBLE
                holder.findViewById(R.id.parsingTv).visibility = View.GONE
                holder.findViewById(R.id.videoLl).visibility = View.GONE
                holder.findViewById(R.id.cardNextLl).visibility = View.GONE
            }
        }
        (holder.findViewById(R.id.starBar) as StarBar).setIntegerMark(true)
        (holder.findViewById(R.id.starBar) as StarBar).setClickAble(false)
        // The title is set for every card type, even when it is hidden.
        holder.text(R.id.title, if (model.title != null) model.title else "")
        // important is converted with toInt() and used both as the star count and to pick a
        // caption. For example, 3 gives three stars and the third caption, while 0 gives an empty
        // caption.
        if (model.important != null) {
            (holder.findViewById(R.id.starBar) as StarBar).setStarMark(model.important.toInt().toFloat())
            if (model.important == null || model.important.toInt() == 0) {
                holder.text(R.id.starContentTv, "")
            } else if (model.important != null && model.important.toInt() == 1) {
                holder.text(R.id.starContentTv, "(这是一道送分题！)")
            } else if (model.important != null && model.important.toInt() == 2) {
                holder.text(R.id.starContentTv, "(记住了就比别人多得分！)")
            } else if (model.important != null && model.important.toInt() == 3) {
                holder.text(R.id.starContentTv, "(常年混迹考场！)")
            }else if(model.important != null && model.important.toInt() == 4){
                holder.text(R.id.starContentTv, "(很重要x3！)")
            }else if(model.important != null && model.important.toInt() == 5){
                holder.text(R.id.starContentTv, "(敲黑板，必须牢记！)")
            }
        } else {
            (holder.findViewById(R.id.starBar) as StarBar).setStarMark(0F)
            holder.text(R.id.starContentTv, "")
        }
        //选项
        (holder.findViewById(R.id.optionsRv) as RecyclerView).adapter = null
        // The options adapter was cleared just above, so a reused holder drops the previous card's
        // options when this card has none. A new adapter and layout manager are set only for a
        // non-empty list, with nested scrolling disabled.
        if (model.topicOptions != null) {
            if (!model.topicOptions.isEmpty()) {
                (holder.findViewById(R.id.optionsRv) as RecyclerView).layoutManager =
                    LinearLayoutManager(activity as Context)
                (holder.findViewById(R.id.optionsRv) as RecyclerView).isNestedScrollingEnabled = false
                // 选项由 CardOptionAdapter 绑定：未作答时点击即提交答案（或补卡）
                (holder.findViewById(R.id.optionsRv) as RecyclerView).adapter =
                    CardOptionAdapter(this, model, position, model.topicOptions, R.layout.item_card_topic_answer, null)
            }
        }

        // 本期结束卡：上一期、下一期、从第一题再看、结束
        holder.findViewById(R.id.preLl).setOnClickListener(PreviousPeriodClickListener(this, model))
        // Listeners are rebuilt on each bind so each one holds the record now shown, even on
        // buttons hidden for this card type.
        holder.findViewById(R.id.nextLl).setOnClickListener(NextPeriodClickListener(this, model))
        holder.findViewById(R.id.reDoLl).setOnClickListener(ShowFirstExamClickListener(this))
        holder.findViewById(R.id.endLl).setOnClickListener(FinishClickListener(this))

    }
}
