package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import vellador.zhixing.com.vellador.utils.SPUtils
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.NewsListActivity
import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.ExcellentStudentBean
import com.ralteria.slkbapp.entitys.FeedBackBean
import com.ralteria.slkbapp.entitys.PublicCourseBean
import com.ralteria.slkbapp.entitys.RespMainCourseBean
import com.ralteria.slkbapp.entitys.RespNavigationBean
import com.ralteria.slkbapp.entitys.TeacherTeamBean
import com.ralteria.slkbapp.events.MainCheckItemEvent
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.decoration.DividerGridItemDecoration
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.umeng.analytics.MobclickAgent
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.greenrobot.eventbus.EventBus

/**
 * Home screen that shows the navigation icons and the course, teacher and student lists, and
 * reacts to navigation taps by type.
 */
class MainFragment : BaseFragment(), AdapterView.OnItemClickListener {
    var navigationList: MutableList<RespNavigationBean.DataBean>? = ArrayList()
    var navigationAdapter: BaseRecyclerAdapter<RespNavigationBean.DataBean>? = null
    var publicList: MutableList<PublicCourseBean.DataBean>? = ArrayList()
    var publicAdapter: BaseRecyclerAdapter<PublicCourseBean.DataBean>? = null
    private var teamList = ArrayList<TeacherTeamBean.Data.Record>()
    private var teamAdapter: BaseRecyclerAdapter<TeacherTeamBean.Data.Record>? = null
    private var studentList = ArrayList<ExcellentStudentBean.Data.Record>()
    private var studentAdapter: BaseRecyclerAdapter<ExcellentStudentBean.Data.Record>? = null
    private var feedbackList = ArrayList<FeedBackBean.Data.Record>()
    private var feedbackAdapter: BaseRecyclerAdapter<FeedBackBean.Data.Record>? = null
    private var courseList = ArrayList<RespMainCourseBean.DataBean>()
    private var courseAdapter: BaseRecyclerAdapter<RespMainCourseBean.DataBean>? = null
    lateinit var customeDialog: CustomWaitDialog
    override fun initView() {
        // Registration runs on every initView call, and the default EventBus throws if the same
        // subscriber registers twice without unregistering in between.
        EventBus.getDefault().register(this)
        customeDialog = CustomWaitDialog(activity, false)
        navigationAdapter = object : BaseRecyclerAdapter<RespNavigationBean.DataBean>(navigationList, R.layout.item_navigation, object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val map = HashMap<String, String>()
                // Throws if navigationList has been set to null; the item name becomes the
                // analytics attribute.
                val name = navigationList!![position].name
                map["name"] = name
                MobclickAgent.onEvent(activity, "event019", map)
                // Types 1 and 2 post MainCheckItemEvent with that same number, 3 opens the news
                // list, and 8 opens a web page titled with the item name at its link; any other
                // type is still logged above but does nothing.
                when(navigationList?.get(position)?.type){

                    1->{

                        EventBus.getDefault().post(MainCheckItemEvent(1))

                    }
                    2->{
                        EventBus.getDefault().post(MainCheckItemEvent(2))

                    }
                    3->{
                        startActivity(Intent(activity, NewsListActivity::class.java))

                    }
                    8->{//跳转H5

                        startActivity(Intent(activity, WebsActivity::class.java).putExtra("title",navigationList?.get(position)?.name).putExtra("webUrl",navigationList?.get(position)?.link))

                    }
                }
            }

        }) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespNavigationBean.DataBean?, position: Int) {

                // Binding assumes a non-null model; a null name is shown as an empty string.
                holder?.text(R.id.navigationTv,model!!.name?:"")
                GlideImageLoader().displayImageViewMain(activity, model?.imageUrl, holder?.findViewById(R.id.navigationIv) as ImageView)
            }
        }

        publicAdapter = createPublicAdapter(this, publicList, R.layout.item_linear_main,null)

        // The public, team and student rows all scroll horizontally, each with its own layout
        // manager.
        var linearLayoutManager: LinearLayoutManager? = LinearLayoutManager(context)
        linearLayoutManager!!.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.publicRv).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.publicRv).adapter = publicAdapter


        teamAdapter = object : BaseRecyclerAdapter<TeacherTeamBean.Data.Record>(teamList!!, R.layout.item_team,null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: TeacherTeamBean.Data.Record?, position: Int) {

                // A null or blank photo shows the default header drawable and skips loading.
                if (model?.photo.isNullOrBlank()){

                    holder?.image(R.id.teamIv,R.drawable.icon_team_header_default)
                }else{

                    // Rounds all four corners of the photo with an 8f radius.
                    GlideImageLoader().displayRoundedCornersTransformation(activity!!, holder?.findViewById(R.id.teamIv) as ImageView, model?.photo, 8f, RoundedCornersTransformation.CornerType.ALL)

                }



                holder?.text(R.id.nameTv,model?.teacherNickname)
                holder?.text(R.id.classTv,model?.lableName)
                // The listener is set again on every bind, so a recycled row always acts on the
                // model it currently shows.
                holder?.findViewById(R.id.itemTeamLl)!!.setOnClickListener(teamClickListener(model))

            }
        }

        val linearLayoutManager1: LinearLayoutManager? = LinearLayoutManager(context)
        linearLayoutManager1!!.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.teamRv).layoutManager = linearLayoutManager1
        requireView().findViewById<RecyclerView>(R.id.teamRv).adapter = teamAdapter


        studentAdapter = object : BaseRecyclerAdapter<ExcellentStudentBean.Data.Record>(studentList!!, R.layout.item_student,null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ExcellentStudentBean.Data.Record?, position: Int) {

                // The avatar view here reuses the teamIv id from the team row.
                GlideImageLoader().displayCircleCrop(activity!!, model?.headPhoto, holder?.findViewById(R.id.teamIv) as ImageView)
                holder?.text(R.id.nameTv,model?.name)
                holder?.text(R.id.undergraduateTv,model?.undergraduate)
                holder?.text(R.id.admissionTv,model?.admission)
                holder?.text(R.id.majorTv,model?.major)
                holder?.text(R.id.courseTv,model?.course)
                holder?.text(R.id.scoreTv,model?.score)

            }
        }
        val linearLayoutManager2: LinearLayoutManager? = LinearLayoutManager(context)
        linearLayoutManager2!!.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.studentRv).layoutManager = linearLayoutManager2
        requireView().findViewById<RecyclerView>(R.id.studentRv).adapter = studentAdapter


        feedbackAdapter = object : BaseRecyclerAdapter<FeedBackBean.Data.Record>(feedbackList!!, R.layout.item_feedback,null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: FeedBackBean.Data.Record?, position: Int) {

                GlideImageLoader().displayCircleCrop(activity!!, model?.headPhoto, holder?.findViewById(R.id.teamIv) as ImageView)
                holder?.text(R.id.nameTv,model?.nickname)
                holder?.text(R.id.contentTv,model?.content)

            }
        }

        courseAdapter = createCourseAdapter(this, courseList!!, R.layout.item_main,null)

        // Courses are laid out two per row.
        val mGridLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.courseRv).layoutManager =mGridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.courseRv).addItemDecoration(DividerGridItemDecoration.Builder(context)
                .setHorizontalSpan(R.dimen.common_vew_column_padding)
                .setVerticalSpan(R.dimen.common_vew_column_hor)
                .setColorResource(R.color.color_f5f5f5)
                .setShowLastLine(false)
                .build())
        requireView().findViewById<RecyclerView>(R.id.courseRv).adapter = courseAdapter

        // The lists start empty, so content is shown without waiting for any data to arrive.
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()

        // Both branches read the same flag, so exactly one runs: the alert timer when the flag is
        // true, or the guide popup when it is false or unset.
        if (SPUtils.getBooleanPreference(activity!!, "jswApp", "beginners_guide_main", false)) {
            initAlertTimer()
        }

        if (!SPUtils.getBooleanPreference(activity!!, "jswApp", "beginners_guide_main", false)) {

            // Throws if handler is null; the popup is shown 500 ms after initView rather than at
            // once.
            handler!!.postDelayed({ showMainGuidePop() }, 500)

        }
    }

}
