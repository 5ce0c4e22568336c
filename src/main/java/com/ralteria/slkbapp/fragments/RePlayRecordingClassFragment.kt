package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.RePlayActivity
import com.ralteria.slkbapp.activity.RePlayRecordingActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.entitys.RespMyClassTaskBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import kotlinx.android.synthetic.main.fragment_online_class.*

class RePlayRecordingClassFragment: BaseFragment(),AdapterView.OnItemClickListener {
    var list: MutableList<RespMyClassTaskBean.DataBean>? = ArrayList()

    var adapter: BaseRecyclerAdapter<RespMyClassTaskBean.DataBean>? =null

    var customeDialog: CustomWaitDialog? = null

    var skuId = ""

    override fun getContentView(): Int {
        return R.layout.fragment_online_class
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(activity,false)
        classRv.layoutManager = LinearLayoutManager(activity) as RecyclerView.LayoutManager?

        adapter = object : BaseRecyclerAdapter<RespMyClassTaskBean.DataBean>(list,R.layout.item_live_class,this){
            // Binds one course group: the group's own isCheck flag drives the expanded state, and
            // a nested RecyclerView inside the row lists that group's lessons.
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespMyClassTaskBean.DataBean?, position: Int) {
                // When isCheck is true, the check icon shows and the lesson list is visible; when
                // it is false, the list is GONE. onItemClick flips this flag.
                val isOpen : Boolean = model!!.isCheck

                if (isOpen){
                    (holder!!.findViewById(R.id.rightIv) as ImageView).setImageResource(R.drawable.icon_live_class_check)
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).visibility = View.VISIBLE
                }else{
                    (holder!!.findViewById(R.id.rightIv) as ImageView).setImageResource(R.drawable.icon_live_class_uncheck)
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).visibility = View.GONE
                }
                holder.text(R.id.titleTv,model.name?:"")

