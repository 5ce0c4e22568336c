/*
 * Shows a dialog with a seven-column grid of the days in a period, styling each cell by its future
 * and check-in flags and giving missed days a make-up button. newInstance packs the period data
 * and name into the arguments, and initData reads them back and calls setData. setData counts the
 * missed days, chooses the hint text, shows the streak count and reloads the list the adapter
 * draws from. A make-up tap either routes to the card list screen or calls reCheckin, which marks
 * the row, updates the streak and runs setData again. setData dereferences adapter, so initView
 * must have run before it.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.ContinuousBean
import com.ralteria.slkbapp.entitys.DoCardBean
import com.ralteria.slkbapp.events.ReCardEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class DoCardDatePopFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Filled from the arguments in initData; reCheckin writes the server's new continuousDay back
     * into it so the next setData shows the updated streak.
     */
    var doCardBean: DoCardBean.DataBean? = null
    var adapter: BaseRecyclerAdapter<DoCardBean.DataBean.RecordsBean>? = null
    var list: MutableList<DoCardBean.DataBean.RecordsBean> = ArrayList()
    /**
     * Holds the day of the last missed record found by setData's loop; it is only sent to the
     * server when exactly one day is missed, so it is then that single day.
     */
    private var unCheckInDay = ""
    var periodName = ""

    /**
     * Called on a throwaway instance and returns a new fragment; the bundle keys must match the
     * ones initData reads.
     */
    fun newInstance(doCardBean: DoCardBean.DataBean, periodName: String): DoCardDatePopFragment {
        val dialogFragment = DoCardDatePopFragment()
        val bundle = Bundle()
        bundle.putParcelable("doCardBean", doCardBean)
        bundle.putString("periodName", periodName)
        dialogFragment.arguments = bundle
        return dialogFragment
    }

    override fun getContentView(): Int {
        return R.layout.dialog_do_card_date
    }


    override fun initView() {
        // Seven cells per row, filled in list order.
        val mLayoutManager = GridLayoutManager(activity, 7)
        mLayoutManager.orientation = GridLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.dateRv).layoutManager = mLayoutManager
        adapter = object :
            BaseRecyclerAdapter<DoCardBean.DataBean.RecordsBean>(list, R.layout.item_card_date, null) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: DoCardBean.DataBean.RecordsBean?,
                position: Int
            ) {
                // The label comes from the adapter position, not from model.day, so the third
                // record shows "3天" whatever its day value is.
                holder?.text(R.id.cardNameTv, (position + 1).toString() + "天")
                // A future day is drawn gray whatever its isCheckin value is; model!! throws if
                // the adapter binds a null item.
                if (model!!.isFuture == 1) {
                    holder?.findViewById<View>(R.id.cardIv)!!.visibility = View.VISIBLE
                    holder?.findViewById<View>(R.id.cardNameTv)!!.visibility = View.VISIBLE
                    holder?.findViewById<View>(R.id.replacementCardTv)!!.visibility = View.GONE
                    holder?.findViewById<View>(R.id.cardLl)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f2f2f2_3dp)
                    (holder?.findViewById<View>(R.id.cardIv) as ImageView).setImageResource(R.drawable.icon_do_card_gray)
                    (holder?.findViewById<View>(R.id.cardNameTv) as TextView).setTextColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.color_999999
                        )
                    )
                } else {
                    // A past day that is checked in gets the orange icon and text.
                    if (model.isCheckin == 1) {
                        holder?.findViewById<View>(R.id.cardIv)!!.visibility = View.VISIBLE
                        holder?.findViewById<View>(R.id.cardNameTv)!!.visibility = View.VISIBLE
                        holder?.findViewById<View>(R.id.replacementCardTv)!!.visibility = View.GONE
                        holder?.findViewById<View>(R.id.cardLl)!!
                            .setBackgroundResource(R.drawable.shape_ellipse_solid_ffe3d8_3dp)
                        (holder?.findViewById<View>(R.id.cardIv) as ImageView).setImageResource(R.drawable.icon_do_card_check)
                        (holder?.findViewById<View>(R.id.cardNameTv) as TextView).setTextColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.color_ff5b13
                            )
                        )
                    } else {
                        // Any other isCheckin value shows the make-up button, but setData only
                        // counts a day as missed when isCheckin and isFuture are both 2.
                        holder?.findViewById<View>(R.id.cardIv)!!.visibility = View.GONE
                        holder?.findViewById<View>(R.id.cardNameTv)!!.visibility = View.GONE
                        holder?.findViewById<View>(R.id.replacementCardTv)!!.visibility = View.VISIBLE
                    }
                }
                // The listener is set again on every bind, so a recycled cell always captures its
                // current model and position.
                holder?.findViewById<View>(R.id.replacementCardTv)!!
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Days linked to a topic open the card list; others are re-checked in directly
                            if (model.topicId != null && model.topicId > 0L) {
                                // todayPeriodId and periodId both receive the same periodId, or an
                                // empty string when it is null.
                                ARouter.getInstance()
                                    .build("/app/class/course/CardListActivity")
                                    .withString(
                                        "todayPeriodId",
                                        if (doCardBean!!.periodId != null) doCardBean!!.periodId else ""
                                    )
                                    .withString(
                                        "periodId",
                                        if (doCardBean!!.periodId != null) doCardBean!!.periodId else ""
                                    )
                                    .withString(
                                        "periodName",
                                        periodName
                                    )
                                    .withString(
                                        "day",
                                        model.day
                                    )
                                    .navigation()
                                dismiss()
                            } else {
                                // Only the day is sent; position is kept so the matching local row
                                // can be updated on success.
                                val map = HashMap<String, String>()
                                map["day"] = model.day
                                reCheckin(map, position)
                                MobclickAgent.onEvent(activity, "event313")
                            }
                        }

                    })
            }
        }

        requireView().findViewById<RecyclerView>(R.id.dateRv).adapter = adapter
    }


    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.allLl).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
    }

    override fun initData() {
        if (arguments != null) {
            // If the parcelable is missing, doCardBean stays null and setData changes nothing.
            doCardBean = arguments!!.getParcelable("doCardBean")
            // The cast throws if the argument is absent; newInstance always supplies it.
            periodName = arguments!!.getString("periodName") as String
            setData()
        }
    }

    /**
     * Does nothing when records is null or empty, leaving the previous text and rows as they were.
     */
    fun setData() {
        if (doCardBean != null && doCardBean?.records != null && doCardBean!!.records.size > 0) {
            var i = 0
            for (bean in doCardBean!!.records) {
                // Example: day 1 checked in, day 2 missed, day 3 future gives i = 1 and
                // unCheckInDay set to day 2, which leads to getContinuousByDay.
                if (bean.isCheckin == 2 && bean.isFuture == 2) {
                    i += 1
                    unCheckInDay = bean.day
                }
            }
            // With no missed days a praise message is shown; with one, the text is filled in later
            // from the server; with more, a general make-up prompt is shown.
            if (i == 0) {
                requireView().findViewById<TextView>(R.id.dateInfoTv).text =
                    "wow！好棒呀！请继续保持哟~"
            } else if (i == 1) {
                getContinuousByDay()
            } else if (i > 1) {
                requireView().findViewById<TextView>(R.id.dateInfoTv).text =
                    "点击补卡，弥补错过的那些天！"
            }
            requireView().findViewById<TextView>(R.id.continuousDayTv).text =
                doCardBean!!.continuousDay.toString()

            // Clearing first keeps repeated calls, such as the one after a make-up, from
            // duplicating rows.
            list.clear()
            list.addAll(doCardBean!!.records)
            adapter!!.refresh(list)
        }
    }

    /**
     * A fast second tap is dropped; a tap on allLl has no action, and closeIv logs an event and
     * closes the dialog.
     */
    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.allLl -> {
            }
            R.id.closeIv -> {
                MobclickAgent.onEvent(activity, "314")
                dismiss()
            }
        }
    }

    /**
     * The request runs on the io scheduler, delivers its result on the main thread and is tied to
     * the fragment lifecycle through bindToLifecycle.
     */
    fun reCheckin(hashMap: HashMap<String, String>, position: Int) {
        RetrofitFactory.getFactory().createService().reCheckin(hashMap)
            .compose(bindToLifecycle<DoCardBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DoCardBean?>(activity) {
                override fun onSuccess(t: DoCardBean?) {
                    // Only code 0 updates the screen; other codes and onFail leave it unchanged.
                    if (t != null && t.code == 0) {
                        if (t.data != null) {
                            t.data.continuousDay
                            doCardBean!!.continuousDay = t.data.continuousDay
                        }
                        // addAll copied references, so this row is the same object held in
                        // doCardBean.records, and setData's recount treats it as checked in.
                        // Example: two missed days drop to one, which triggers getContinuousByDay.
                        list[position].isCheckin = 1
                        adapter!!.notifyItemChanged(position)
                        setData()

                        // The toast's day number uses position + 1, matching the label drawn in
                        // the grid.
                        val doCardToastFragment = DoCardToastFragment()
                            .newInstance("赞！第" + (position + 1) + "天补卡成功")
                        doCardToastFragment.show(childFragmentManager, "DoCardToastFragment")
                        // Posts ReCardEvent so other EventBus subscribers learn that a make-up
                        // check-in succeeded.
                        EventBus.getDefault().post(ReCardEvent())
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * Asks the server for the streak the user would reach by making up unCheckInDay, and on code 0
     * puts that number, t.data, into the hint text.
     */
    private fun getContinuousByDay() {
        RetrofitFactory.getFactory().createService().getContinuousByDay(unCheckInDay)
            .compose(bindToLifecycle<ContinuousBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ContinuousBean?>(activity) {
                override fun onSuccess(t: ContinuousBean?) {
                    if (t != null && t.code == 0) {

                        requireView().findViewById<TextView>(R.id.dateInfoTv).text =
                            "点击补卡，补卡成功连续天数将变为" + t.data.toString() + "天！"

                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * Returns a fixed string that is the same as the function's own name.
     */
    private fun edit_67438a02_9a25_4f3a_9c35_bd03d4006e69(): String {
        return "edit_67438a02_9a25_4f3a_9c35_bd03d4006e69"
    }
}
