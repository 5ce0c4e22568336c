/*
 * Shows one news item's detail screen: it reads the item id and title from the launching intent,
 * marks the praise state from the app-wide praised list, and fetches the item through
 * RetrofitFactory on an RxJava chain tied to the activity lifecycle. A successful response fills
 * the title, time, read and praise views, renders the HTML body in descriptionWeb and posts a
 * ReadNumRefreshEvent. A praise tap updates the views locally, records the id, posts
 * NewsPraiseEvent and sends the praise request. A share tap first asks MPermissionUtils for
 * storage permissions, then loads a thumbnail with Glide before opening ChooseShareWindow, and
 * Umeng reports the share outcome back through this activity's UMShareListener methods.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.graphics.Bitmap
import android.os.Build
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespNewsDetailBean
import com.ralteria.slkbapp.events.NewsPraiseEvent
import com.ralteria.slkbapp.events.ReadNumRefreshEvent
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_news_detail.*

import org.greenrobot.eventbus.EventBus

class NewsDetailActivity : BaseActivity(), AdapterView.OnItemClickListener, UMShareListener {


    /**
     * Praise count shown on screen. getDetail seeds it from the server's praiseTotal string, and
     * each praise tap adds one to it.
     */
    var praiseNum = 0
    /**
     * WeChat API handle, created and registered in initView.
     */
    private var msgApi: IWXAPI? = null
    override fun getContentView(): Int {
        return R.layout.activity_news_detail
    }

    override fun initView() {
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("YOUR_WECHAT_APP_ID")
        setTitle("资讯详情")
        isVisibleBack(true, 0, this)
        isVisibleRight(true, R.drawable.icon_share, this)
    }

    override fun initListener() {
        bottomPraiseLl.setOnClickListener(this)
        // Both ll_right and rightIv are routed to onClick, which opens the same
        // permission-then-share flow for each; only the analytics event differs.
        findViewById<LinearLayout>(R.id.ll_right).setOnClickListener(this)
    }

    /**
     * Stays empty when the intent carries no "id" extra, and that empty string is then sent in the
     * detail and praise requests and in the share link.
     */
    var id = ""
    var shareTitle = ""
    override fun initData() {
        if (intent.hasExtra("id")) {
            // hasExtra only proves the key exists, so an extra stored as null would make the !!
            // throw here.
            id = intent.getStringExtra("id")!!
        }
        if (intent.hasExtra("title")) {
            shareTitle = intent.getStringExtra("title")!!
        }
        // A match only switches the icon and text colour to the praised look. praiseNum is left at
        // zero until getDetail fills it.
        if (App.instance.newsPraiseList != null && App.instance.newsPraiseList.size > 0) {
            for (str: String in App.instance.newsPraiseList) {
                if (str == id) {
                    praiseIv.setImageResource(R.drawable.icon_news_detail_praise_check)
                    bottomPraiseTv.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                }
            }
        }
        getDetail()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_right -> {
                val params = HashMap<String, String>()
                params["tagName"] = shareTitle
                params["mid"] = id
                MobclickAgent.onEvent(this, "event076", params)
                // This branch logs event076 and then opens the share popup once both storage
                // permissions are granted.
                MPermissionUtils.requestPermissionsResult(this, 3, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showSharePop()
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(this@NewsDetailActivity, "开启相机、获取手机信息、读写手机存储")
                    }
                })
            }
            // Nothing here checks whether the item is already praised. Each tap appends the id to
            // the shared list again, sends another request and adds one to the count.
            R.id.bottomPraiseLl -> {
                val map = HashMap<String, String>()
                map["tagName"] = shareTitle
                map["mid"] = id
                MobclickAgent.onEvent(this, "event078", map)
                setPraise()
                praiseIv.setImageResource(R.drawable.icon_news_detail_praise_check)
                bottomPraiseTv.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                // For example, a server praiseTotal of "12" gives praiseNum 12, and one tap makes
                // it 13, shown as "13" in bottomPraiseTv and with the praise suffix in praiseTv.
                praiseNum++
                praiseTv.text = praiseNum.toString() + "点赞"
                bottomPraiseTv.text = praiseNum.toString()
            }
            // Same permission and share flow as ll_right, but it logs event077 instead of
            // event076.
            R.id.rightIv -> {
                val map = HashMap<String, String>()
                map["tagName"] = shareTitle
                map["mid"] = id
                MobclickAgent.onEvent(this, "event077", map)
                // Request code 3 is shared with the ll_right branch. The result reaches this
                // listener only because onRequestPermissionsResult forwards it to
                // MPermissionUtils.
                MPermissionUtils.requestPermissionsResult(this, 3, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showSharePop()

                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(this@NewsDetailActivity, "开启相机、获取手机信息、读写手机存储")
                    }

                })

            }

        }
    }

    /**
     * bindToLifecycle drops the subscription when the activity's lifecycle ends. The request runs
     * on the io scheduler and onSuccess runs on the main thread, where the views can be changed.
     */
    private fun getDetail() {
        RetrofitFactory.getFactory().createService().getCmsConsult(id).compose(bindToLifecycle<RespNewsDetailBean>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespNewsDetailBean>(this) {
                    override fun onSuccess(t: RespNewsDetailBean?) {
                        t?.let {
                            // Views change only when code is 0 and data is present. Any other
                            // response, or a null body, leaves the screen as it is, and
                            // refreshLayout is made visible only on this path.
                            if (it.code == 0 && it.data != null) {
                                // toIntOrNull turns a null or non-numeric praiseTotal into 0,
                                // while the text views below show the raw string.
                                praiseNum = it.data.praiseTotal?.toIntOrNull() ?: 0
                                titleTv.text = if (it.data.title != null)
                                    it.data.title
                                else
                                    ""
                                timeTv.text = if (it.data.lastUpdateDate != null)
                                    it.data.lastUpdateDate
                                else
                                    ""
                                readTv.text = if (it.data.readTotal != null)
                                    it.data.readTotal + "人阅读"
                                else
                                    "0人阅读"
                                // Sends the read count together with the item id so other
                                // subscribers can update their copy of this item. A missing
                                // readTotal is sent as "0".
                                EventBus.getDefault().post(ReadNumRefreshEvent(if (it.data.readTotal != null)
                                    it.data.readTotal
                                else
                                    "0", id))
                                praiseTv.text = if (it.data.praiseTotal != null)
                                    it.data.praiseTotal + "点赞"
                                else
                                    "0点赞"
                                bottomPraiseTv.text = if (it.data.praiseTotal != null)
                                    it.data.praiseTotal
                                else
                                    "0"
                                // The body is passed through ToolUtils.getNewContent and loaded as
                                // inline HTML with no base URL, so relative links in it have
                                // nothing to resolve against.
                                descriptionWeb.loadDataWithBaseURL(null, ToolUtils.getNewContent(it.data.descDetail), "text/html", "utf-8", null)
                                // These settings are changed after loadDataWithBaseURL has been
                                // called, so they take effect for whatever the WebView renders
                                // from then on.
                                descriptionWeb.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                                descriptionWeb.settings.setSupportZoom(true)
                                descriptionWeb.settings.javaScriptEnabled = true
                                descriptionWeb.settings.domStorageEnabled = true //webView启用DOM storage
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // On API 21 and above, this lets the inline page load http
                                    // resources even from an https context. Older versions skip
                                    // this setting.
                                    descriptionWeb.getSettings().mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                                }
                                descriptionWeb.isDrawingCacheEnabled = false
                                descriptionWeb.setBackgroundColor(ContextCompat.getColor(App.instance, R.color.white))
                                descriptionWeb.setBackgroundResource(R.color.white)
                                refreshLayout.visibility = View.VISIBLE
                            }
                        }
                    }


                    // Failures are not handled in this class. The screen keeps its initial state
                    // and refreshLayout keeps whatever visibility the layout gave it.
                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    /**
     * The local list and the NewsPraiseEvent are updated before the request is sent and regardless
     * of its outcome, because both callbacks are empty.
     */
    private fun setPraise() {
        App.instance.newsPraiseList.add(id)
        EventBus.getDefault().post(NewsPraiseEvent())
        RetrofitFactory.getFactory().createService().updateCmsConsultPraise(id).compose(bindToLifecycle<RespBaseInfo>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {

                    }


                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {


    }

    /**
     * Kept as a field so showSharePop can tell whether a popup is already up, and so onDestroy can
     * dismiss it.
     */
    var popWindow: ChooseShareWindow? = null

    /**
     * Builds a web share for this item's id, with a fixed title and shareTitle as the description.
     * The popup is created only inside Glide's callback, after the thumbnail bitmap has loaded.
     */
    private fun showSharePop() {
        val share_url = "https://h5.example/#/newsdetail?id=$id"
        val web = UMWeb(share_url)
        web.title = "这个对你很有帮助，不容错过哦～"
        web.description = shareTitle
        var miniThumb: UMImage? = null

        Glide.with(this).asBitmap().load(R.drawable.icon_share_one).into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The thumbnail is built from bytes that ToolUtils.bitmap2Bytes makes from the
                // loaded drawable.
                miniThumb = UMImage(this@NewsDetailActivity, ToolUtils.bitmap2Bytes(resource, 32))
                web.setThumb(miniThumb)
                // Repeated share taps can each start a Glide load. This check keeps a later
                // callback from opening a second popup while one is showing.
                if (popWindow != null && popWindow!!.isShowing) {
                    return
                }
                popWindow = ChooseShareWindow(this@NewsDetailActivity, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when (v?.id) {
                            R.id.ll_microblog -> {
                                popWindow?.dismiss()
                            }
                            // This option sends the UMWeb to a WeChat chat, and the outcome is
                            // reported to this activity's onResult, onCancel or onError.
                            R.id.ll_sendWxFriend -> {
                                ShareAction(this@NewsDetailActivity).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                                        .withMedia(web)
                                        .setCallback(this@NewsDetailActivity)//回调监听器
                                        .share()
                                popWindow?.dismiss()
                            }
                            R.id.ll_wxCircleFriends -> {
                                popWindow?.dismiss()
                            }
                        }
                    }

                })
                if (popWindow != null) {
                    // Centred on ll_parent and moved up by the navigation bar height that
                    // ToolUtils reports for this activity.
                    popWindow?.showAtLocation(findViewById<RelativeLayout>(R.id.ll_parent), Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this@NewsDetailActivity))
                }
            }

        })


    }

    /**
     * The forwarding call is what lets MPermissionUtils invoke the granted or denied listener
     * passed in onClick.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    override fun onStart(p0: SHARE_MEDIA?) {

    }

    /**
     * Called by Umeng once the share completes, and shows a short toast.
     */
    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        // Hides any soft keyboard through ll_parent before showing the cancel toast.
        ToolUtils.HideKeyboard(findViewById<RelativeLayout>(R.id.ll_parent))
        ToastUtil.showShort(this, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtil.showShort(this, "分享失败")
    }


    /**
     * Dismisses a popup that is still showing, which would otherwise stay attached to a destroyed
     * window, and then destroys the WebView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow?.dismiss()
        }
        if (descriptionWeb != null)
            descriptionWeb.destroy()
    }
}
