/*
 * Shows locally stored courses as a two-level list: each outer row is a course group that expands
 * to show a nested list of its lessons. Data arrives through setList, which refills the fragment's
 * own list and refreshes the outer adapter. Tapping a row flips its isCheck flag and rebinds only
 * that row. Picking a lesson clears isSelect in every group, marks the chosen lesson and redraws,
 * then hands playback to the hosting RePlayLocalActivity. The host must be a RePlayLocalActivity,
 * or the cast in the lesson click handler throws.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.RePlayLocalActivity
import com.ralteria.slkbapp.activity.RePlayLocalRecordingActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.MyCourseBean
import com.ralteria.slkbapp.entitys.MyCourseLessonBean
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.views.RoundRectLayout

class ReplayLocalClassFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Outer adapter, created in initView; before that, setList only fills the list and the refresh
     * call is skipped.
     */
    var adapter: BaseRecyclerAdapter<MyCourseBean>? = null

    /**
     * Backing list shared with the outer adapter and read by the lesson click handler, so it is
     * cleared and refilled in place rather than replaced.
     */
    private var list: MutableList<MyCourseBean>? = ArrayList()


    override fun initView() {
        val classRv = requireView().findViewById<RecyclerView>(R.id.classRv)
        classRv.layoutManager = LinearLayoutManager(activity)
        // The fragment itself is passed as the click listener, so taps on a course row reach
        // onItemClick below.
        adapter = object : BaseRecyclerAdapter<MyCourseBean>(list, R.layout.item_down_finish_course, this@ReplayLocalClassFragment) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: MyCourseBean?, position: Int) {
                (holder?.findViewById(R.id.courseRl) as RoundRectLayout).setCornerRadius(5)

                // isCheck works as the expanded state: checked rows show the checked icon and the
                // lesson list, and unchecked rows hide the list.
                if (model!!.isCheck) {
                    (holder?.findViewById(R.id.titleIv) as ImageView).setImageResource(R.drawable.icon_live_class_check)
                    holder?.findViewById(R.id.courseRv)!!.visibility = View.VISIBLE
                } else {
                    (holder?.findViewById(R.id.titleIv) as ImageView).setImageResource(R.drawable.icon_live_class_uncheck)
                    holder?.findViewById(R.id.courseRv)!!.visibility = View.GONE
                }
                holder?.findViewById(R.id.view)!!.visibility = View.GONE
                // The group title is the first lesson's courseTitle; a null or empty lesson list
                // gives an empty title.
                holder?.text(R.id.titleTv, if (model.dataList == null || model.dataList.isEmpty()) "" else model!!.dataList[0].courseTitle)


                // Groups without lessons get a null inner adapter, so a recycled row does not keep
                // showing another group's lessons.
                if (model.dataList != null && model.dataList.isNotEmpty()) {
                    // A new inner adapter is built on every bind over the group's own dataList, so
                    // the nested list matches the current model.
                    val itemAdapter = object : BaseRecyclerAdapter<MyCourseLessonBean>(
                        model.dataList, R.layout.item_choose_down_finish_course_lesson,
                        object : AdapterView.OnItemClickListener {
                            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                if (ButtonUtils.isFastDoubleClick()) return
                                // Selection is exclusive across all groups: every lesson in every
                                // group is deselected before the tapped one is marked.
                                for (i in 0 until list!!.size) {
                                    for (bean in list!![i].dataList) {
                                        bean.isSelect = false
                                    }
                                }
                                model!!.dataList[position].isSelect = true
                                // Redrawing the whole outer list rebinds every group, which
                                // rebuilds each inner adapter and recolours the selected lesson.
                                adapter?.notifyDataSetChanged()
                                // Type 2 lessons close the host and open the recording player with
                                // the path, ids and title as extras. Any other type stays in the
                                // host and switches its video.
                                if (model!!.dataList[position].type == 2) {
                                    (activity as RePlayLocalActivity).finishActivity()
                                    // Non-mp4 files are played through the local server on port 8081
                                    startActivity(Intent(activity, RePlayLocalRecordingActivity::class.java)
                                        .putExtra("filePath", if (model.dataList[position].filePath.endsWith(".mp4")) model.dataList[position].filePath else String.format("http://127.0.0.1:%d%s", 8081, model.dataList[position].filePath))
                                        .putExtra("relationId", model.dataList[position].lesperiod)
                                        .putExtra("title", model.dataList[position].lesperiodName)
                                        .putExtra("skuId", model.dataList[position].skuId)
                                    )
                                } else {
                                    (activity as RePlayLocalActivity).nextVideo(model!!.dataList[position].filePath, model!!.dataList[position].courseId, model!!.dataList[position].lesperiod)
                                }
                            }
                        }) {
                        override fun onBindViewHolder(holder: SmartViewHolder?, bean: MyCourseLessonBean?, itemPosition: Int) {
                            // A null lesson name is shown as empty text.
                            holder?.text(R.id.titleTv, if (bean!!.lesperiodName == null) "" else bean.lesperiodName)
                            holder?.findViewById(R.id.view)!!.visibility = View.GONE
                            // The selected lesson is drawn in the accent colour, and all others in
                            // the default text colour.
                            if (bean!!.isSelect) {
                                holder?.textColorId(R.id.titleTv, R.color.color_ed470b)
                            } else {
                                holder?.textColorId(R.id.titleTv, R.color.color_1A1A1A)
                            }
                        }
                    }
                    // The nested list gets its own layout manager and has nested scrolling turned
                    // off, so scrolling is left to the outer list.
                    val manager = LinearLayoutManager(activity)
                    manager.isSmoothScrollbarEnabled=true
                    manager.isAutoMeasureEnabled=true
                    (holder?.findViewById(R.id.courseRv) as RecyclerView).isNestedScrollingEnabled= false
                    (holder?.findViewById(R.id.courseRv) as RecyclerView).layoutManager = manager
                    (holder?.findViewById(R.id.courseRv) as RecyclerView).setHasFixedSize(true)
                    (holder?.findViewById(R.id.courseRv) as RecyclerView).adapter = itemAdapter
                } else {
                    (holder?.findViewById(R.id.courseRv) as RecyclerView).adapter = null
                }
            }
        }
        classRv.adapter = adapter

    }

    /**
     * Flips the tapped group's expanded state; notifyItemChanged rebinds only that row, so tapping
     * position 2 redraws only the third group.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        list!![position].isCheck = !list!![position].isCheck
        adapter!!.notifyItemChanged(position)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    override fun initListener() {

    }

    override fun getContentView(): Int {
        // This layout must contain the classRv list that initView looks up.
        return R.layout.fragment_online_class
    }

    /**
     * Copies the caller's items into the shared list, so the outer adapter keeps working on the
     * same list instance.
     */
    fun setList(data: List<MyCourseBean>) {
        list?.clear()
        list?.addAll(data)
        adapter?.refresh(list)
    }

    private fun edit_05d57220_42f7_4b5b_87b5_e7157ce61513(): String {
        return "edit_05d57220_42f7_4b5b_87b5_e7157ce61513"
    }

    override fun initData() {
    }

    override fun initImmersionBar() {
    }


}
