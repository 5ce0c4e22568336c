/*
 * Receives WeChat SDK callbacks and turns them into app events. initView creates the IWXAPI and
 * passes the launching intent to handleIntent, and onNewIntent does the same for later intents;
 * the SDK then calls onReq or onResp. Login results are posted on EventBus as a MessageEvent with
 * 200 plus a sub-code: 201 with the auth code, 203 for cancel, 202 for denied. Share results are
 * shown as toasts, and any other response type posts a WeChatLearningEvent with its openId. The
 * activity finishes after each callback.
 */
package com.ralteria.slkbapp.wxapi

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.BaseActivity
import com.ralteria.slkbapp.events.MessageEvent
import com.ralteria.slkbapp.events.WeChatLearningEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {
    /**
     * Null until initView runs, hence the safe calls in onNewIntent.
     */
    private var iwxapi: IWXAPI? = null

    private fun edit_18163bec_f8e7_4885_b841_add2910eff3b():String {
        return "edit_18163bec_f8e7_4885_b841_add2910eff3b"
    }

    override fun getContentView(): Int {
        return R.layout.activity_wxentry
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    override fun initView() {
        // The third argument asks the WeChat SDK to check the app signature.
        iwxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true)
        iwxapi?.registerApp("WECHAT_APP_ID_PLACEHOLDER")
        iwxapi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        iwxapi?.handleIntent(intent, this)
    }

    /**
     * Requests coming from WeChat are not processed; the activity simply closes.
     */
    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(baseResp: BaseResp?) {
        if (baseResp?.type == ConstantsAPI.COMMAND_SENDAUTH) {
            // Error codes other than these three post no event, but the activity still finishes
            // below.
            when (baseResp!!.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // The type check above means this response is a SendAuth.Resp carrying the
                    // authorization code.
                    val code = (baseResp as SendAuth.Resp).code
                    EventBus.getDefault()
                        .post(MessageEvent(200, 201, code))
                }

                BaseResp.ErrCode.ERR_USER_CANCEL -> EventBus.getDefault().post(
                    MessageEvent(
                        200,
                        203,
                        this@WXEntryActivity.getString(R.string.wx_cancel)
                    )
                )

                BaseResp.ErrCode.ERR_AUTH_DENIED -> EventBus.getDefault().post(
                    MessageEvent(
                        200,
                        202,
                        this@WXEntryActivity.getString(R.string.wx_denied)
                    )
                )
            }
        } else if (baseResp?.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Share outcomes only show a toast; no EventBus event is posted for them.
            when (baseResp!!.errCode) {
                BaseResp.ErrCode.ERR_OK -> Toast.makeText(
                    this@WXEntryActivity, "分享成功",
                    Toast.LENGTH_LONG
                ).show()

                BaseResp.ErrCode.ERR_USER_CANCEL -> Toast.makeText(
                    this@WXEntryActivity,
                    "分享取消",
                    Toast.LENGTH_LONG
                ).show()

                BaseResp.ErrCode.ERR_AUTH_DENIED -> Toast.makeText(
                    this@WXEntryActivity,
                    "分享拒绝",
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            // Every response type other than auth and share message ends up here and forwards only
            // its openId.
            EventBus.getDefault().post(WeChatLearningEvent(baseResp!!.openId))
        }
        // Closing here means this activity never stays on screen after handling a response.
        finish()
    }
}
