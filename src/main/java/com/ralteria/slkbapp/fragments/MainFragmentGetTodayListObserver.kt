/*
 * Turns today's course list into class reminders for MainFragment, at most one per course per day.
 * Courses with status "20" are checked against an AlertSaveBean stored as JSON in the "jswApp"
 * preferences. That record holds a date string and the ids already reminded on that date, and new
 * ids go into fragment.alertList. Unless a live or replay screen is on top, a non-empty list is
 * saved and handed to App.startAlert. If fragment.isFirst is still true at the end, the chain
 * continues with getUserMiniClazzWindowsByDeviceTypee(false).
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import vellador.zhixing.com.vellador.utils.SPUtils
import com.google.gson.Gson
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.entitys.AlertSaveBean
import com.ralteria.slkbapp.entitys.RespTodayCourseBean
import com.ralteria.slkbapp.utils.AppManager
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import java.util.Calendar
import kotlin.jvm.internal.Ref

class MainFragmentGetTodayListObserver(private val fragment: MainFragment,private val calendar: Ref.ObjectRef<Calendar>,context: Context?)
    : BaseObserver<RespTodayCourseBean>(context) {

    override fun onSuccess(t: RespTodayCourseBean?) {


        var alertSaveBean: AlertSaveBean? = null;
        if(t?.code == 0 && t.data != null){

            // The list is cleared only on a successful response, so each pass reminds just the
            // courses found in this response.
            fragment.alertList?.clear();

            // An empty stored value leaves alertSaveBean null, and the loop then starts a fresh
            // record.
            if (SPUtils.getStringPreference(fragment.activity!!,
                    "jswApp", "alertBean","") != null &&
                SPUtils.getStringPreference(fragment.activity!!,
                    "jswApp", "alertBean","")!!.length > 0)
            {
                alertSaveBean = Gson().fromJson(
                    SPUtils.getStringPreference(fragment.activity!!,
                        "jswApp", "alertBean",""),
                    AlertSaveBean::class.java);
            }

            for (i in t.data){
                if(i.status == "20"){
                    if(alertSaveBean != null){
                        // The key is built unpadded from calendar.element, which is read at each
                        // use. Calendar.MONTH is zero-based, so month 2 with day 5 yields
                        // "...-3-5".
                        if(alertSaveBean.date ==
                            calendar.element!![Calendar.YEAR].toString() + "-" +
                                    (calendar.element!![Calendar.MONTH] + 1).toString() + "-" +
                                    (calendar.element!![Calendar.DAY_OF_MONTH]).toString()){//判断是否是当天的


                            var isHave = false

                            // Ids already reminded today are skipped, so a course alerts only once
                            // for a date while the saved record lasts.
                            for (k in alertSaveBean.ids){//判断是否已存在  存在跳出
                                if(k == i.id){
                                    isHave = true;
                                    break;
                                }
                            }

                            if(!isHave){
                                alertSaveBean.ids.add(i.id)
                                if(fragment.alertList != null)
                                    fragment.alertList!!.add(i);
                            }



                        }else{//不是当天清空不是当天的课
                            // A record from an earlier date is replaced by one holding only
                            // today's date and this id. Later status "20" courses in the loop then
                            // match the new date and append to it.
                            alertSaveBean = AlertSaveBean();

                            alertSaveBean.date = calendar.element!![Calendar.YEAR].toString() + "-" +
                                    (calendar.element!![Calendar.MONTH] + 1).toString() + "-" +
                                    (calendar.element!![Calendar.DAY_OF_MONTH]).toString()

                            val array = ArrayList<String>()
                            array.add(i.id);
                            alertSaveBean.ids = ArrayList<String>();
                            alertSaveBean.ids.addAll(array);

                            if(fragment.alertList != null)
                                fragment.alertList!!.add(i)
                        }

                    }else{
                        // Starts the record with the first status "20" course when nothing was
                        // stored.
                        alertSaveBean = AlertSaveBean();

                        alertSaveBean.date = calendar.element!![Calendar.YEAR].toString() + "-" +
                                (calendar.element!![Calendar.MONTH] + 1).toString() + "-" +
                                (calendar.element!![Calendar.DAY_OF_MONTH]).toString()

                        val array = ArrayList<String>()
                        array.add(i.id);
                        alertSaveBean.ids = ArrayList<String>();
                        alertSaveBean.ids.addAll(array);

                        if(fragment.alertList != null)
                            fragment.alertList!!.add(i)
                    }

                }
            }

            // With one of these screens on top, nothing is saved or alerted and isFirst is left
            // unchanged, so these ids stay unrecorded and can alert on a later response.
            if(AppManager.getInstance().topActivity.localClassName ==
                "activity.LiveActivity"){//是直播界面全部不提醒
                return;
            }else if(AppManager.getInstance().topActivity.localClassName ==
                "activity.RePlayActivity"){//是直播界面全部不提醒
                return;
            }else if(AppManager.getInstance().topActivity.localClassName ==
                "activity.RePlayLocalActivity"){//是直播界面全部不提醒
                return;
            }else if(AppManager.getInstance().topActivity.localClassName ==
                "activity.ClassRoomActivity"){//是直播界面全部不提醒
                return;
            }else if(AppManager.getInstance().topActivity.localClassName ==
                "activity.RePlayRecordingActivity"){
                return;
            }else if(AppManager.getInstance().topActivity.localClassName ==
                "activity.RePlayLocalRecordingActivity"){
                return;
            }


            // The record is written only together with an actual alert, and clearing isFirst here
            // stops the follow-up request below.
            if(!fragment.alertList!!.isEmpty() && alertSaveBean != null){
                SPUtils.setStringPreferences(fragment.activity!!,
                    "jswApp", "alertBean",
                    Gson().toJson(alertSaveBean));

                App.getInstance().startAlert(fragment.alertList!!)

                fragment.isFirst = false
            }


        }

        // This is reached on a non-zero code, on null data, or when no alert started. The flag
        // makes the follow-up request run only once.
        if(fragment.isFirst){
            fragment.isFirst = false
            fragment.getUserMiniClazzWindowsByDeviceTypee(false)
        }

    }

    override fun onFail(e: ApiException?) {
    }

}
