/*
 * The page registers with EventBus in initView and unregisters in onDestroy. While it is alive, an
 * UpdatePhoneEvent closes it. oldSign from the first step is forwarded unchanged to the code page.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.UpdatePhoneEvent
import com.ralteria.slkbapp.utils.ToolUtils
import kotlinx.android.synthetic.main.activity_change_phone.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 更换手机号第二步：原手机号验证后（oldSign）输入新手机号，到验证码页（type 5）验证并修改；修改成功后关闭。
 */
class ChangePhoneActivity : BaseActivity() {

    private var oldSign = ""

    override fun getContentView(): Int = R.layout.activity_change_phone

    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("更换手机号")
        isVisibleBack(true)
    }

    override fun initListener() {
        nextTv.setOnClickListener(this)
    }

    override fun initData() {
        oldSign = intent.getStringExtra("oldSign") ?: ""
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.nextTv) {
            val phone = phoneEt.text.toString().trim()
            // Needs exactly 11 digits starting with 1 after trimming. For example, "12345678901"
            // passes, while a 10-digit or 2-prefixed number is rejected.
            if (!phone.matches(Regex("1\\d{10}"))) {
                toast("请输入正确的手机号")
                return
            }
            // The keyboard is hidden before navigating so it does not stay over the next page.
            ToolUtils.HideKeyboard(phoneEt)
            ARouter.getInstance().build("/app/login/IdentifyingCodeActivity")
                    .withString("phone", phone)
                    .withInt("type", 5)
                    .withString("oldSign", oldSign)
                    .navigation()
        }
    }

    /**
     * 新手机号修改成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePhoneEvent(event: UpdatePhoneEvent) {
        finish()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering events to the
        // finished activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
