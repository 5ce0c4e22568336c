/*
 * A two-level picker. It first lists the categories (parent "0"), tapping one loads that
 * category's targets, and tapping a target saves it and leaves for the main screen. pid records
 * which level is on screen and changes only when a list request succeeds, so onTagClick can choose
 * between drilling down and picking. chooseTag always stores guideId locally. With a logged-in
 * user_2 it also updates the server tag and the cached "user" JSON before goMain. goMain posts the
 * close event, plus a login event when needed, and opens MainActivity only if AppManager has none.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespGuideBean
import com.ralteria.slkbapp.entitys.RespMainTagBean
import com.ralteria.slkbapp.events.GuideCloseEvent
import com.ralteria.slkbapp.events.LoginSuccessEvent
import com.ralteria.slkbapp.utils.AppManager
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_guide_one.*
import org.greenrobot.eventbus.EventBus
import vellador.zhixing.com.vellador.utils.SPUtils

/**
 * 选择考试目标：先选类别，再选目标；选中后记为用户的 tag（登录时同步到服务器），进入首页
 */
class GuideOneActivity : BaseActivity() {

    private val tagList = ArrayList<RespMainTagBean.DataBean>()
    private var adapter: BaseRecyclerAdapter<RespMainTagBean.DataBean>? = null
    /** 正在显示的上级 id，"0" 是类别 */
    private var pid = "0"

    override fun getContentView(): Int {
        return R.layout.activity_guide_one
    }

    override fun initView() {
        setTitle("选择考试目标")
        guideRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<RespMainTagBean.DataBean>(tagList, R.layout.item_guide,
                AdapterView.OnItemClickListener { _, _, position, _ -> onTagClick(tagList[position]) }) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespMainTagBean.DataBean?, position: Int) {
                holder!!.text(R.id.nameTv, model?.tagName)
            }
        }
        guideRv.adapter = adapter
    }

    override fun initData() {
        getTagList("0")
    }

    override fun initListener() {
    }

    private fun onTagClick(tag: RespMainTagBean.DataBean) {
        if (pid == "0") {
            // At the category level a tap loads that category's children. pid becomes the category
            // id only after success, so a failed request leaves the user on the category list.
            getTagList(tag.id)
        } else {
            // Any tap once pid is not "0" is a final choice, so the picker has exactly two levels.
            chooseTag(tag)
        }
    }

    private fun getTagList(parentId: String) {
        RetrofitFactory.getFactory().createService().getGuideListPage(parentId)
                .compose(bindToLifecycle<RespGuideBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespGuideBean>(this) {
                    override fun onSuccess(t: RespGuideBean?) {
                        if (t != null && t.code == 0 && t.data != null) {
                            // pid is set only on success, which keeps it in step with the list on
                            // screen.
                            pid = parentId
                            tagList.clear()
                            tagList.addAll(t.data)
                            adapter!!.refresh(tagList)
                        } else if (t != null) {
                            toast(t.message)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        toast("网络连接失败")
                    }
                })
    }

    private fun chooseTag(tag: RespMainTagBean.DataBean) {
        // Saved before any network call, so a guest keeps the choice, and so does a logged-in user
        // even if the server update fails.
        SPUtils.setStringPreferences(this, "jswApp", "guideId", tag.id)
        // With no logged-in user there is nothing to sync, so it goes straight to the main screen.
        if (App.instance.user_2 == null) {
            goMain()
            return
        }
        RetrofitFactory.getFactory().createService().updateAppUserTag(tag.id)
                .compose(bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null && t.code == 0) {
                            // The in-memory user is updated and re-serialised to "user" only after
                            // the server accepts, so the cached user matches the server's tag.
                            App.instance.user_2!!.tag = tag.id
                            SPUtils.setStringPreferences(this@GuideOneActivity, "jswApp", "user", Gson().toJson(App.instance.user_2))
                            goMain()
                        } else if (t != null) {
                            toast(t.message)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        toast("网络连接失败")
                    }
                })
    }

    private fun goMain() {
        // Posted before finishing, for any screen listening for the guide to close.
        EventBus.getDefault().post(GuideCloseEvent())
        if (intent.getBooleanExtra("isLogin", false)) {
            // 新账号登录后选完目标：结束登录（登录页关闭，各页刷新）
            EventBus.getDefault().post(LoginSuccessEvent())
        }
        // Avoids stacking a second MainActivity when AppManager already holds one.
        if (AppManager.getInstance().getActivity(MainActivity::class.java) == null) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun onClick(v: View?) {
    }
}
