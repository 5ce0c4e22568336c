package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.entitys.BeanGiftList
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class GiftListObserver(private val activity: MyOrderListActivity, private val position:Int, context: Context?) :
    BaseObserver<BeanGiftList>(context) {
    // The order the gifts were asked for: a refresh may empty and refill the list before this answers.
    private val order = activity.list!![position]

    override fun onSuccess(t: BeanGiftList?) {
        // chooseGiftFlag becomes "0" only for code 0 with a non-empty gift list and is otherwise
        // cleared to "". The whole list is refreshed either way.
        if (t?.data != null && t.code == 0 && !t.data.isNullOrEmpty()) {
            order.chooseGiftFlag = "0"
        } else {
            order.chooseGiftFlag = ""
        }
        activity.adapter?.refresh(activity.list)
    }

    override fun onFail(e: ApiException?) {

    }

}
