/*
 * Keeps a local list of chat messages and redraws it through a recycler adapter as the host pushes
 * single messages, a filtered history, or announcement changes. bindChat styles each row: gift
 * codes become gift text with a grey name and no avatar, and other messages get a grey name plus,
 * for known roles, a rounded coloured badge. It registers with EventBus in initView and
 * unregisters in onDestroyView, so it receives InputShowEvent only while its view exists.
 */
package com.ralteria.slkbapp.fragments

import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.events.InputShowEvent
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.emoji.EmojiUtil
import com.ralteria.slkbapp.views.RoundBackgroundColorSpan
import kotlinx.android.synthetic.main.fragment_online_chat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 直播间的“互动”页：公告和公聊。讲师、助教的发言带身份标签，礼物代码显示成“给老师送了…”，
 * 表情代码显示成表情。键盘弹出时滚到最新一条。
 */
class LiveFragment : BaseFragment() {

    private var adapter: BaseRecyclerAdapter<ChatMessage>? = null
    private val chatList = ArrayList<ChatMessage>()

    override fun getContentView(): Int {
        return R.layout.fragment_online_chat
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        chatRv.layoutManager = LinearLayoutManager(activity)
        adapter = object : BaseRecyclerAdapter<ChatMessage>(chatList, R.layout.item_live_chat) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ChatMessage?, position: Int) {
                bindChat(holder!!, model!!)
            }
        }
        chatRv.adapter = adapter
        // chatList may already hold messages added before the view existed, so the list jumps to
        // its end at creation.
        scrollToLast()
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
    }

    override fun initImmersionBar() {
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /** 新的一条公聊。 */
    fun addChat(message: ChatMessage) {
        chatList.add(message)
        // The adapter is null until initView runs, so earlier messages are only stored, and they
        // appear once the view is built.
        adapter?.refresh(chatList)
        scrollToLast()
    }

    /** 进入直播间时的聊天历史：只留本分组（或不分组）的消息。 */
    fun refreshChatList(chatMessages: ArrayList<ChatMessage>, groupId: String) {
        chatList.clear()
        for (message in chatMessages) {
            // A message without a group id is shown to everyone. For example, with groupId "A",
            // messages tagged "A", null or "" are kept and "B" is dropped.
            if (message.groupId == null || message.groupId.isEmpty() || message.groupId == groupId) {
                chatList.add(message)
            }
        }
        adapter?.refresh(chatList)
        scrollToLast()
    }

    /** 公告：isRemove 为 true 时撤下公告，否则显示公告内容。 */
    fun onAnnouncement(isRemove: Boolean, announcement: String) {
        // An announcement that arrives while there is no view is dropped, not stored for later.
        if (view == null) {
            return
        }
        // An empty announcement is treated like a removal and hides the bar.
        if (isRemove || announcement.isEmpty()) {
            announcementTv.text = ""
            announcementLl.visibility = View.GONE
        } else {
            announcementTv.text = announcement
            announcementLl.visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInputShowEvent(event: InputShowEvent) {
        scrollToLast()
    }

    private fun scrollToLast() {
        // Scrolling needs at least two messages, because with one the first row is already the
        // last.
        if (view != null && chatList.size > 1) {
            chatRv.scrollToPosition(chatList.size - 1)
        }
    }

    private fun bindChat(holder: SmartViewHolder, model: ChatMessage) {
        val context = requireContext()
        val contentTv = holder.findViewById(R.id.itemTitleTv) as TextView
        val userName = model.userName ?: ""
        val message = model.message ?: ""
        // Gift rows are recognised by their prefix. Any code other than the five replaced below is
        // left as raw text after the name.
        if (message.startsWith("[*aa#_")) {
            // 礼物：名字灰色，后面接礼物说明，不显示头像
            val sb = SpannableString(userName + message.replace("[*aa#_11]", "给老师送了小星星x1")
                    .replace("[*aa#_12]", "给老师送了康乃馨x1")
                    .replace("[*aa#_13]", "给老师送了鼓掌x1")
                    .replace("[*aa#_14]", "给老师送了爱心x1")
                    .replace("[*aa#_21]", "给老师送了棒棒糖x1"))
            // Only the name is grey, since the span ends at userName.length, so an empty name
            // colours nothing.
            sb.setSpan(ForegroundColorSpan(Color.parseColor("#ff999999")), 0, userName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            contentTv.setTextColor(ContextCompat.getColor(context, R.color.color_1A1A1A))
            // Emoji codes are parsed after the gift replacement, so a gift row can still show face
            // images.
            contentTv.text = EmojiUtil.parseFaceMsg(context, sb)
            holder.findViewById(R.id.itemHeader).visibility = View.GONE
            return
        }
        // Rows are recycled and a gift row hides the avatar, so it has to be made visible again
        // here.
        holder.findViewById(R.id.itemHeader).visibility = View.VISIBLE
        val role = model.userRole
        val label = when (role) {
            "publisher", "presenter", "0" -> "讲师"
            "teacher", "assistant", "4" -> "助教"
            else -> ""
        }
        // For example, name "Ann", role "0" and message "hi" give "Ann讲师：hi", grey over the first
        // six characters, with the badge over "讲师".
        val sb = SpannableString("$userName$label：$message")
        sb.setSpan(ForegroundColorSpan(Color.parseColor("#ff999999")), 0, "$userName$label：".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        if (label.isNotEmpty()) {
            val color = if (label == "讲师") "#00c290" else "#ff9b00"
            // The badge fill and the text colour both follow the label, with one colour for
            // lecturers and another for assistants.
            contentTv.setTextColor(ContextCompat.getColor(context, if (label == "讲师") R.color.color_00c290 else R.color.color_ff9b00))
            sb.setSpan(RoundBackgroundColorSpan(Paint.Style.FILL, Color.parseColor("#ffffff"), Color.parseColor(color),
                    ToolUtils.dip2px(context, 10f), 4, 0, 8, 8, 4, 4),
                    userName.length, (userName + label).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            contentTv.setTextColor(ContextCompat.getColor(context, R.color.color_1A1A1A))
        }
        contentTv.text = EmojiUtil.parseFaceMsg(context, sb)
        // Falls back to the default avatar drawable when the avatar is null or empty.
        GlideImageLoader().displayCircleCrop(context,
                if (model.avatar != null && model.avatar.isNotEmpty()) model.avatar else R.drawable.icon_user_default_logo,
                holder.findViewById(R.id.itemHeader) as ImageView)
    }
}
