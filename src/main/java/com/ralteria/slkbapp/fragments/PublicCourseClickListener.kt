/*
 * Handles a tap on one public-course item by debouncing it and logging an analytics event with the
 * course name and id. It then sends a signed-out user to SMS login. For a signed-in user, the
 * item's status label chooses between booking the course, showing the booked-lesson dialog, or
 * loading the lesson. The owning adapter's fragment holds the list and carries out each action.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.PublicCourseBean
import com.ralteria.slkbapp.fragments.dialog.PublicToastFragment
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

class PublicCourseClickListener(private val owner: MainFragmentPublicAdapter, private val position: Int, private val holder: SmartViewHolder?, private val model: PublicCourseBean.DataBean?) : View.OnClickListener {

    override fun onClick(v: View) {
        // A tap that ButtonUtils flags as a fast double click (3000 is passed along with the item
        // id) is dropped before any logging or navigation.
        if (ButtonUtils.isFastDoubleClick(R.id.item_tech_main, 3000)) {
            return
        }
        val map = HashMap<String, String>()
        map["name"] = owner.fragment.publicList!![position].skuName
        map["mid"] = owner.fragment.publicList!![position].lesperodId
        MobclickAgent.onEvent(owner.fragment.activity, "event021", map)
        // A null user_2 counts as signed out, and loginType is set to 1 before the login screen
        // opens.
        if (App.instance.user_2 == null) {
            App.instance.loginType = 1
            owner.fragment.startActivity(Intent(owner.fragment.activity, SmsLoginActivity::class.java))
        } else {
            // The booking state comes from the visible status TextView, so each branch depends on
            // the exact label strings below.
            val status = (holder?.findViewById<TextView>(R.id.item_public_status) as TextView).text
            when (status) {
                "预约" -> owner.fragment.orderPcourse(model!!.skuId, model!!.beginLesperiod, position)
                "已预约" -> {
                    val publicToastFragment = PublicToastFragment().newInstance(model!!.beginLesperiod)
                    publicToastFragment.show(owner.fragment.childFragmentManager, "PublicToastFragment")
                }
                else -> {
                    // For any other label, a null lesperodId stops the tap with a short toast, and
                    // nothing is ordered.
                    if (owner.fragment.publicList!![position].lesperodId == null) {
                        ToastUtil.showShort(owner.fragment.activity!!, "该课时不存在")
                        return
                    }
                    // An item that is not yet ordered is booked first with an empty
                    // beginLesperiod, and the lesson is loaded either way.
                    if (!model!!.isOrderFlag) {
                        owner.fragment.orderPcourse(model!!.skuId, "", position)
                    }
                    owner.fragment.getLesperiod(owner.fragment.publicList!![position].lesperodId, owner.fragment.publicList!![position].skuId, true)
                }
            }
        }
    }
}
