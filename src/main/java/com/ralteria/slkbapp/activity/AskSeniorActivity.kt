/*
 * Shows a banner and a list of school groups, and each group holds its own nested list of schools.
 * getSchoolList turns the response into at most two AskSchoolBean groups: recommended schools
 * first, then the remaining list. These groups are stored in askList, which backs the outer
 * adapter. Binding an outer row builds a fresh inner adapter over that group's schools. Tapping a
 * school routes to AskOnLineActivity with the school's id and name as extras, under the keys that
 * activity's syringe reads.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.AskSchoolBean
import com.ralteria.slkbapp.entitys.AskSchoolRespBean
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_ask_senior.*

class AskSeniorActivity : BaseActivity() {

    // Created in initView. The request callbacks use !!, so they rely on initView having run
    // first.
    private var askAdapter: BaseRecyclerAdapter<AskSchoolBean>? = null
    // Holds zero, one or two groups and is cleared before each request.
    private var askList = mutableListOf<AskSchoolBean>()
    override fun initImmersionBar() {
        super.initImmersionBar()
        // The ?. chain does nothing while mImmersionBar is null. Otherwise it sets dark status bar
        // text on the color_f7f7f7 background and applies both.
        mImmersionBar?.statusBarDarkFont(true)?.statusBarColor(R.color.color_f7f7f7)?.init()
    }

    override fun getContentView(): Int {
        return R.layout.activity_ask_senior
    }

    override fun initView() {
        setTitle("问学长")
        isVisibleBack(true)

        schoolRv.layoutManager = LinearLayoutManager(this)
        askAdapter = object : BaseRecyclerAdapter<AskSchoolBean>(askList, R.layout.item_ask_school, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: AskSchoolBean, position: Int) {
                // Only the last group shows its divider
                if (position == askList.size - 1) {
                    // Rows are recycled, so visibility is set both ways. With two groups, group 0
                    // hides the divider and group 1 shows it; a lone group shows it.
                    holder!!.findViewById<View>(R.id.dilverView).visibility = View.VISIBLE
                } else {
                    holder!!.findViewById<View>(R.id.dilverView).visibility = View.GONE
                }
                holder?.text(R.id.itemTitleTv, model.title)
                if (model.askBeanList != null && model.askBeanList.isNotEmpty()) {
                    // A new layout manager and inner adapter are made on every bind, so a recycled
                    // row always lists this group's schools and not those of an earlier one.
                    holder!!.findViewById<RecyclerView>(R.id.itemRv).layoutManager = LinearLayoutManager(this@AskSeniorActivity)
                    holder!!.findViewById<RecyclerView>(R.id.itemRv).adapter = object : BaseRecyclerAdapter<AskSchoolRespBean.AskBean>(model.askBeanList, R.layout.item_guide_school_lesson, null) {
                        // This holder, model and position shadow the outer ones: here model is a
                        // single school, and position counts within its group.
                        override fun onBindViewHolder(holder: SmartViewHolder?, model: AskSchoolRespBean.AskBean?, position: Int) {
                            if (position == 0) {
                                // INVISIBLE hides the first row's divider but keeps its space,
                                // unlike the GONE used on outer rows; every later row shows its
                                // divider.
                                holder!!.findViewById<View>(R.id.dilverView).visibility = View.INVISIBLE
                            } else {
                                holder!!.findViewById<View>(R.id.dilverView).visibility = View.VISIBLE
                            }
                            holder?.text(R.id.schoolNameTv, model?.name)

                            holder?.text(R.id.locationTv, model?.local)

                            holder?.text(R.id.typeTv, model?.qualityName)

                            holder!!.findViewById<View>(R.id.parentLl).setOnClickListener {
                                if (ButtonUtils.isFastDoubleClick()) {
                                    return@setOnClickListener
                                }
                                // Uses the route path declared on AskOnLineActivity. The extra
                                // keys must match the names its syringe reads, or the target
                                // fields are not filled. model!! throws if the bound school is
                                // null.
                                ARouter.getInstance().build("/app/ask/AskOnLineActivity")
                                        .withString("schoolId", model!!.id)
                                        .withString("schoolName", model.name).navigation()
                            }
                        }
                    }
                } else {
                    // Drops any adapter left on a recycled row, so a group without schools shows
                    // no rows from an earlier binding.
                    holder!!.findViewById<RecyclerView>(R.id.itemRv).adapter = null
                }
            }
        }
        schoolRv.adapter = askAdapter
    }

    override fun initData() {
        // Loads the banner into topIv, then starts the group request.
        GlideImageLoader().displayImageView(this, "https://oss.school-app.example/common/banner.png", topIv)
        getSchoolList()
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {

            else -> {
            }
        }
    }

    private fun getSchoolList() {
        askList.clear()
        // The call runs on the IO scheduler and delivers on the main thread, where the adapter can
        // be refreshed. The subscription is bound to the activity's lifecycle.
        RetrofitFactory.getFactory().createService().getSchoolList()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<AskSchoolRespBean>(this) {
                    override fun onSuccess(askSchoolRespBean: AskSchoolRespBean?) {
                        if (askSchoolRespBean?.data != null) {
                            // The order of these two checks fixes the group order, with
                            // recommended first. A list that is null or empty adds no group. For
                            // example, a recommendList of 3 schools and an empty otherList give a
                            // single group of 3. That group is also the last row, so it shows its
                            // divider.
                            if (askSchoolRespBean.data.recommendList != null && askSchoolRespBean.data.recommendList.isNotEmpty()) {
                                askList.add(AskSchoolBean("推荐院校", askSchoolRespBean.data.recommendList))
                            }
                            if (askSchoolRespBean.data.otherList != null && askSchoolRespBean.data.otherList.isNotEmpty()) {
                                askList.add(AskSchoolBean("全国院校", askSchoolRespBean.data.otherList))
                            }
                        }
                        askAdapter!!.refresh(askList)
                    }

                    // askList is already empty from the clear, so a failure redraws the list with
                    // no groups.
                    override fun onFail(e: ApiException?) {
                        askAdapter!!.refresh(askList)
                    }
                })

    }
}
