/*
 * Shows the seniors listed for one school, with a count line above the list. The router first
 * fills schoolId and schoolName from the intent. initView then builds a recycler adapter over the
 * shared askList, and initListener starts a network request keyed by schoolId. The response's
 * records are appended to askList on the main thread, after which the adapter is refreshed and
 * numTv shows the list size. Tapping any card opens WebsActivity with a fixed chat URL and title.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.events.AskOnLineBean
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_ask_online.*

@Route(path = "/app/ask/AskOnLineActivity")
class AskOnLineActivity : BaseActivity() {

    // Built once in initView. Both request callbacks dereference it with !!, so they depend on
    // initView having run before the response arrives.
    private var askAdapter: BaseRecyclerAdapter<AskOnLineBean.Data.Record>? = null

    @Autowired
    @JvmField
    var schoolId: String = ""

    @Autowired
    @JvmField
    var schoolName: String = ""

    // The one list read by the adapter, the divider check and the count text; getSchoolListPage
    // empties it and then refills it from the response.
    private var askList = mutableListOf<AskOnLineBean.Data.Record>()

    override fun getContentView(): Int {
        return R.layout.activity_ask_online
    }

    override fun initView() {
        // Must come before anything reads schoolId or schoolName: it passes this activity to the
        // generated syringe, which copies both intent extras into the fields.
        ARouter.getInstance().inject(this)
        setTitle("学长在线")
        isVisibleBack(true)

        onLineRv.layoutManager = LinearLayoutManager(this)
        askAdapter = object : BaseRecyclerAdapter<AskOnLineBean.Data.Record>(askList, R.layout.item_ask_online, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: AskOnLineBean.Data.Record, position: Int) {
                // The last item has no divider
                if (position == askList.size - 1) {
                    holder!!.findViewById<View>(R.id.dilverView).visibility = View.GONE
                } else {
                    // Rows are recycled, so the divider has to be switched back on explicitly.
                    // With 3 records, positions 0 and 1 show it and position 2 hides it.
                    holder!!.findViewById<View>(R.id.dilverView).visibility = View.VISIBLE
                }
                // The first character of the name serves as the avatar letter; an empty name gives
                // an empty avatar instead of a failing substring call.
                holder?.text(R.id.headerTv, if (model.name.isNotEmpty()) model.name.substring(0, 1) else "")
                holder?.text(R.id.schoolTv, schoolName)
                // Only sex == 1 gets the first oval background and name suffix; every other value,
                // including 0 or an unknown code, gets the second pair.
                if (model.sex == 1) {
                    holder!!.findViewById<View>(R.id.headerTv).setBackgroundResource(R.drawable.shape_ellipse_oval_ed470b)
                    holder?.text(R.id.nameTv, model.name + "学长")
                } else {
                    holder!!.findViewById<View>(R.id.headerTv).setBackgroundResource(R.drawable.shape_ellipse_oval_fe805c)
                    holder?.text(R.id.nameTv, model.name + "学姐")
                }

                holder!!.findViewById<View>(R.id.cardView).setOnClickListener {
                    if (ButtonUtils.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    // Every card opens the same page: nothing from the tapped record is passed on,
                    // only the fixed URL and title.
                    startActivity(Intent(this@AskOnLineActivity, WebsActivity::class.java).putExtra("webUrl", "http://group-live.easyliao.com/live/chat.do?c=YOUR_COMPANY_ID&g=YOUR_GROUP_ID&config=YOUR_CONFIG_ID").putExtra("title", "学长在线"))
                }
            }
        }
        onLineRv.adapter = askAdapter
    }

    override fun initData() {
    }

    override fun initListener() {
        // Fetching starts here and not in initData; it relies on the inject call in initView
        // having already set schoolId.
        getSchoolListPage(schoolId)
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

    private fun getSchoolListPage(schoolId: String) {
        // Clearing first keeps a repeated call from appending the same records a second time.
        askList.clear()
        // Only schoolId narrows the query; the first and third arguments are sent empty. The call
        // runs on the IO scheduler and delivers on the main thread, which the callbacks need
        // because they update views. The subscription is bound to the activity's lifecycle.
        RetrofitFactory.getFactory().createService().getSchoolListPage("", schoolId, "")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<AskOnLineBean>(this) {
                    override fun onSuccess(askSchoolRespBean: AskOnLineBean?) {
                        if (askSchoolRespBean?.data != null) {
                            // A null or empty records list adds nothing, so askList stays empty
                            // and the count shows 0.
                            if (askSchoolRespBean.data.records != null && askSchoolRespBean.data.records.isNotEmpty()) {
                                askList.addAll(askSchoolRespBean.data.records)
                            }
                        }
                        askAdapter!!.refresh(askList)
                        // For example, 4 records put the number 4 into the fixed wording of the
                        // count line.
                        numTv.text = "目前" + askList.size + "位学长在线"
                    }

                    // The list was already cleared before the request, so a failure shows an empty
                    // list and a count of 0 rather than stale results.
                    override fun onFail(e: ApiException?) {
                        askAdapter!!.refresh(askList)
                        numTv.text = "目前" + askList.size + "位学长在线"
                    }
                })

    }
}