                // The nested list is only built when the group has lessons. Otherwise its adapter
                // is set to null, so a recycled row does not keep showing another group's lessons.
                if (model.listLesperiod != null && !model.listLesperiod.isEmpty()){
                    // p2 is the tapped position in the nested lesson list, not in the outer group
                    // list.
                    val itemClick = AdapterView.OnItemClickListener { p0, p1, p2, p3 ->
                        val type =  model.listLesperiod[p2].type
                        // Type "2" lessons are played inside the host RePlayRecordingActivity from
                        // direct video URLs. Every other type goes through the replay login in
                        // loginToCcReplay.
                        if (type == "2"){
                            // Clears the check on every lesson in every group, so that at most one
                            // lesson stays highlighted after the next line sets the tapped one.
                            for (item in list!!.indices){
                                for (bean:RespMyClassTaskBean.DataBean.ListLesperiodBean in list!![item].listLesperiod){
                                    bean.check = false
                                }
                            }
                            model.listLesperiod[p2].check = true
                            // Inside this lambda, adapter is the fragment's outer adapter, because
                            // the local nested adapter is declared later. The full rebind
                            // recreates each nested adapter with the new check flags.
                            adapter?.notifyDataSetChanged()

                            // Qualities are added in a fixed order (standard, high, source), and
                            // any null or empty URL is skipped. Example: if only urlVideoHd and
                            // urlVideoSource are set, the list holds two entries, high then
                            // source. The list may also be empty.
                            val beanList = ArrayList<QualityBean>()
                            if (model.listLesperiod[p2].urlVideoBd != null && !model.listLesperiod[p2].urlVideoBd.isEmpty()){
                                val bean = QualityBean()
                                bean.url = model.listLesperiod[p2].urlVideoBd
                                bean.title = "标清"
                                beanList.add(bean)
                            }

                            if (model.listLesperiod[p2].urlVideoHd != null && !model.listLesperiod[p2].urlVideoHd.isEmpty()){
                                val bean = QualityBean()
                                bean.url = model.listLesperiod[p2].urlVideoHd
                                bean.title = "高清"
                                beanList.add(bean)
                            }

                            if (model.listLesperiod[p2].urlVideoSource != null && !model.listLesperiod[p2].urlVideoSource.isEmpty()){
                                val bean = QualityBean()
                                bean.url = model.listLesperiod[p2].urlVideoSource
                                bean.title = "原画"
                                beanList.add(bean)

                            }
                            (activity as RePlayRecordingActivity).nextVideo(model.listLesperiod[p2].name,model.listLesperiod[p2].id,beanList)

                        }else{
                            // A missing or empty playback URL shows a "try again later" toast
                            // instead of logging in.
                            if (model.listLesperiod[p2].urlLivePlayback != null && !model.listLesperiod[p2].urlLivePlayback.isEmpty()){
                                val uri = Uri.parse(model.listLesperiod[p2].urlLivePlayback)
                                // Any query parameter missing from the URL comes back null and is
                                // turned into an empty string at the loginToCcReplay call.
                                val user_id = uri.getQueryParameter("userid")
                                val room_id = uri.getQueryParameter("roomid")
                                val live_id = uri.getQueryParameter("liveid")
                                val record_id = uri.getQueryParameter("recordid")
                                val cCToken = App.instance.ccToken
                                var examType: String? = ""
                                // Types "1" and "5" map examType to "1", and any other non-"2"
                                // type maps to "2". Example: type "3" gives "2".
                                if (model.listLesperiod[p2].type == "1"){
                                    examType = "1"
                                }else if (model.listLesperiod[p2].type == "5"){
                                    examType = "1"
                                }else{
                                    examType = "2"
                                }
                                loginToCcReplay(user_id?:"",room_id?:"",live_id?:"",record_id?:"",cCToken?:"",model.listLesperiod[p2].teacherId?:"",model.listLesperiod[p2].id,skuId,model.listLesperiod[p2].name ?:"",examType)

                            }else{
                                ToastUtil.showShort(activity,"回放生成中，请稍后重试")
                            }
                        }
                    }

                    // This local adapter hides the fragment's adapter field within this block. Its
                    // model parameter also hides the outer group model.
                    val adapter =  object : BaseRecyclerAdapter<RespMyClassTaskBean.DataBean.ListLesperiodBean>(model.listLesperiod,R.layout.item_live_class_item,itemClick){
                        override fun onBindViewHolder(holder: SmartViewHolder?, model: RespMyClassTaskBean.DataBean.ListLesperiodBean?, position: Int) {
                            holder?.text(R.id.titleTv,model!!.name ?: "")
                            // A checked lesson has both its title and status text drawn in the
                            // highlight color. Unchecked lessons use the normal text color.
                            if (model!!.check){
                                holder?.textColorId(R.id.statusTv, R.color.color_ed470b)
                                holder?.textColorId(R.id.titleTv, R.color.color_ed470b)
                            }else{
                                holder?.textColorId(R.id.statusTv, R.color.color_1A1A1A)
                                holder?.textColorId(R.id.titleTv, R.color.color_1A1A1A)
                            }

                            // Type "2" lessons hide the status text. Other types show insertDate,
                            // or an empty string when insertDate is null.
                            if (model.type == "2"){
                                holder?.findViewById(R.id.statusTv)!!.visibility = View.GONE
                            }else{
                                holder?.findViewById(R.id.statusTv)!!.visibility = View.VISIBLE
                                holder?.text(R.id.statusTv,model.insertDate ?: "")
                            }

                        }
                    }

                    val linearManager= LinearLayoutManager(activity)
                    linearManager.isSmoothScrollbarEnabled = true
                    // Auto-measure lets the nested list size itself to its content inside the
                    // outer row.
                    linearManager.isAutoMeasureEnabled = true
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).layoutManager = linearManager
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).setHasFixedSize(true)
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).adapter = adapter
                }else{
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).adapter = null
                }

            }
        }
        classRv.adapter = adapter
    }

    override fun initData() {

    }

    override fun initImmersionBar() {
    }

    override fun initListener() {
    }

    // A tap on a group row toggles that group's expanded state, then rebinds the whole outer list.
    // p2 must be a valid index into list.
    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        list!![p2].isCheck = !list!![p2].isCheck
        adapter!!.notifyDataSetChanged()
    }
    override fun onClick(p0: View?) {
        when(p0?.id){

        }
    }

    // Shows the wait dialog and fills ReplayLoginInfo from the parsed URL values and the token. It
    // then starts the SDK replay login. The callbacks are moved onto the UI thread with
    // runOnUiThread. The method needs App.instance.user_2 to be non-null, or the !! throws, and
    // the host must be a RePlayRecordingActivity for the cast on success.
    fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String,teacherId:String,relationId:String,skuId: String,title:String,examType:String?){
        customeDialog?.show()

        val mReplayLoginInfo = ReplayLoginInfo()
        mReplayLoginInfo.userId = userId
        mReplayLoginInfo.roomId = roomId
        mReplayLoginInfo.liveId = liveId
        mReplayLoginInfo.recordId = recordId
        mReplayLoginInfo.viewerToken = viewerToken

        val userInfo = App.instance.user_2
        mReplayLoginInfo.viewerName = userInfo!!.nickname
        // On success, RePlayActivity is opened with the lesson's teacherId, relationId, examType,
        // title and skuId as extras. The dialog is then dismissed and the host activity is closed
        // through finishActivity.
        DWLiveReplay.getInstance().startLogin(mReplayLoginInfo, object : DWLiveReplayLoginListener() {
            override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
                activity?.runOnUiThread {
                    // The fragment may have been detached by the time the login callback runs, so
                    // nothing is started when activity is gone.
                    if (activity == null) return@runOnUiThread
                    startActivity(Intent(activity,RePlayActivity::class.java).putExtra("teacherId",teacherId).putExtra("relationId",relationId).putExtra("examType",examType).putExtra("title",title).putExtra("skuId",skuId))
                    customeDialog?.dismiss()
                    (activity as RePlayRecordingActivity).finishActivity()
                }
            }

            // Failure hides the dialog, logs the exception and shows a short message to the user.
            override fun onException(exception: DWLiveException) {
                activity?.runOnUiThread {
                    customeDialog?.dismiss()
                    exception.printStackTrace()
                    if (activity != null) ToastUtil.showShort(activity,"回放登录失败，请稍后重试")
                }
            }
        })
    }
    // Replaces the contents of list in place instead of assigning a new list, then refreshes the
    // outer adapter with it. skuId is only read when a lesson is tapped, so storing it after the
    // refresh changes nothing for binding.
    fun setList(data: MutableList<RespMyClassTaskBean.DataBean>,skuId:String){
        list?.clear()
        list?.addAll(data)
        adapter?.refresh(list)

        this.skuId = skuId
    }

    // Dismisses the wait dialog so it is not left showing after the fragment is destroyed, for
    // example when a login is still pending.
    override fun onDestroy() {
        super.onDestroy()
        customeDialog?.dismiss()
    }

    // Marks as checked each lesson whose id equals the given id and clears every other lesson in
    // all groups. If nothing matches, every lesson ends up unchecked. The outer adapter is then
    // refreshed so the highlights are redrawn.
    fun setSelect(id:String){
        for (item in list!!.indices){
            for (i in list!![item].listLesperiod.indices){
                list!![item].listLesperiod[i].check = id == list!![item].listLesperiod[i].id
            }
        }
        adapter?.refresh(list)
    }

    // Returns its own name as a string.
    private fun edit_ab37ca4c_5527_45d3_b3fc_6078292d900e(): String {
        return "edit_ab37ca4c_5527_45d3_b3fc_6078292d900e"
    }
}
