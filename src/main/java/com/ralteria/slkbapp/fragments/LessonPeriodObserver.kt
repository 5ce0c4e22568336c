/*
 * Handles the reply to a lesson-period request and sends the student to the matching screen for
 * that lesson. onSuccess acts only when the reply has code 0 and non-null data. Type 2 opens the
 * recorded-video player with a list of qualities. Types 1, 4, 5 and 6 are routed by status:
 * joining the live room, a replay-not-ready toast, or replay login; any other status falls through
 * to a check against beginDate. It reads the current time, the view token and the logged-in user
 * from App.instance, and calls back into the fragment's login methods.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.activity.RePlayRecordingActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.entitys.RespCourseLesperiodBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The fragment is used both to start activities and as the toast context, and skuId is forwarded
 * to every screen this observer opens.
 */
class LessonPeriodObserver(private val fragment: CourseFragment, private val skuId: String, context: Context?) : BaseObserver<RespCourseLesperiodBean>(context) {
    override fun onFail(e: ApiException?) {

    }
    override fun onSuccess(t: RespCourseLesperiodBean?) {
        if(t != null && t.code == 0 && t.data!=null){
            // Any type other than 1, 4, 5 or 6 ends at the return below, so among those types only
            // type 2 leads anywhere.
            if(t.data.type!="1" &&t.data.type!="5"&&t.data.type!="4"&&t.data.type!="6"){
                if(t?.data?.type=="2"){
                    // Qualities are appended in a fixed order (standard, high, original) and blank
                    // URLs are skipped, so a lesson with only high and original URLs yields a
                    // two-item list.
                    var list= ArrayList<QualityBean>()
                    if(t.data.urlVideoBd!=null && t.data.urlVideoBd.length>0){
                        var bean= QualityBean()
                        bean.url=t.data.urlVideoBd
                        bean.title="标清"
                        list?.add(bean)
                    }

                    if(t.data.urlVideoHd!=null && t.data.urlVideoHd.length>0){
                        var bean= QualityBean()
                        bean.url=t.data.urlVideoHd
                        bean.title="高清"
                        list?.add(bean)
                    }
                    if(t.data.urlVideoSource!=null && t.data.urlVideoSource.length>0){
                        var bean= QualityBean()
                        bean.url=t.data.urlVideoSource
                        bean.title="原画"
                        list?.add(bean)
                    }
                    // The player is opened only when at least one URL was present; the list passes
                    // as Serializable because ArrayList implements it.
                    if(!list.isEmpty()){
                        fragment.startActivity(Intent(fragment.activity, RePlayRecordingActivity::class.java).putExtra("url", list as Serializable).putExtra("relationId",t.data.id).putExtra("examType","1").putExtra("title",t.data.name).putExtra("skuId",skuId))
                    }

                }
                return
            }

            // Statuses other than "20", "30" and "40" match no branch and reach the time check
            // below.
            when (t?.data?.status) {
                "20" -> {
                    // Room and user ids come from the query parameters of the live URL, and a
                    // missing parameter becomes an empty string.
                    var uri= Uri.parse(t.data.urlLiveStudent)
                    // Types 1 and 5 pass false as the last flag, while types 4 and 6 pass true
                    // unless role is "1", which goes to loginToCcRoom instead.
                    if(t?.data?.type=="1"||t?.data?.type=="5"){
                        fragment.loginToCcLive(uri.getQueryParameter("roomid")?:"",uri.getQueryParameter("userid")?:"",App.instance.ccToken?:"",t.data.teacherId?:"",t.data.id,skuId,true,false)
                        return
                    }
                    if(t?.data?.type=="4"||t?.data?.type=="6"){
                        if(t?.data?.role=="1"){
                            fragment.loginToCcRoom(uri.getQueryParameter("roomid")?:"",uri.getQueryParameter("userid")?:"",t.data.teacherId?:"",t.data.id,t.data.name,skuId)
                            return
                        }
                        fragment.loginToCcLive(uri.getQueryParameter("roomid")?:"",uri.getQueryParameter("userid")?:"",App.instance.ccToken?:"",t.data.teacherId?:"",t.data.id,skuId,true,true)
                        return
                    }
                    return
                }

                "30" -> {
                    ToastUtil.showShort(fragment.activity,"回放生成中,请稍后重试")
                    return

                }
                "40" -> if(t?.data?.urlLivePlayback!=null && t.data.urlLivePlayback.length>0) {
                    // Without user_2 the replay is not opened; loginType is set to 1 before the
                    // SMS login screen starts.
                    if(App.instance.user_2==null){
                        App.instance.loginType=1
                        fragment.startActivity(Intent(fragment.activity, SmsLoginActivity::class.java))
                        return
                    }
                    var uri = Uri.parse(t.data.urlLivePlayback)
                    val userId = uri.getQueryParameter("userid") ?: ""
                    val roomid = uri.getQueryParameter("roomid") ?: ""
                    val liveid = uri.getQueryParameter("liveid") ?: ""
                    val recordid = uri.getQueryParameter("recordid") ?: ""
                    val viewToken = App.instance.ccToken ?: ""
                    // The last argument is "1" for types 1 and 5 and "2" for types 4 and 6.
                    fragment.loginToCcReplay(userId, roomid, liveid, recordid, viewToken, t.data.teacherId?:"", t.data.id, skuId, t.data.name,if(t?.data?.type=="1"||t?.data?.type=="5") "1" else "2" )
                    return
                } else{
                    ToastUtil.showShort(fragment.activity,"回放生成中,请稍后重试")
                    return

                }
            }
            // Formatting the current time and parsing it back drops the milliseconds, so the
            // comparison with beginDate works in whole seconds.
            var simpleDateFormat= SimpleDateFormat("yyyy-MM-dd HH:mm:ss")


            val format = simpleDateFormat.format(Date(App.instance.time))
            val date = simpleDateFormat.parse(format)

            var s = t?.data?.beginDate
            // beginDate has to follow the same yyyy-MM-dd HH:mm:ss pattern to be parsed.
            var date1 = simpleDateFormat.parse(s);

            // Entry is allowed from ten minutes before the lesson starts
            if( (date.time+600000)>=date1.time){
                    var uri= Uri.parse(t.data.urlLiveStudent)
                // These branches repeat the status-"20" routing, so a change there likely needs
                // the same change here.
                if(t?.data?.type=="1"||t?.data?.type=="5"){
                    fragment.loginToCcLive(uri.getQueryParameter("roomid")?:"",uri.getQueryParameter("userid")?:"",App.instance.ccToken?:"",t.data.teacherId?:"",t.data.id,skuId,true,false)
                    return
                }
                if(t?.data?.type=="4"||t?.data?.type=="6"){
                    if(t?.data?.role=="1"){
                        fragment.loginToCcRoom(uri.getQueryParameter("roomid")?:"",uri.getQueryParameter("userid")?:"",t.data.teacherId?:"",t.data.id,t.data.name,skuId)
                        return
                    }
                    fragment.loginToCcLive(uri.getQueryParameter("roomid")?:"",uri.getQueryParameter("userid")?:"",App.instance.ccToken?:"",t.data.teacherId?:"",t.data.id,skuId,true,true)
                    return
                }



                }else{

                 // Reached when the lesson begins more than 600000 ms after now, e.g. at 9:49:59
                 // for a 10:00:00 start.
                 ToastUtil.showShort(fragment.activity, "老师还未开课，请等待")
                }

        }
    }

}
