/*
 * Shows one teacher's profile. initView reads teacherId and builds two pages under tabs: an
 * introduction page and a student-review page that receives the id. initData then fetches the
 * teacher's extended record and fills the header. The introduction page is created with the
 * activity, so the instance the pager shows is the same one later given the video and introduction
 * text once its view exists. Selecting any page other than page 0 posts a stop event to the
 * introduction page.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.InformationVideoStopEvent
import com.ralteria.slkbapp.events.TeacherBean
import com.ralteria.slkbapp.fragments.StudentCommentFragment
import com.ralteria.slkbapp.fragments.StudentInformationFragment
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_teacher_detail.*
import org.greenrobot.eventbus.EventBus
import vellador.zhixing.com.vellador.adapter.ClassDetailPagerAdapter

/**
 * 老师详情（extra teacherId，师资团队或首页进入）：头部是老师照片、昵称、标签和寄语，下面两页——“老师简介”
 * （介绍视频和图文简介，StudentInformationFragment）与“学员评价”（StudentCommentFragment）。离开简介页时暂停视频。
 */
class TeacherDetailActivity : BaseActivity() {

    /**
     * Set in initView and read by initData, so the request needs initView to have run first. A
     * missing extra leaves the id empty, and the empty id is sent as is.
     */
    private var teacherId = ""
    /**
     * Kept as a field rather than built inside the page list, so that onSuccess reaches the very
     * instance the pager shows.
     */
    private val informationFragment = StudentInformationFragment().newInstance()

    override fun getContentView(): Int {
        return R.layout.activity_teacher_detail
    }

    override fun initView() {
        setTitle("老师详情")
        isVisibleBack(true)
        teacherId = intent.getStringExtra("teacherId") ?: ""
        val fragmentList: ArrayList<Fragment> = arrayListOf(informationFragment, StudentCommentFragment().newInstance(teacherId))
        teacherVp.adapter = ClassDetailPagerAdapter(supportFragmentManager, fragmentList, listOf("老师简介", "学员评价"))
        teacherTab.setupWithViewPager(teacherVp)
    }

    override fun initListener() {
        teacherVp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Page 0 is the introduction page, so selecting either other page posts the stop
                // event. Returning to page 0 posts nothing.
                if (position != 0) {
                    EventBus.getDefault().post(InformationVideoStopEvent())
                }
            }
        })
    }

    override fun initData() {
        RetrofitFactory.getFactory().createService().getTeacherExtendById(teacherId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<TeacherBean>(this) {
                    override fun onSuccess(t: TeacherBean?) {
                        val data = t?.data
                        // A non-zero code or missing data leaves the header as the layout draws
                        // it. onFail is empty as well, so nothing is shown here on error.
                        if (t?.code != 0 || data == null) {
                            return
                        }
                        nameTv.text = data.teacherNickname
                        tagTv.text = data.lableName
                        // A null or blank label hides the tag view rather than showing an empty
                        // tag.
                        tagTv.visibility = if (data.lableName.isNullOrBlank()) View.GONE else View.VISIBLE
                        sendWordTv.text = data.sendWord
                        if (data.photo.isNullOrBlank()) {
                            headerImg.setImageResource(R.drawable.icon_team_header_default)
                        } else {
                            GlideImageLoader().displayRoundedCornersTransformation(this@TeacherDetailActivity, headerImg,
                                    data.photo, 8f, RoundedCornersTransformation.CornerType.ALL)
                        }
                        // The video is handed over only once the introduction fragment has a view,
                        // which also covers a response that arrives before the fragment is laid
                        // out. The call runs again for each new non-null view owner.
                        informationFragment.viewLifecycleOwnerLiveData.observe(this@TeacherDetailActivity, Observer { owner ->
                            if (owner != null) {
                                informationFragment.setPlayVideo(data.videoParsingOld, data.introduction, data.videoImg)
                            }
                        })
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    override fun onClick(v: View?) {
    }
}
