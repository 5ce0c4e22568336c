/*
 * Binds one answer option of a check-in question card and, while the question is open, turns a tap
 * on it into a submission through the activity reached via the outer CardListAdapter. The shown
 * period and the record's check-in state choose between the activity's answer and reCheckin calls.
 * Once answered, option labels give way to right or wrong icons.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.CardExamBean
import com.ralteria.slkbapp.entitys.CheckInRecordBean

/**
 * model is the question record shared by every option row; position is the card's index, handed
 * back unchanged to the activity.
 */
class CardOptionAdapter(private val outer: CardListAdapter, private val model: CheckInRecordBean.DataBean,private val position:Int, collection: MutableCollection<*>?, layoutId: Int, clickListener: AdapterView.OnItemClickListener?) :
    BaseRecyclerAdapter<CardExamBean.DataBean.TopicOptionsBean>(collection, layoutId, clickListener) {
    override fun onBindViewHolder(
        holder: SmartViewHolder?,
        modelItem: CardExamBean.DataBean.TopicOptionsBean?,
        positionItem: Int
    ) {
        // Each bind starts from the plain label state, so a recycled row does not keep an icon
        // from an earlier bind.
        holder?.findViewById(R.id.optionsTv)!!.visibility = View.VISIBLE
        holder?.findViewById(R.id.optionIv)!!.visibility = View.GONE
        holder?.text(R.id.optionsTv, modelItem!!.optionName?:"")
        holder?.text(R.id.optionInfoTv, modelItem!!.optionDescribe?:"")
        // Only a record whose isRight is 0 gets a click handler; any other value shows the outcome
        // instead.
        if (model.isRight == 0) {
            holder?.findViewById(R.id.parentLl)!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val params = HashMap<String, String>()
                    params["day"] = model.day?:""
                    params["isAnswer"] = "1"
                    // "1" when the tapped option equals model.answer, else "2"; e.g. answer "B",
                    // tap "A" gives "2", the same code passed as the Int below.
                    params["isRight"] = if(model.answer!=modelItem!!.optionName){
                        "2"
                    } else  "1"
                    params["userOption"] = modelItem!!.optionName
                    params["topicId"] = model.topicId.toString()
                    // Only for today's period is the check-in state consulted: checked-in records
                    // answer with their checkinId, others go through reCheckin.
                    if(outer.activity.todayPeriodId==outer.activity.periodId){
                        if(model.isCheckin==1){
                            params["checkinId"] = model.checkinId
                            outer.activity.answer(params,modelItem!!.optionName,if(model.answer==modelItem!!.optionName){1}else{2},position)
                        }else{
                            outer.activity.reCheckin(params,modelItem!!.optionName,if(model.answer==modelItem!!.optionName){1}else{2},position)
                        }

                    }else{
                        outer.activity.answer(params,modelItem!!.optionName,if(model.answer==modelItem!!.optionName){1}else{2},position)
                    }

                }

            })
        }else{
            // The user's own pick shows an icon, right if it equals the answer, error otherwise.
            if(model.userOption==modelItem!!.optionName){
                holder?.findViewById(R.id.optionsTv)!!.visibility = View.GONE
                holder?.findViewById(R.id.optionIv)!!.visibility = View.VISIBLE
                if(model.userOption==model.answer){
                    (holder?.findViewById(R.id.optionIv) as ImageView).setImageResource(R.drawable.icon_do_card_item_right)
                }else{
                    (holder?.findViewById(R.id.optionIv) as ImageView).setImageResource(R.drawable.icon_do_card_item_error)
                }
            }else{
                holder?.findViewById(R.id.optionsTv)!!.visibility = View.VISIBLE
                holder?.findViewById(R.id.optionIv)!!.visibility = View.GONE
            }
            // The correct option always ends with the right icon, so a wrong pick "A" against
            // answer "B" shows error on A and right on B.
            if (modelItem!!.optionName == model.answer){
                (holder?.findViewById(R.id.optionIv) as ImageView).setImageResource(R.drawable.icon_do_card_item_right)
                holder?.findViewById(R.id.optionsTv)!!.visibility = View.GONE
                holder?.findViewById(R.id.optionIv)!!.visibility = View.VISIBLE
            }
        }
    }

}
