/*
 * Shows the current user's downloaded lessons grouped into one row per class, with a header for a
 * download still in progress and an edit mode for multi-select deletion. getList reads greenDAO
 * rows with state 3 into the grouped list and rows with states 0 to 2 into the header; it runs on
 * every onResume and again when a progress event reports completion. The text of rightTv, either
 * 编辑 or 取消, is the edit-mode flag that onClick and onItemClick both read. EventBus registration in
 * initView is paired with the unregister in onDestroy.
 */
package com.ralteria.slkbapp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.DownLoadEntity
import com.ralteria.slkbapp.entitys.DownLoadListBean
import com.ralteria.slkbapp.events.DownLoadProgressEvent
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import com.umeng.analytics.MobclickAgent
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_download.*
import kotlinx.android.synthetic.main.activity_base.rightTv
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownLoadActivity : BaseActivity(), AdapterView.OnItemClickListener {
    override fun initView() {
        // Registers before any progress event can arrive; onDestroy unregisters, so the bus keeps
        // no reference to a destroyed activity.
        EventBus.getDefault().register(this)
        setTitle("离线")
        isVisibleBack(true, 0)
        isVisibleRight(true, "编辑", this)

        downloadRv.layoutManager = LinearLayoutManager(this)
        (downloadRv.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        adapter = object :
                BaseRecyclerAdapter<DownLoadListBean>(list, R.layout.item_download, this) {
            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: SmartViewHolder?, model: DownLoadListBean?, position: Int) {

                // The first entity of a group supplies the row's title, size text and author, so
                // every entity in a group is assumed to belong to the same class.
                if (model?.dataList != null && !model.dataList.isEmpty()) {
                    holder?.text(R.id.contentTv, if (model.dataList[0].classTitle != null) model.dataList[0].classTitle else "")
                    // Counts entities whose type is not 3; a group with types [1, 3, 2] shows
                    // 已缓存2个课程.
                    var count = 0
                    for (i in model!!.dataList) {
                        if (i.type != 3) {
                            count++
                        }
                    }
                    holder?.text(R.id.sizeTv, "已缓存${count}个课程")
                    // Picks a unit from fileSize: 1 to 1023 prints raw bytes, up to 1048576
                    // divides by 1024, larger divides by 1048576. 1048576 itself matches the KB
                    // branch first, so 524288 of 1048576 prints 512.0/1024.0KB, while 2097152
                    // bytes prints in MB.
                    if (0 < model.dataList[0].fileSize) {
                        if (1 <= model.dataList[0].fileSize && 1023 >= model.dataList[0].fileSize) {
                            holder?.text(R.id.downTimeTv, "${model.dataList[0].downLocation}/${model.dataList[0].fileSize}B")
                        } else if (1024 <= model.dataList[0].fileSize && 1048576 >= model.dataList[0].fileSize) {
                            holder?.text(R.id.downTimeTv, String.format("%.1f", model.dataList[0].downLocation.toFloat() / 1024f) + "/" + String.format("%.1f", model.dataList[0].fileSize.toFloat() / 1024f) + "KB")
                        } else if (1048576 <= model.dataList[0].fileSize) {
                            holder?.text(R.id.downTimeTv, String.format("%.1f", model.dataList[0].downLocation.toFloat() / 1048576f) + "/" + String.format("%.1f", model.dataList[0].fileSize.toFloat() / 1048576f) + "MB")
                        }
                    } else {
                        holder?.text(R.id.downTimeTv, "")
                    }
                    holder?.text(R.id.authorTv,if (model.dataList[0].keyVal != null) model.dataList[0].keyVal else "")
                }

                // Loads the first entity's cover image with 5-pixel rounded corners on all four
                // corners.
                GlideImageLoader().displayRoundedCornersTransformation(this@DownLoadActivity,
                        holder?.findViewById(R.id.bgIv) as ImageView, model?.dataList?.get(0)!!.imageUrl, 5f, RoundedCornersTransformation.CornerType.ALL)
                // The checkbox shows only in edit mode (isShow); its image then follows isCheck.
                if (model.isShow) {
                    holder.findViewById(R.id.checkIv)!!.visibility = View.VISIBLE
                } else {
                    holder.findViewById(R.id.checkIv)!!.visibility = View.GONE
                }
                if (model.isCheck) {
                    (holder.findViewById(R.id.checkIv) as ImageView).setImageResource(R.drawable.icon_check_select)
                } else {
                    (holder.findViewById(R.id.checkIv) as ImageView).setImageResource(R.drawable.icon_check)
                }

            }
        }
        downloadRv.adapter = adapter
    }

    override fun initListener() {
        // All three views route to onClick; rightTv is wired there through isVisibleRight in
        // initView.
        topLl.setOnClickListener(this)
        allTv.setOnClickListener(this)
        deleteTv.setOnClickListener(this)
    }

    /**
     * Select-all state shared by the allTv toggle; leaving edit mode resets it to false.
     */
    var isCheck = false//是否全选

    private var list = mutableListOf<DownLoadListBean>()
    private var adapter: BaseRecyclerAdapter<DownLoadListBean>? = null
    /**
     * Optional skuIds passed by the caller; taps on rows whose first entity has one of these
     * skuIds are refused in onItemClick.
     */
    override fun initData() {
        if (intent.getStringArrayListExtra("disableList") != null) {
            disableList = intent.getStringArrayListExtra("disableList")
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume picks up rows deleted or finished while another screen was on
        // top.
        getList()
    }

    override fun onClick(view: View?) {
        when (view?.id) {

            // Entering edit mode reveals the checkboxes and the bottom bar; leaving it also clears
            // every selection and the select-all state, so no hidden selection survives to the
            // next delete.
            R.id.rightTv -> {
                MobclickAgent.onEvent(this,"event168")
                if (rightTv.text.toString() == "编辑") {
                    rightTv.text = "取消"
                    for (i in list) {
                        i.isShow = true
                    }
                    bottomLl.visibility = View.VISIBLE
                } else {
                    rightTv.text = "编辑"
                    for (i in list) {
                        i.isShow = false
                        i.isCheck = false
                    }
                    bottomLl.visibility = View.GONE
                    isCheck = false
                    checkIv.setImageResource(R.drawable.icon_check)
                    allTv.text = "全选"

                }

                adapter!!.notifyDataSetChanged()
            }
            R.id.allTv -> {
                // Flips the shared flag and copies it to every row, so select-all after a few
                // manual checks selects all rather than inverting each row.
                isCheck = !isCheck
                for (i in list) {
                    i.isCheck = isCheck
                }
                checkIv.setImageResource(if (isCheck) R.drawable.icon_check_select else R.drawable.icon_check)
                allTv.text = if (isCheck) "取消全选" else "全选"

                adapter!!.notifyDataSetChanged()
            }
            R.id.deleteTv -> {
                // Counts deleted entities, not rows; zero means nothing was checked and only the
                // prompt is shown.
                var count = 0//计数
                if (!list.isEmpty()) {
                    // Removing through the iterator lets rows leave list during the scan without a
                    // ConcurrentModificationException.
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        val downList = iterator.next()
                        if (downList.isCheck) {
                            for (down in downList.dataList) {
                                // Each entity is matched on skuId, courseId, lesperiod and userId;
                                // unique() expects at most one stored row for that combination.
                                App.instance.daoSession!!.downLoadEntityDao.delete(App.instance.daoSession!!.downLoadEntityDao.queryBuilder()
                                        .where(DownLoadEntityDao.Properties.SkuId.eq(down.skuId), DownLoadEntityDao.Properties.CourseId.eq(down.courseId), DownLoadEntityDao.Properties.Lesperiod.eq(down.lesperiod),DownLoadEntityDao.Properties.UserId.eq(down.userId)).build().unique())
                                count++
                            }
                            iterator.remove()
                        }
                    }
                }
                if (count == 0) {
                    toast("请先选择删除项")
                }
                // Refreshes after deletion and swaps to the empty view once the last row is gone.
                adapter?.refresh(list)
                if (list.isEmpty()) {
                    emptyLl.visibility = View.VISIBLE
                    downloadRv.visibility = View.GONE
                } else {
                    emptyLl.visibility = View.GONE
                    downloadRv.visibility = View.VISIBLE
                }
            }
            R.id.topLl ->{
                // Opens the download manager only outside edit mode.
                if (rightTv.text != "取消"){
                    startActivity(Intent(this, DownLoadMangerActivity::class.java))
                }

            }
        }
    }

    override fun getContentView(): Int = R.layout.activity_download

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Outside edit mode a tap opens the class's lesson list, unless its first entity's skuId
        // appears in disableList; in edit mode it just toggles that row's selection.
        if (rightTv.text.toString() == "编辑") {
            if (!disableList.isEmpty()) {
                var flag = false
                for (c in disableList){
                    if (list[position].dataList[0].skuId == c){
                        flag = true
                    }
                }
                if (flag){
                    toast("班级已过期，有问题请联系管理员哟~")
                    return
                }
            }
            MobclickAgent.onEvent(this,"event170")
            startActivity(Intent(this, DownLoadListActivity::class.java)
                    .putExtra("skuId", list[position].dataList[0].skuId)
                    .putExtra("title", list[position].dataList[0].classTitle))

        } else {
            MobclickAgent.onEvent(this,"event169")
            list[position].isCheck = !list[position].isCheck
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds list from the database and refreshes both the grouped list and the header.
     */
    fun getList() {
        list.clear()
        // Clearing the session's identity scope makes the queries below return fresh rows rather
        // than cached entities that the download code may have changed.
        App.instance.daoSession!!.clear()
        val downLoadDao = App.instance.daoSession?.downLoadEntityDao
        // Only rows with state 3 that belong to the current user populate the grouped list.
        val listTemp = downLoadDao?.queryBuilder()
                ?.where(DownLoadEntityDao.Properties.State.eq(3),
                    DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
                ?.build()?.list()

        if (listTemp != null && !listTemp.isEmpty()) {

            //把相干班级的视频集合放到一起
            val map = HashMap<String, MutableList<DownLoadEntity>>()
            for (ent in listTemp) {
                val value = map[ent.skuId]
                if (value == null) {
                    val list = mutableListOf<DownLoadEntity>()
                    list.add(ent)
                    map.put(ent.skuId, list)
                } else {
                    value.add(ent)
                }
            }
            for (i in map.entries) {
                // Each reload creates rows unchecked and with checkboxes hidden.
                list.add(DownLoadListBean(false, false, i.value))//create new download list
            }
            emptyLl.visibility = View.GONE
            downloadRv.visibility = View.VISIBLE
            adapter?.refresh(list)
        } else {
            emptyLl.visibility = View.VISIBLE
            downloadRv.visibility = View.GONE
            adapter?.refresh(list)
        }


        // Cleared again so the header query also reads fresh rows.
        App.instance.daoSession!!.clear()


        // whereOr selects states 0, 1 or 2, and the following where adds the user filter with AND.
        val downTempList = App.instance.daoSession?.downLoadEntityDao
                ?.queryBuilder()
                ?.whereOr(DownLoadEntityDao.Properties.State.eq(0), DownLoadEntityDao.Properties.State.eq(1), DownLoadEntityDao.Properties.State.eq(2))
                ?.where(
                    DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
                ?.build()
                ?.list()
        var flag = false
        if (downTempList != null && !downTempList.isEmpty()) {


            // Every matching row overwrites the same header views, so the last row in the result
            // is the one displayed.
            for (en in downTempList) {
                if (en.state != 3) {
                    flag = true
                    GlideImageLoader().displayImageView(this, R.drawable.icon_down_class, headerIv)

                    // Same byte, KB and MB thresholds as the row binding; the header and the
                    // progress event each repeat this formatting.
                    if (0 < en.fileSize) {
                        if (1 <= en.fileSize && 1023 >= en.fileSize) {
                            downSizeTv.text = "${en.downLocation}/${en.fileSize}B"
                        } else if (1024 <= en.fileSize && 1048576 >= en.fileSize) {
                            downSizeTv.text = String.format("%.1f", en.downLocation.toFloat() / 1024f) + "/" + String.format("%.1f", en.fileSize / 1024f) + "KB"
                        } else if (1048576 <= en.fileSize) {
                            downSizeTv.text = String.format("%.1f", en.downLocation.toFloat() / 1048576f) + "/" + String.format("%.1f", en.fileSize / 1048576f) + "MB"
                        }
                    } else {
                        downSizeTv.text = ""
                    }

                    if (en.fileSize > 0) {
                        // Integer percentage: 300 of 1200 bytes gives 300 * 100 / 1200 = 25. The
                        // zero-size branch avoids dividing by zero.
                        studyProgressBar.progress = (en.downLocation * 100 / en.fileSize).toInt()
                    } else {
                        studyProgressBar.progress = 0
                    }
                    contentTv.text = en.lesperiodName
                    topLl.visibility = View.VISIBLE
                }

            }
            // Hides the header when no unfinished download matched.
            if (flag) {
                topLl.visibility = View.VISIBLE
            } else {
                topLl.visibility = View.GONE
            }

        } else {
            topLl.visibility = View.GONE

        }
    }

    override fun onDestroy() {

        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so the header views can be updated directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownLoadProgressEvent(event: DownLoadProgressEvent) {
        // Each event redraws the header with the same formatting and percentage rules that getList
        // uses.
        if (event.entity != null) {
            GlideImageLoader().displayImageView(this, R.drawable.icon_down_class, headerIv)

            if (0 < event.entity.fileSize) {
                if (1 <= event.entity.fileSize && 1023 >= event.entity.fileSize) {
                    downSizeTv.text = "${event.entity.downLocation}/${event.entity.fileSize}B"
                } else if (1024 <= event.entity.fileSize && 1048576 >= event.entity.fileSize) {
                    downSizeTv.text = String.format("%.1f", event.entity.downLocation.toFloat() / 1024f) + "/" + String.format("%.1f", event.entity.fileSize / 1024f) + "KB"
                } else if (1048576 <= event.entity.fileSize) {
                    downSizeTv.text = String.format("%.1f", event.entity.downLocation.toFloat() / 1048576f) + "/" + String.format("%.1f", event.entity.fileSize / 1048576f) + "MB"
                }
            } else {
                downSizeTv.text = ""
            }

            if (event.entity.fileSize > 0) {
                studyProgressBar.progress = (event.entity.downLocation * 100 / event.entity.fileSize).toInt()
            } else {
                studyProgressBar.progress = 0
            }
            contentTv.text = event.entity.lesperiodName

            // A finished entity (state 3) or a full bar triggers getList, which adds the entity to
            // the grouped list and hides the header when nothing else is pending.
            if (event.entity.state == 3 || studyProgressBar.progress == 100) {//头部显示完成时，刷新列表
                getList()
            }

        }
    }

    /**
     * Starts empty, so onItemClick skips the expiry check unless initData receives a list.
     */
    private var disableList: ArrayList<String> = arrayListOf()

}
