package com.ralteria.slkbapp.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.emoji.EmojiUtil
import com.ralteria.slkbapp.views.RoundBackgroundColorSpan

/**
 * Chat panel for replayed live sessions. It shows messages styled by sender role, and a "new
 * messages" banner when the reader has scrolled away from the bottom.
 */
class ReplayLiveFragment : BaseFragment(), AdapterView.OnItemClickListener {
    var newMessageNum = 0
    private var adapter: BaseRecyclerAdapter<ReplayChatMsg>? = null
    private var touchFlag:Boolean = false
    private var chatList: ArrayList<ReplayChatMsg> = ArrayList()
    private var replayChat: List<ReplayChatMsg> = ArrayList()

    private fun edit_11a6b9d7_aeb2_437c_99e9_10f2a6b3ca31(): String {
        return "edit_11a6b9d7_aeb2_437c_99e9_10f2a6b3ca31"
    }


    override fun getContentView(): Int {
        return R.layout.fragment_replay_chat
    }

    override fun initData() {}
    override fun initImmersionBar() {}
    override fun initView() {
        val layoutManager = LinearLayoutManager(activity)
        val videoRv = view!!.findViewById<RecyclerView>(R.id.videoRv)
        videoRv.layoutManager = layoutManager
        adapter = object : BaseRecyclerAdapter<ReplayChatMsg>(
            chatList,
            R.layout.item_live_chat,
            this@ReplayLiveFragment
        ) {
            override fun onBindViewHolder(
                helper: SmartViewHolder?,
                item: ReplayChatMsg?,
                position: Int
            ) {
                item!!
                if (item?.userCustomMark!=null){
                    // Gift messages from marked users have their codes swapped for readable text
                    // and are appended to the name with no separator. Only the name is grey, and
                    // the avatar is hidden.
                    if (item.content.startsWith("[*aa#")){
                        var resultString =(item.userName + item.content
                            .replace("[*aa#_11]", "给老师送了小星星x1")
                            .replace("[*aa#_12]", "给老师送了康乃馨x1")
                            .replace("[*aa#_13]", "给老师送了鼓掌x1")
                            .replace("[*aa#_14]", "给老师送了爱心x1")
                            .replace("[*aa#_21]", "给老师送了棒棒糖x1").trim())
                        val msgContent = SpannableString(resultString)
                        //设置姓名的颜色为灰色
                        val key_name_color: Int = Color.parseColor("#ff999999")
                        msgContent.setSpan(
                            ForegroundColorSpan(key_name_color),
                            0,
                            item.userName.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        (helper?.findViewById(R.id.itemTitleTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
                        (helper?.findViewById(R.id.itemTitleTv) as TextView).setText(
                            EmojiUtil.parseFaceMsg( activity as Context?, msgContent)
                        )
                        helper?.findViewById(R.id.itemIv)?.visibility = View.GONE
                        // Returning early skips the role styling and avatar loading below.
                        return
                    }
                }
                // Rows are recycled, so a row last used for a gift message would otherwise keep
                // its avatar hidden.
                helper?.findViewById(R.id.itemIv)?.visibility = View.VISIBLE
                // Lecturer roles get a green label. The grey span covers the name, the label and
                // the colon. The rounded span covers only the two label characters. For a name
                // "Li", grey covers 0..5 and the rounded span covers 2..4.
                if ("publisher" == item?.userRole || "presenter" == item?.userRole || "0" == item?.userRole
                ) {
                    (helper?.findViewById(R.id.itemTitleTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_00c290))
                    val resultString = (item?.userName + "讲师：" + item?.content)
                    val msgContent = SpannableString(resultString)
                    //设置姓名的颜色为灰色
                    val key_name_color: Int = Color.parseColor("#ff999999")
                    msgContent.setSpan(
                        ForegroundColorSpan(key_name_color),
                        0, (item?.userName + "讲师：").length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    //导入自定义的span（即RoundBackgroundColorSpan）
                    val key_tv_color: Paint.Style = Paint.Style.FILL
                    val key_text_color: Int = Color.parseColor("#ffffff")
                    val key_roundspan_color: Int = Color.parseColor("#00c290")
                    msgContent.setSpan(
                        RoundBackgroundColorSpan(
                            key_tv_color, key_text_color, key_roundspan_color,
                            ToolUtils.dip2px(activity!!, 10.0F), 4, 0, 8, 8, 4, 4
                        ),
                        (item?.userName)!!.length,
                        (item?.userName + "讲师").length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    (helper?.findViewById(R.id.itemTitleTv) as TextView).setText(
                        EmojiUtil.parseFaceMsg( activity as Context?, msgContent)
                    )
                } else if ("teacher" == item?.userRole || "assistant" == item?.userRole || "4" == item?.userRole
                ) {
                    (helper?.findViewById(R.id.itemTitleTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff9b00))
                    val resultString = (item?.userName + "助教：" + item?.content)
                    val msgContent = SpannableString(resultString)
                    //设置姓名的颜色为灰色
                    val key_name_color: Int = Color.parseColor("#ff999999")
                    msgContent.setSpan(
                        ForegroundColorSpan(key_name_color),
                        0, (item?.userName + "助教：").length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    //导入自定义的span（即RoundBackgroundColorSpan）
                    val key_tv_color: Paint.Style = Paint.Style.FILL
                    val key_text_color: Int = Color.parseColor("#ffffff")
                    val key_roundspan_color: Int = Color.parseColor("#ff9b00")
                    msgContent.setSpan(
                        RoundBackgroundColorSpan(
                            key_tv_color,
                            key_text_color,
                            key_roundspan_color,
                            ToolUtils.dip2px(activity!!, 10.0F),
                            4,
                            0,
                            8,
                            8,
                            4,
                            4
                        ),
                        (item?.userName)!!.length,
                        (item?.userName + "助教").length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    (helper?.findViewById(R.id.itemTitleTv) as TextView).setText(
                        EmojiUtil.parseFaceMsg( activity as Context?, msgContent)
                        )

                } else {
                    (helper?.findViewById(R.id.itemTitleTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
                    val resultString = (item?.userName + "：" + item?.content)
                    val msgContent = SpannableString(resultString)
                    //设置姓名的颜色为灰色
                    val key_name_color: Int = Color.parseColor("#ff999999")
                    msgContent.setSpan(
                        ForegroundColorSpan(key_name_color),
                        0,
                        item?.userName!!.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    (helper?.findViewById(R.id.itemTitleTv) as TextView).setText(
                        EmojiUtil.parseFaceMsg( activity as Context?, msgContent)
                        )
                }
                // Falls back to the built-in icon when the avatar is null or empty, so a recycled
                // row never keeps another user's picture.
                if (item?.avatar != null && item!!.avatar.isNotEmpty()) {
                    GlideImageLoader().displayOnLineCircleCrop(
                        activity as Context?,
                        item?.avatar,
                        helper!!.findViewById(R.id.itemIv) as ImageView
                    )
                } else {
                    GlideImageLoader().displayOnLineCircleCrop(
                        activity as Context?,
                        R.drawable.icon_zbj,
                        helper!!.findViewById(R.id.itemIv) as ImageView
                    )
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.videoRv).adapter = adapter
    }

    override fun initListener() {
        view!!.findViewById<TextView>(R.id.newMessageTv).setOnClickListener(this)
        // Returning false lets the RecyclerView still handle the touch and scroll. touchFlag only
        // records whether a finger is down or moving.
        view!!.findViewById<RecyclerView>(R.id.videoRv).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchFlag = true;
                    }
                    MotionEvent.ACTION_UP -> {
                        touchFlag = false;
                    }
                    MotionEvent.ACTION_MOVE -> touchFlag = true;

                }
                return false;
            }
        })
        view!!.findViewById<RecyclerView>(R.id.videoRv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once a scroll settles at the bottom, the user has seen everything, so the banner
                // and its count are reset.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!view!!.findViewById<RecyclerView>(R.id.videoRv).canScrollVertically(1)) {
                        view!!.findViewById<TextView>(R.id.newMessageTv).visibility = View.GONE
                        newMessageNum = 0
                    }
                }
            }
        })
    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.newMessageTv ->{
                if(view!!.findViewById<RecyclerView>(R.id.videoRv)!=null){
                    // Tapping the banner jumps to the last message only when there are at least
                    // two messages.
                    if (chatList.size>1){
                        newMessageNum = 0
                        view!!.findViewById<RecyclerView>(R.id.videoRv).scrollToPosition(chatList.size - 1)
                        view!!.findViewById<TextView>(R.id.newMessageTv).visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {

    }

    /**
     * Replaces the whole list with the given snapshot rather than appending, keeping only messages
     * whose status is "0". An empty snapshot leaves the current list and banner untouched. Throws
     * if the fragment is no longer attached, because activity is asserted non-null.
     */
    fun addChat(messages: ArrayList<ReplayChatMsg>) {
        activity!!.runOnUiThread(object : Runnable {
            override fun run() {
                if (adapter != null) {
                    if (messages.isNotEmpty()) {
                        // Taken before clearing, so the size difference counts the messages this
                        // call added. For example 10 shown and 13 kept after filtering gives 3.
                        val lastSize = chatList.size
                        chatList.clear()
                        for (chat in messages) {
                            if (chat.status == "0") {
                                chatList.add(chat)
                            }
                        }
                        adapter!!.refresh(chatList)
                        if(view!!.findViewById<RecyclerView>(R.id.videoRv)!=null){
                            if (chatList.size>1){
                                // If the list is already at the bottom, follow the newest message.
                                // Otherwise leave the reader's position alone and announce the new
                                // messages instead.
                                if (!view!!.findViewById<RecyclerView>(R.id.videoRv).canScrollVertically(1)) {
                                    view!!.findViewById<RecyclerView>(R.id.videoRv).scrollToPosition(chatList.size - 1)
                                    view!!.findViewById<TextView>(R.id.newMessageTv).visibility = View.GONE
                                    newMessageNum = 0
                                } else if (chatList.size > lastSize) {
                                    if (view!!.findViewById<TextView>(R.id.newMessageTv).visibility == View.VISIBLE) {
                                        // While the banner is showing, each call that grows the
                                        // list adds the number of messages that arrived in it.
                                        newMessageNum += chatList.size - lastSize
                                    } else {
                                        // First time the banner appears, it starts from the real
                                        // number of added messages.
                                        newMessageNum = chatList.size - lastSize
                                        view!!.findViewById<TextView>(R.id.newMessageTv).visibility = View.VISIBLE
                                        if (!view!!.findViewById<RecyclerView>(R.id.videoRv).canScrollVertically(1)) {
                                            view!!.findViewById<TextView>(R.id.newMessageTv).visibility = View.GONE
                                            newMessageNum = 0
                                        }
                                    }
                                    view!!.findViewById<TextView>(R.id.newMessageTv).text = "${newMessageNum}条新消息"
                                }

                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Takes the replay's chat list from RePlayActivity.setChat, which calls this off the UI
     * thread, so nothing on screen changes here; bindChat then shows it.
     */
    fun setAdapter(messages: List<ReplayChatMsg>) {
        replayChat = messages
    }

    /**
     * Shows the chat taken by setAdapter (of lesson relationId of class skuId) through addChat,
     * which keeps only the messages with status "0".
     */
    fun bindChat(skuId: String, relationId: String) {
        addChat(ArrayList(replayChat))
    }

    fun clearChat(){
        // Skips posting work when the fragment is detached or its activity is closing.
        if (activity == null) return
        if (activity!!.isFinishing) return
        // The list and adapter are only changed on the main thread, as in addChat.
        activity!!.runOnUiThread(object : Runnable {
            override fun run() {
                if (adapter != null) {
                    chatList.clear()
                    adapter!!.refresh(chatList)
                }
            }
        })
    }
}
