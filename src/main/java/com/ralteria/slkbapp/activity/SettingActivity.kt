/*
 * Builds a settings screen whose rows each open another screen, a system settings page, an app
 * store page or a confirm popup, all dispatched through one onClick switch on the clicked view's
 * id. initListener registers the activity as the click listener for every row. initData fills in
 * the version label, the cache size and an update marker once, and onResume refreshes the
 * notification status each time the screen comes back to the front. Two ChooseNormalWindow popups,
 * one for clearing the cache and one for logging out, are kept in fields so their own click
 * handlers and onDestroy can dismiss them. Logging out sends a server request with the current
 * token, then blanks the session held on App and in stored preferences, posts LoginOutEvent and
 * closes the screen.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideCacheUtil
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.events.LoginOutEvent
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.tencent.bugly.beta.Beta

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

@Suppress("DEPRECATION")
class SettingActivity :BaseActivity(), View.OnClickListener{


    /**
     * Both popups are kept as fields so that their click handlers and onDestroy can dismiss them.
     * Each call to showSureOrCancelPop or showExitPop builds a new window and overwrites the
     * matching field.
     */
    var popWindow: ChooseNormalWindow? = null
    private var exitPopWindow: ChooseNormalWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_setting
    }


    override fun initView() {
        setTitle("设置")
        isVisibleBack(true,0)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.messageRl).setOnClickListener(this)
        //缓存设置
        findViewById<RelativeLayout>(R.id.cacheSettingRl).setOnClickListener(this)
        //清除缓存
        findViewById<RelativeLayout>(R.id.clearCacheRl).setOnClickListener(this)
        //关于
        findViewById<RelativeLayout>(R.id.aboutRl).setOnClickListener(this)
        //五星好评
        findViewById<RelativeLayout>(R.id.goodReviewRl).setOnClickListener(this)
        //关注微信公众号
        findViewById<RelativeLayout>(R.id.followRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.versionRl).setOnClickListener(this)
        //退出登录
        findViewById<TextView>(R.id.loginOutTv).setOnClickListener(this)
        //公司信息
        findViewById<RelativeLayout>(R.id.companyInfoRl).setOnClickListener(this)
        //隐私协议
        findViewById<RelativeLayout>(R.id.privateProtocolRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userAgreementRl).setOnClickListener(this)

    }

    override fun initData() {
        // The label is "V" followed by whatever ToolUtils.packageName returns for this context.
        findViewById<TextView>(R.id.versionNumTv).text="V${ToolUtils.packageName(this)}"
        val cache = externalCacheDir
        // The displayed size is built from two parts: the external cache directory and the Glide
        // image cache size. ToolUtils.getCacheSize combines and formats them.
        val dicacheSize = GlideCacheUtil.getInstance().getCacheSize(this)
        findViewById<TextView>(R.id.cacheNumTv).text= ToolUtils.getCacheSize(cache,dicacheSize)
        //有新版本时显示更新标记
        if(Beta.getUpgradeInfo() != null){
            val appNewVersionCode = Beta.getUpgradeInfo().versionCode
            val versionCode = ToolUtils.getAppVersion(this)
            // The update marker appears only when the upgrade info's versionCode is strictly
            // greater than the installed one. For example, 12 against 11 shows it, while 11
            // against 11 leaves it hidden.
            if(appNewVersionCode > versionCode){
                findViewById<ImageView>(R.id.updateIv).visibility = View.VISIBLE
            }
        }

    }

    override fun onResume() {
        super.onResume()

        // This check runs in onResume rather than initData. That way, after the user returns from
        // the system notification page opened by gotoSet, the label shows the new state.
        if(ToolUtils.isNotificationEnabled(this)){
            findViewById<TextView>(R.id.messageTv).text = "已开启"
        }else{
            findViewById<TextView>(R.id.messageTv).text = "未开启"
        }
    }

    override fun onClick(view: View?) {

        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (view?.id) {
            R.id.messageRl -> gotoSet()
        R.id.cacheSettingRl -> startActivity(Intent(this,SettingCacheActivity::class.java))
        R.id.clearCacheRl -> showSureOrCancelPop()
        R.id.companyInfoRl -> startActivity(Intent(this, CompanyInformationActivity::class.java))
            R.id.goodReviewRl -> {
                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.data = Uri.parse("market://details?id=$packageName")
                // Checking resolveActivity first avoids starting an intent that no installed app
                // can handle. On a device without an app store, a toast is shown instead.
                if (marketIntent.resolveActivity(packageManager) != null) {
                    startActivity(marketIntent)
                } else {
                    Toast.makeText(this, "您的系统中没有安装应用市场", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.followRl -> startActivity(Intent(this,WechatLearningActivity::class.java))
            R.id.loginOutTv -> {
                showExitPop("您确认退出吗？",false)
            }
            R.id.versionRl-> {
                //检查更新
                try {
                    // Any exception from the upgrade check is caught and printed, so tapping the
                    // version row cannot crash the screen.
                    Beta.checkUpgrade()
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
            R.id.aboutRl -> {
            // The About page loads a remote web address in WebsActivity. The privacy and user
            // agreement pages below load bundled asset files through the same "title" and "webUrl"
            // extras.
            startActivity(Intent(this, WebsActivity::class.java)
            .putExtra("title", "关于我们")
                .putExtra("webUrl", "https://h5.example-school.example/static/common/company.html"))
        }
            R.id.privateProtocolRl -> {
                //隐私政策
                startActivity(Intent(this, WebsActivity::class.java)
                    .putExtra("title", "隐私政策")
                    .putExtra("webUrl", "file:///android_asset/PrivacyProtocol.html"))
            }
            R.id.userAgreementRl -> {
                //用户协议
                startActivity(Intent(this, WebsActivity::class.java)
                    .putExtra("title", "用户协议")
                    .putExtra("webUrl", "file:///android_asset/UserAgreement.html"))
            }
        }
    }


    fun gotoSet(){
        /*  对版本的适配
         * android 4.4及以下可以直接通过包名跳到应用详情，不能跳通知栏设置
         * android 5.0至android 7.1可以直接跳通知栏设置
         * android 8.0以上可以直接跳到应用的通知栏设置
         */
        val intent = Intent()
        // The settings intent is chosen by SDK level. On 26 and above, it opens the app
        // notification page with the APP_PACKAGE extra. On 21 to 25, it uses the same action with
        // "app_package" and "app_uid". Below 21, it opens the app details page through a
        // "package:" URI.
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.1
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        } else {
            // 其他
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
        }
        // FLAG_ACTIVITY_NEW_TASK starts the system settings screen in its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)

    }


    /**
     * The popup's own listener handles both buttons: leftTv only dismisses, and rightTv performs
     * the logout. The popup is shown centred over the allLl layout.
     */
    fun showExitPop(title:String,isAlone:Boolean) {
        exitPopWindow = ChooseNormalWindow(this,title,"取消",ContextCompat.getColor(this, R.color.color_666666),
            "确定",ContextCompat.getColor(this, R.color.color_ed470b),isAlone,
            object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // The non-null assertion assumes the popup always passes the tapped view.
                    when (v!!.id) {
                        R.id.leftTv -> {
                            exitPopWindow?.dismiss()
                        }
                        R.id.rightTv -> {
                            // 先用当前 token 通知服务端退出，再清除本地登录信息
                            loginOut()
                            App.getInstance().token = ""
                            App.getInstance().ccToken = ""
                            App.getInstance().user = null
                            // Subscribers to LoginOutEvent are notified once the in-memory token,
                            // ccToken, user and praise list on App have been cleared.
                            EventBus.getDefault().post(LoginOutEvent())
                            App.getInstance().newsPraiseList.clear()
                            // Each stored session value under the "jswApp" preferences is
                            // overwritten with an empty string, so the saved copies match the
                            // cleared in-memory state.
                            SPUtils.setStringPreferences(this@SettingActivity, "jswApp", "user", "")
                            SPUtils.setStringPreferences(this@SettingActivity, "jswApp", "token", "")
                            SPUtils.setStringPreferences(this@SettingActivity, "jswApp", "ccToken", "")
                            SPUtils.setStringPreferences(this@SettingActivity, "jswApp", "guideId", "")
                            SPUtils.setStringPreferences(this@SettingActivity, "jswApp", "refreshToken", "")
                            SPUtils.setStringPreferences(this@SettingActivity, "jswApp", "exam_subject_id", "")
                            SPUtils.setStringPreferences(this@SettingActivity, "jswApp", "exam_subject_name", "")
                            SPUtils.setStringPreferences(this@SettingActivity, "jswApp", "interview_time", "")
                            exitPopWindow?.dismiss()
                            // The activity finishes right after the popup is dismissed. Per the
                            // comment in loginOut, this does not stop the pending logout request.
                            finish()
                        }
                    }
                }
            })
        exitPopWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl),Gravity.CENTER,0,0)
    }

    private fun loginOut(){

        // The token is read here, when the request is built, so the caller can clear App.token
        // right after this returns and the server still gets the old one. The request is not bound
        // to this activity's lifecycle, so finishing right after does not cancel it, and both
        // result callbacks do nothing.
        RetrofitFactory.getFactory()
            .createService()
            .loginOut(App.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo?>(this) {
                override fun onSuccess(t: RespBaseInfo?) {

                }

                override fun onFail(e: ApiException?) {

                }
            })
    }


    private fun showSureOrCancelPop() {
        popWindow = ChooseNormalWindow(this,"确认清除缓存吗？\n(本操作仅清除系统临时缓存，手动离线的文件请到离线中心删除)","取消",ContextCompat.getColor(this, R.color.color_666666),
            "确认清除",ContextCompat.getColor(this, R.color.color_ed470b), false,
            object : View.OnClickListener {
                override fun onClick(v: View?) {

                    when (v!!.id) {
                        R.id.leftTv -> {
                            popWindow?.dismiss()
                        }
                        R.id.rightTv -> {
                            // Clearing only happens inside the granted callback, after both
                            // storage permissions are held. Request code 7 is the code under which
                            // MPermissionUtils tracks this request.
                            MPermissionUtils.requestPermissionsResult(
                                this@SettingActivity, 7,
                                arrayOf( Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                                object : MPermissionUtils.OnPermissionListener {
                                    override fun onPermissionGranted() {
                                        // The clearing and the label and popup updates are posted
                                        // to the UI thread, because they touch views.
                                        runOnUiThread {
                                            //缓存
                                            ToolUtils.cleanInternalCache(this@SettingActivity)
                                            GlideCacheUtil.getInstance().clearImageAllCache(this@SettingActivity)
                                            // The label is set straight to "0B" instead of being
                                            // measured again with ToolUtils.getCacheSize.
                                            findViewById<TextView>(R.id.cacheNumTv).text = "0B"
                                            popWindow?.dismiss()

                                        }
                                    }

                                     override fun onPermissionDenied() {
                                         // On denial, nothing is cleared and the popup stays open.
                                         // Only a tips dialog about storage access is shown.
                                         MPermissionUtils.showTipsDialog(this@SettingActivity,stringResId = "读写手机存储")
                                    }
                                })

                        }

                    }
                }
            })
        popWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl),Gravity.CENTER,0,0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        // System permission results are forwarded to MPermissionUtils. The granted or denied
        // callback registered in showSureOrCancelPop depends on this forwarding.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //回调方法中处理
        MPermissionUtils.onRequestPermissionsResult(requestCode,  permissions, grantResults)
    }


    override fun onDestroy() {
        // Any popup still showing is dismissed before super.onDestroy, so no popup stays attached
        // to the destroyed activity's window.
        if(popWindow!=null){
            if(popWindow!!.isShowing){
                popWindow?.dismiss()
            }
        }
        if(exitPopWindow!=null){
            if(exitPopWindow!!.isShowing){
                exitPopWindow?.dismiss()
            }
        }
        super.onDestroy()
    }
}
