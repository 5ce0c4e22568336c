/*
 * examMonth comes from the caller and drives row highlighting; the adapter compares each row's
 * examDate with it at bind time. initData loads the dates once. A tap saves the tapped date on the
 * server and closes the page only after the server accepts it, returning the same string. A failed
 * save shows a toast and leaves the page open for another pick.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespCategoryTwoBean
import com.ralteria.slkbapp.entitys.RespDataBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_choose_exam_time.*

/**
 * 考试时间设置：列出当前考试目标的考期（listExamDateByTagId），选中一个后保存（updatExamDay），
 * 以 resultCode 1 和 EXAM_MONTH（"yyyy-MM" 或 "yyyy-MM-dd"）返回习题首页。
 */
class ChooseExamTimeActivity : BaseActivity(), AdapterView.OnItemClickListener {

    private val list = ArrayList<RespCategoryTwoBean.DataBean>()
    private var adapter: BaseRecyclerAdapter<RespCategoryTwoBean.DataBean>? = null
    // 当前的考期，"--" 表示还没有设置
    private var examMonth = "--"

    override fun getContentView(): Int = R.layout.activity_choose_exam_time

    override fun initView() {
        setTitle("考试时间设置")
        isVisibleBack(true)
        if (intent.hasExtra("EXAM_MONTH")) {
            examMonth = intent.getStringExtra("EXAM_MONTH") ?: "--"
        }
        timeRv.layoutManager = LinearLayoutManager(this)
        // Passing this makes onItemClick the row tap handler.
        adapter = object : BaseRecyclerAdapter<RespCategoryTwoBean.DataBean>(list, R.layout.item_exam_time, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespCategoryTwoBean.DataBean?, position: Int) {
                holder?.text(R.id.nameTv, model?.name ?: "")
                holder?.text(R.id.dateTv, model?.examDate ?: "")
                // A matching row gets the filled style with white text; every other row gets the
                // outlined style. Both branches set every attribute because rows are recycled.
                if (model?.examDate == examMonth) {
                    holder?.backgroundResource(R.id.timeLl, R.drawable.shape_ellipse_solid_ed470b_5dp)
                    holder?.textColorId(R.id.nameTv, R.color.white)
                    holder?.textColorId(R.id.dateTv, R.color.white)
                } else {
                    holder?.backgroundResource(R.id.timeLl, R.drawable.shape_ellipse_stroke_ffcccccc_5dp)
                    holder?.textColorId(R.id.nameTv, R.color.color_1A1A1A)
                    holder?.textColorId(R.id.dateTv, R.color.color_999999)
                }
            }
        }
        timeRv.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
        RetrofitFactory.getFactory().createService().listExamDateByTagId()
                .compose(bindToLifecycle<RespCategoryTwoBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespCategoryTwoBean>(this) {
                    override fun onSuccess(t: RespCategoryTwoBean?) {
                        // The list is cleared before the reply is checked, so a rejected or empty
                        // reply leaves no rows under the empty view.
                        list.clear()
                        if (t != null && t.code == 0 && !t.data.isNullOrEmpty()) {
                            list.addAll(t.data)
                            loadingLayout.showContent()
                        } else {
                            loadingLayout.showEmpty("当前考试目标暂无考期")
                        }
                        adapter?.refresh(list)
                    }

                    // On failure the list keeps whatever it held, and only the empty view is
                    // shown.
                    override fun onFail(e: ApiException?) {
                        loadingLayout.showEmpty("当前考试目标暂无考期")
                    }
                })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Rows without an examDate ignore taps and send no request.
        val examDate = list[position].examDate ?: return
        RetrofitFactory.getFactory().createService().updatExamDay(examDate)
                .compose(bindToLifecycle<RespDataBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespDataBean>(this) {
                    override fun onSuccess(t: RespDataBean?) {
                        if (t != null && t.code == 0) {
                            toast("考试时间已设定")
                            // The tapped date string is returned unchanged under EXAM_MONTH with
                            // result code 1.
                            setResult(1, Intent().putExtra("EXAM_MONTH", examDate))
                            finish()
                        } else {
                            // A rejected save shows the server's message or a fallback and keeps
                            // the page open.
                            toast(t?.message ?: "设置失败")
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        toast("设置失败")
                    }
                })
    }

    override fun onClick(v: View?) {
    }
}
