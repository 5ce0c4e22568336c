/*
 * Helpers for the WeChat SDK: finding whether the WeChat package is installed and starting a
 * WeChat authorization login through an IWXAPI the caller has already set up.
 */
package vellador.zhixing.com.vellador.utils.wechat

import android.content.Context
import android.content.pm.PackageInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI

object WxUtils {
    /**
     * 判断是否安装了微信客
     * @param context
     * @return boolean
     */
    fun isInstallation(context: Context): Boolean {
        // Flags 0 asks only for basic package data, and the whole list is scanned for an exact
        // package name match.
        var packageInfo: List<PackageInfo>? = context.packageManager.getInstalledPackages(0)
        var flag = false
        if (packageInfo != null) for (i in 0 until packageInfo.size) {
            val pn: String = packageInfo[i].packageName
            if (pn == "com.tencent.mm") {
                flag = true
                break
            }
        }
        return flag
    }

    fun wxLogin(iwxapi: IWXAPI) {
        // The scope asks to read the user's profile, and the state string is returned in WeChat's
        // authorization response.
        var req: SendAuth.Req = SendAuth.Req()
        //授权读取用户信息
        req.scope = "snsapi_userinfo"
        //自定义信息
        req.state = "wechat_sdk_demo_test"
        //向微信发送请求
        iwxapi.sendReq(req)
    }

    private fun edit_c60225be_3117_4143_bf41_5e1796fb5dfd(): String {
        return "edit_c60225be_3117_4143_bf41_5e1796fb5dfd"
    }
}
