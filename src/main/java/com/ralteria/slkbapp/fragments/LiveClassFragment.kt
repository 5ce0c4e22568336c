/*
 * Shows a list of classes, each expanding to its lessons, inside a host activity that must be a
 * RePlayActivity. Outside code hands in the classes through setList, which fills the shared `list`
 * that the outer adapter from initView is built on. If setList runs before initView, the adapter
 * is still null and the refresh does nothing, but the data stays in `list` and appears once the
 * adapter is built. Tapping a class toggles its expansion. Tapping a lesson either asks the host
 * to play that lesson's live playback, or opens RePlayRecordingActivity with the recorded-video
 * qualities and then finishes the host.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.RePlayActivity
import com.ralteria.slkbapp.activity.RePlayRecordingActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.entitys.RespMyClassTaskBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.views.MultipleStatusView

/**
 * Implements OnItemClickListener so it can pass itself to the outer adapter as the click handler
 * for class rows.
 */
class LiveClassFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Read from the fragment arguments in initView; when true, initData shows the empty state
     * instead of the content.
     */
    private var isMock = false

    /**
     * Stays null until initView runs, so every use goes through a safe call.
     */
    private var adapter: BaseRecyclerAdapter<RespMyClassTaskBean.DataBean>? = null
    /**
     * The outer adapter holds this same list object, so setList changes it in place and never
     * reassigns it.
     */
    private var list: MutableList<RespMyClassTaskBean.DataBean> = ArrayList()

    /**
     * Kept only so it can be sent as an extra when a recorded lesson is opened.
     */
    private var skuId = "";

    /**
     * Declared as a member rather than in a companion object, so it has to be called on an
     * existing instance; it still returns a new fragment carrying the flag in its arguments.
     */
    fun newInstance(isMock: Boolean): LiveClassFragment {
        val fragmentFirst = LiveClassFragment()
        val args = Bundle()
        args.putBoolean("isMock", isMock)
        fragmentFirst.arguments = args
        return fragmentFirst
    }

    override fun initView() {
        if (arguments != null) {
            requireArguments().getBoolean("isMock")
            isMock = requireArguments().getBoolean("isMock")
        }

        // Class rows are laid out vertically in the fragment's main RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.classRv).setLayoutManager(LinearLayoutManager(activity))

        adapter = object : BaseRecyclerAdapter<RespMyClassTaskBean.DataBean>(
            list,
            R.layout.item_live_class,
            this@LiveClassFragment
        ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespMyClassTaskBean.DataBean,
                position: Int
            ) {
                // isCheck decides both the arrow icon and whether the nested lesson list is shown,
                // so toggling it expands or collapses the row.
                if (model.isCheck) {
                    (holder!!.findViewById(R.id.rightIv) as ImageView)
                        .setImageResource(R.drawable.icon_live_class_check)
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).visibility = View.VISIBLE
                } else {
                    (holder!!.findViewById(R.id.rightIv) as ImageView)
                        .setImageResource(R.drawable.icon_live_class_uncheck)
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).visibility = View.GONE
                }
                holder.text(R.id.nameTv, model.name ?: "")
                // A new nested adapter is built on every bind. Because of this, calling
                // notifyDataSetChanged on the outer adapter also redraws every lesson's highlight.
                if (model.listLesperiod != null && model.listLesperiod?.isNotEmpty() == true) {
                    val itemAdapter = object : BaseRecyclerAdapter<RespMyClassTaskBean.DataBean.ListLesperiodBean>(
                        model.listLesperiod,
                        R.layout.item_live_class_item,
                        object : AdapterView.OnItemClickListener {
                            override fun onItemClick(
                                parent: AdapterView<*>?,
                                view: View?,
                                pos: Int,
                                id: Long
                            ) {
                                // These four type codes take the live-playback path; every other
                                // type is handled as a recorded video with quality choices.
                                if (model.listLesperiod?.get(pos)?.type == "1" || model.listLesperiod?.get(
                                        pos
                                    )?.type == "5"
                                    || model.listLesperiod?.get(pos)?.type == "4" || model.listLesperiod?.get(
                                        pos
                                    )?.type == "6"
                                ) {
                                    // A null playback URL shows one toast; a URL that is present
                                    // but empty falls through to the toast in the inner else
                                    // branch.
                                    if (model.listLesperiod?.get(pos)?.urlLivePlayback != null) {
                                        //全部取消
                                        for (i in list.indices) {
                                            // Uses `!!`, so every class in `list` must have a
                                            // non-null listLesperiod or this throws. Clearing all
                                            // flags first leaves exactly one lesson checked across
                                            // all classes.
                                            for (bean in list[i].listLesperiod!!) {
                                                bean.check = false
                                            }
                                        }
                                        model.listLesperiod?.get(pos)?.check = true
                                        // Rebinds the outer list, which rebuilds the nested
                                        // adapters so the new highlight appears.
                                        adapter?.notifyDataSetChanged()
                                        //init cc player
                                        if (model.listLesperiod?.get(pos)?.urlLivePlayback != null && model.listLesperiod?.get(pos)?.urlLivePlayback?.isNotEmpty() == true) {
                                            // Reads the player parameters from the URL query
                                            // string, and a missing key becomes an empty string.
                                            // For example, "…?roomid=A&userid=B" gives roomid "A",
                                            // userid "B", and empty liveid and recordid.
                                            val uriCC = Uri.parse(model.listLesperiod?.get(pos)?.urlLivePlayback)
                                            // The cast needs the host to be a RePlayActivity; a
                                            // null activity fails at the `!!`. The lesson id is
                                            // also forced non-null.
                                            val replayActivity = activity as RePlayActivity?
                                            replayActivity!!.nextVideo(uriCC.getQueryParameter("roomid") ?: "",
                                                uriCC.getQueryParameter("userid") ?: "",
                                                uriCC.getQueryParameter("liveid") ?: "",
                                                uriCC.getQueryParameter("recordid") ?: "",
                                                App.getInstance().ccToken ?: "",
                                                model.listLesperiod?.get(pos)?.id!!,
                                                model.listLesperiod?.get(pos)?.teacherId ?: "",
                                                model.listLesperiod?.get(pos)?.name ?: ""
                                            )
                                        } else {
                                            ToastUtil.showShort(activity, "回放生成中，请稍后重试")
                                        }
                                    } else {
                                        ToastUtil.showShort(activity, "回放生成中")
                                    }
                                } else {
                                    // This local list shadows the fragment's `list` field and
                                    // holds only the quality choices for this one lesson.
                                    val list: MutableList<QualityBean> = ArrayList()
                                    // Entries are added in a fixed order of standard, high
                                    // definition, then source. Each is added only when its URL is
                                    // non-null and non-empty, so a lesson with only urlVideoHd and
                                    // urlVideoSource ends up with two entries.
                                    if (model.listLesperiod?.get(pos)?.urlVideoBd != null) {
                                        if (model.listLesperiod?.get(pos)?.urlVideoBd?.isNotEmpty() == true) {
                                            val qualityBean = QualityBean()
                                            qualityBean.url = model.listLesperiod?.get(pos)?.urlVideoBd
                                            qualityBean.title = "标清"
                                            list.add(qualityBean)
                                        }
                                    }
                                    if (model.listLesperiod?.get(pos)?.urlVideoHd != null) {
                                        if (model.listLesperiod?.get(pos)?.urlVideoHd?.isNotEmpty() == true) {
                                            val qualityBean = QualityBean()
                                            qualityBean.url = model.listLesperiod?.get(pos)?.urlVideoHd
                                            qualityBean.title = "高清"
                                            list.add(qualityBean)
                                        }
                                    }
                                    if (model.listLesperiod?.get(pos)?.urlVideoSource != null) {
                                        if (model.listLesperiod?.get(pos)?.urlVideoSource?.isNotEmpty() == true) {
                                            val qualityBean = QualityBean()
                                            qualityBean.url = model.listLesperiod?.get(pos)?.urlVideoSource
                                            qualityBean.title = "原画"
                                            list.add(qualityBean)
                                        }
                                    }
                                    // When no URL qualifies, the tap does nothing and shows no
                                    // message.
                                    if (list.isNotEmpty()) {
                                        // The cast to ArrayList holds because the list was created
                                        // as an ArrayList. After starting the new screen, the host
                                        // is told to finish.
                                        startActivity(
                                            Intent(activity, RePlayRecordingActivity::class.java).putParcelableArrayListExtra("url", list as ArrayList<QualityBean>)
                                                .putExtra("relationId", model.listLesperiod?.get(pos)?.id)
                                                .putExtra("title", model.listLesperiod?.get(pos)?.name)
                                                .putExtra("examType", "1")
                                                .putExtra("skuId", skuId)
                                        )
                                        (activity as RePlayActivity?)!!.finishActivity()
                                    }
                                }
                            }
                        }) {
                        // Binds one lesson row inside an expanded class.
                        override fun onBindViewHolder(
                            holder: SmartViewHolder?,
                            model: RespMyClassTaskBean.DataBean.ListLesperiodBean,
                            position: Int
                        ) {
                            holder?.text(R.id.nameTv, model.name ?: "")
                            // Lessons of type "2" hide the time line altogether.
                            if (model.type == "2") {
                                holder?.findViewById(R.id.timeTv)!!.visibility = View.GONE
                            } else {
                                holder?.findViewById(R.id.timeTv)!!.visibility = View.VISIBLE

                                // With beginDate "09:00" and endDate "10:00" this shows
                                // "09:00-10:00". With only a begin date it shows "09:00-", and
                                // with only an end date it shows "10:00".
                                holder?.text(
                                    R.id.timeTv,
                                    (if (model.beginDate != null) (model.beginDate + "-") else "") + (model.endDate ?: "")
                                )
                            }

                            // The checked lesson is drawn in the highlight color on both text
                            // lines, and every other lesson uses the default dark color.
                            if (model.check) {
                                holder?.textColorId(R.id.nameTv, R.color.color_ed470b)
                                holder?.textColorId(R.id.timeTv, R.color.color_ed470b)
                            } else {
                                holder?.textColorId(R.id.nameTv, R.color.color_1A1A1A)
                                holder?.textColorId(R.id.timeTv, R.color.color_1A1A1A)
                            }
                        }
                    }
                    // A new layout manager is made on every bind because each bind also attaches a
                    // new adapter.
                    val layoutManager = LinearLayoutManager(activity)
                    layoutManager.isSmoothScrollbarEnabled = true
                    layoutManager.isAutoMeasureEnabled = true
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).setLayoutManager(layoutManager)
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).setHasFixedSize(true)
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).setAdapter(itemAdapter)

                } else {
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).setAdapter(null)
                }
            }
        }

        // Attaching the adapter is the last step of initView; before this point setList and
        // setSelect cannot refresh anything.
        requireView().findViewById<RecyclerView>(R.id.classRv).setAdapter(adapter)
    }


    /**
     * pos indexes directly into `list`. Flipping isCheck and notifying the adapter expands or
     * collapses that class.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        val dataBean: RespMyClassTaskBean.DataBean = list[pos]
        dataBean.isCheck = !list[pos].isCheck
        adapter?.notifyDataSetChanged()
    }


    /**
     * Switches the status view to either its empty or its content state, depending on isMock.
     */
    override fun initData() {
        if (isMock) {
            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无其它课程")
        } else {
            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
        }

    }


    override fun initListener() {
    }

    override fun initImmersionBar() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    /**
     * Supplies the layout that initView looks up classRv and loadingLayout in.
     */
    override fun getContentView(): Int {
        return R.layout.fragment_online_class
    }

    /**
     * Clears before copying, so `data` must not be this fragment's own `list`, or it would be
     * emptied first. skuId is stored after the refresh, which is fine because it is read only when
     * a lesson is clicked.
     */
    fun setList(data: List<RespMyClassTaskBean.DataBean>, skuId: String) {
        list.clear()
        list.addAll(data)
        adapter?.refresh(list)
        this.skuId = skuId
    }

    /**
     * Checks every lesson whose id equals `id` and unchecks all the others, so a duplicated id
     * highlights more than one lesson. Like the click path, it needs each class's listLesperiod to
     * be non-null.
     */
    fun setSelect(id: String) {
        for (i in list.indices) {
            for (bean in list[i].listLesperiod!!) {
                bean.check = id == bean.id
            }
        }
        adapter?.refresh(list)
    }

    private fun edit_de9ea2a1_676a_4607_893a_0298d4fbb3e9(): String {
        return "edit_de9ea2a1_676a_4607_893a_0298d4fbb3e9"
    }
}
