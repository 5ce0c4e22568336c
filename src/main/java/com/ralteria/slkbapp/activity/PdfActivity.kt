/*
 * Shows a PDF inside a pdf.js viewer page bundled in the app's assets, either from a local path
 * passed in the intent or after downloading the file with Aria. initView sets up the view's
 * settings and creates the wait dialog. initData reads the intent extras and either loads the
 * viewer at once or shows the dialog and starts a download into ToolUtils.getDir. The download URL
 * is kept in url. When the proxy listener reports a finished task, taskComplete matches it against
 * that URL, hides the dialog and points the viewer at the saved file.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.tencent.smtt.sdk.TbsReaderView
import kotlinx.android.synthetic.main.activity_pdf.*
import java.io.File

class PdfActivity : BaseActivity(), TbsReaderView.ReaderCallback {
    /**
     * Stays empty unless the url_path extra is given, so taskComplete acts only on a task whose
     * key equals this string.
     */
    private var url: String = ""

    override fun getContentView(): Int {
        return R.layout.activity_pdf
    }

    override fun initView() {
        setTitle("")
        isVisibleBack(true)
        // Created here and only shown later in initData; every use goes through ?. so a null
        // dialog is skipped rather than failing.
        customeDialog = CustomWaitDialog(this)
        //支持JavaScript
        val webSettings = pdfView.settings
        webSettings.javaScriptEnabled = true
        //允许访问文件 重要
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = true
        webSettings.allowUniversalAccessFromFileURLs = false

    }

    override fun initListener() {

    }

    override fun initData() {
        // The two extras are checked separately, so if both are present the local file is loaded
        // first and then the download still starts.
        if (intent.hasExtra("play_path")) {
            pdfView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://" + intent.getStringExtra("play_path"))
            val title = intent.getStringExtra("title")
            // The title extra must be present whenever play_path is; the !! throws otherwise.
            setTitle(title!!)
        }
        if (intent.hasExtra("url_path")) {
            // The dialog stays up until taskComplete dismisses it for the matching task, or until
            // onDestroy.
            customeDialog?.show()
            url = intent.getStringExtra("url_path")!!
            // Registering binds this activity as the listener through the proxy class, so
            // onTaskComplete can reach taskComplete; it happens before the download is created so
            // the completion is not missed.
            Aria.download(this).register()
            // The branch only picks the saved file name, always prefixed with the current
            // millisecond time so repeated downloads of one URL get distinct files: a name ending
            // in "pdf" is kept whole, a last segment with ".pdf" followed by more text is cut
            // after ".pdf", and anything else becomes the timestamp plus ".pdf".
            if (url.endsWith("pdf")) {
                // For ".../docs/a.pdf" at time 1234 the file is "1234a.pdf". The test is
                // endsWith("pdf") with no dot, so ".../getpdf" also lands here and is saved as
                // "1234getpdf".
                Aria.download(this)
                    .load(url)
                    .setFilePath(
                        File(
                            ToolUtils.getDir(this),
                            System.currentTimeMillis().toString() + url.substring(
                                url.lastIndexOf("/") + 1,
                                url.length
                            )
                        ).absolutePath
                    )
                    .create()
            } else if (url.lastIndexOf(".pdf") > url.lastIndexOf("/")) {
                // The last URL segment has ".pdf" but something follows it. The name is cut just after the last
                // ".pdf", so ".../a.pdf?t=1" at 1234 is saved as "1234a.pdf".
                Aria.download(this)
                    .load(url)
                    .setFilePath(
                        File(
                            ToolUtils.getDir(this),
                            System.currentTimeMillis().toString() + url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".pdf") + 4)
                        ).absolutePath
                    )
                    .create()
            } else {
                // The last URL segment has no ".pdf", so the name is the timestamp plus ".pdf", for example
                // "1234.pdf".
                Aria.download(this)
                    .load(url)
                    .setFilePath(
                        File(
                            ToolUtils.getDir(this),
                            System.currentTimeMillis().toString() + ".pdf"
                        ).absolutePath
                    ) //设置文件保存的完整路径
                    .create()  //创建并启动下载
            }
            val title = intent.getStringExtra("title")
            // As in the local-file case, a missing title extra makes the !! throw.
            setTitle(title!!)
        }
    }

    // Called by the download listener proxy once a download has finished
    fun taskComplete(task: DownloadTask) {
        // Any other task reported to this listener, whose key differs from the stored url, is
        // ignored, and so is every task when no url_path was given and url is still empty.
        if (url == task.key) {
            // The dialog and the view are changed on the UI thread, because the callback thread is
            // not assumed to be the main one.
            runOnUiThread {
                customeDialog?.dismiss()
                // task.filePath is the path that initData passed to setFilePath, so the viewer
                // opens the freshly saved copy.
                pdfView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://" + task.filePath)
            }
        }
    }

    override fun onDestroy() {
        // Dismissing first keeps the wait dialog from being left attached if the activity closes
        // before the download finishes.
        customeDialog?.dismiss()
        super.onDestroy()

    }

    override fun onClick(p0: View?) {
    }


    override fun onCallBackAction(action: Int?, first: Any?, second: Any?) {
    }

    /**
     * Holds the single wait dialog shared by initView, initData, taskComplete and onDestroy.
     */
    private var customeDialog: CustomWaitDialog? = null

    private fun edit_ee4e0dbb_b795_48cd_8d78_5a7fd714fb2d(): String {
        return "/**\n     * \u83b7\u53d6\u7528\u6237\u5269\u4f59\u4e92\u52a8\u673a\u4f1a\n     */\n    private fun getUserInteractNumber() {\n        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)\n                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {\n                        if (baseBean != null && baseBean.code == 0) {\n                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {\n                                0\n                            } else {\n                                baseBean.data.toInt()\n                            }\n                            numberTv.text = ToolUtils.fromHtml(\"\u5269\u4f59\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\uff1a<font color='#ed470b'>\u6b21</font>\")\n                        }\n                        getSkuForInteract()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        getSkuForInteract()\n                    }\n                })\n    }\n\n\n    /*** \u9009\u4e2d\u65e5\u5386\u540e\u7edf\u4e00\u5904\u7406*/\n    fun selectCourse(courseBean: WeekBean.DataBean) {\n        //\u662f\u5426\u5df2\u8fc7\u671f\n        isOverdue = courseBean.status != null && courseBean.status == \"6\"\n        if (courseBean.status != null && courseBean.status == \"2\") {\n            //\u5373\u5c06\u5f00\u62a2\n            countDownLl.visibility = View.VISIBLE\n            courseRv.visibility = View.GONE\n            emptyLl.visibility = View.GONE\n            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else \"\"\n            //\u5012\u8ba1\u65f6\n            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, \"yyyy-MM-dd HH:mm:ss\") -\n                    App.instance.getTime()\n            initTimer()\n        } else {\n            countDownLl.visibility = View.GONE\n            courseRv.visibility = View.VISIBLE\n            getDayLesListInfo(courseBean.day)\n            allTime = 0L\n            if (countDownTimer != null) {\n                countDownTimer!!.cancel()\n                mHandler?.removeMessages(1)\n            }\n        }\n\n    }\n\n    fun initTimer() {\n        if (countDownTimer != null) {\n            countDownTimer!!.cancel()\n            mHandler?.removeMessages(1)\n        }\n        countDownTimer = object : CountDownTimer(allTime, 1000) {\n            override fun onFinish() {\n\n            }\n\n            override fun onTick(millisUntilFinished: Long) {\n                mHandler?.sendEmptyMessage(1)\n            }\n\n        }\n        countDownTimer!!.start()\n    }\n\n    /**\n     *\u8865\u8bfe\u901a\u77e5\u9884\u7ea6\u89c4\u5219\n     */\n    private fun showRuleDialog(title: String, content: String) {\n        if (ruleDialog != null && ruleDialog!!.isVisible) {\n            return\n        }\n        ruleDialog = SubscribeRuleFragment().newInstance(title, content)\n        ruleDialog!!.show(supportFragmentManager, \"ruleDialog\")\n    }\n\n    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {\n        runOnUiThread {\n            if (calendar!!.hasScheme() && isClick) {\n                allLl.visibility = View.GONE\n                var month = if (calendar?.month!! < 10) \"0\" + calendar?.month.toString() else calendar?.month.toString()\n                var day = if (calendar?.day!! < 10) \"0\" + calendar?.day.toString() else calendar?.day.toString()\n                //\u9009\u4e2d\u9879\n                var position = 0\n                for (i in dateList!!.indices) {\n                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + \"-\" + month + \"-\" + day)\n                    if (dateList!![i].isCheck) {\n                        position = i\n                    }\n                }\n                dateAdapter!!.notifyDataSetChanged()\n                selectCourse(dateList!![position])\n                cardRv.scrollToPosition(position)\n            }\n        }\n    }\n\n    override fun onCalendarOutOfRange(calendar: Calendar?) {\n\n    }\n\n    /**\n     * \u63a5\u53e3--\u67e5\u8be2\u5c0f\u73ed\u8bfe\u662f\u5426\u53ef\u4ee5\u9884\u7ea6\n     */\n    private fun getSkuForInteract() {\n        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)\n                .compose(this.bindToLifecycle<RespQueuingBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: RespQueuingBean?) {\n                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData\n                        //\u4e00\u5929\u63d0\u793a\u4e00\u6b21\n                        if (SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\") != null &&\n                                SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\")\n                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {\n                            //\u4e0d\u5f39\u7a97\n                        } else {\n                            if (canInteract) {\n                                //\u5f39\u7a97\n                                SPUtils.setStringPreferences(this@InterviewClassActivity, \"jswApp\", \"interview_time\", ToolUtils.dateToStr(Date(App.instance.getTime())))\n                                dialogType = 5\n                                showInteractDialog(\"\u60a8\u7684\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\u5269\u4f59<font color='#ed470b'>\$</font>\u6b21<p></p>\u8bf7\u8c28\u614e\u9009\u62e9\u9884\u7ea6\u8bfe\u7a0b\", \"\", \"\",\n                                        \"\u7a0d\u540e\u518d\u7ea6\", \"\u6211\u5df2\u77e5\u6653\", R.color.color_666666, R.color.color_ed470b, false, \"\")\n                            }\n                        }\n\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        canInteract = false\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n                })\n    }\n\n    override fun onMonthChange(year: Int, month: Int) {\n        dateTv.text = year.toString() + \"\u5e74\" + month.toString() + \"\u6708\"\n    }"
    }
}
