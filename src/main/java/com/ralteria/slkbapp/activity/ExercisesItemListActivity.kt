/*
 * Shows the child chapters of the chapter passed in the "list" extra, with no network call. Each
 * child opens either as another level of this same screen or as a quiz. The list is filled once in
 * initData, where the adapter is also created with this activity as the item listener, and both
 * refresh gestures are turned off. A locked child opens a buy prompt whose confirm button leads to
 * the matching course list. The popup is kept in a field so onDestroy can dismiss it.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespExercisesBean
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.views.decoration.LinearTopDividerDecoration
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import kotlinx.android.synthetic.main.activity_exercises_list.*

/**
 * 多级章节：ExercisesListActivity 把有子章节的一项（extra "list"）交给这里，列出它的子章节；
 * 再有子章节的继续往下打开，没有的进入做题。未购买的收费章节弹出购买提示，去 ExamCourseActivity。
 */
class ExercisesItemListActivity : BaseActivity(), AdapterView.OnItemClickListener {

    private val list = ArrayList<RespExercisesBean.DataBean.RecordsBean>()
    private var subjectId = ""
    private var relationType = ""
    private var catg = ""
    private var buyPopWindow: ChooseNormalWindow? = null

    override fun getContentView(): Int = R.layout.activity_exercises_list

    override fun initView() {
        isVisibleBack(true)
        collectRv.layoutManager = LinearLayoutManager(this)
        collectRv.addItemDecoration(LinearTopDividerDecoration(ToolUtils.dip2px(this, 10f)))
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle(intent.getStringExtra("title") ?: "")
        subjectId = intent.getStringExtra("subjectId") ?: ""
        relationType = intent.getStringExtra("relationType") ?: ""
        catg = intent.getStringExtra("catg") ?: ""
        // A missing extra gives null and leaves the list empty, which shows the empty view below.
        val parent = intent.getSerializableExtra("list") as RespExercisesBean.DataBean.RecordsBean?
        parent?.children?.let { list.addAll(it) }
        collectRv.adapter = object : BaseRecyclerAdapter<RespExercisesBean.DataBean.RecordsBean>(list, R.layout.item_exercises_list, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespExercisesBean.DataBean.RecordsBean?, position: Int) {
                holder?.text(R.id.nameTv, model?.name ?: "")
                holder?.text(R.id.numberTv, model?.knowledgeNum.toString())
                // The count row is hidden when knowledgeNum is 0 or missing.
                holder?.findViewById(R.id.numberLl)?.visibility = if ((model?.knowledgeNum ?: 0) > 0) View.VISIBLE else View.GONE
                // importance "1", "2" and "3" map to 一般, 重要 and 很重要 with their colours. Other
                // values set no level text, and the whole block is hidden just below.
                when (model?.importance) {
                    "1" -> {
                        holder?.text(R.id.levelTv, "一般")
                        holder?.textColorId(R.id.levelTv, R.color.color_FF10D6BC)
                    }
                    "2" -> {
                        holder?.text(R.id.levelTv, "重要")
                        holder?.textColorId(R.id.levelTv, R.color.color_ed470b)
                    }
                    "3" -> {
                        holder?.text(R.id.levelTv, "很重要")
                        holder?.textColorId(R.id.levelTv, R.color.color_FF4700)
                    }
                }
                holder?.findViewById(R.id.contentLl)?.visibility = if (model?.importance in listOf("1", "2", "3")) View.VISIBLE else View.GONE
            }
        }
        if (list.isEmpty()) {
            loadingLayout.showEmpty()
        } else {
            loadingLayout.showContent()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = list[position]
        // 与 ExercisesListActivity 相同：免费的，或收费且已购买的才能打开
        if (!(item.isFree == "1" || (item.isFree == "2" && item.buyStatus == "2"))) {
            showBuyPop(item.id)
            return
        }
        // A chapter with children opens one level deeper in this same activity; a chapter without
        // children starts the quiz for that item.
        val target = if (!item.children.isNullOrEmpty()) ExercisesItemListActivity::class.java else TakingExamActivity::class.java
        // The tapped item travels as "list" for the next level, and its id and name go as "id" and
        // "title".
        startActivity(Intent(this, target)
                .putExtra("list", item)
                .putExtra("subjectId", subjectId)
                .putExtra("relationType", relationType)
                .putExtra("catg", catg)
                .putExtra("id", item.id)
                .putExtra("title", item.name))
    }

    private fun showBuyPop(relationId: String) {
        // Only a click on rightTv ("立刻购买") navigates, and every click handled here dismisses the
        // popup.
        buyPopWindow = ChooseNormalWindow(this, "购买班级后可获得此题库权限哦~", "再看看",
                ContextCompat.getColor(this, R.color.color_666666), "立刻购买",
                ContextCompat.getColor(this, R.color.color_ed470b), false, View.OnClickListener { v ->
            if (v.id == R.id.rightTv) {
                // The chapter id becomes relationId, paired with this screen's relationType, and
                // ExamCourseActivity uses both to list courses.
                startActivity(Intent(this, ExamCourseActivity::class.java)
                        .putExtra("relationId", relationId).putExtra("relationType", relationType))
            }
            buyPopWindow?.dismiss()
        })
        buyPopWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    override fun onClick(v: View?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a popup that is still showing, so it is not left attached to the destroyed
        // activity's window.
        if (buyPopWindow?.isShowing == true) buyPopWindow?.dismiss()
    }
}
