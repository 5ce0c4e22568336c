/*
 * Handles the result of the check on whether an order's class can be changed. On code 0 with data,
 * flags 1, 2 and 3 each open the activity's confirmation dialog through showChange with the same
 * warning text, the order and SKU ids, and the flag itself, so the activity can tell the cases
 * apart. Any other flag does nothing, and a non-zero code shows the message through ToastUtil.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import com.ralteria.slkbapp.entitys.RespJuChangeClassBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * 判断更换课程
 */
class JugeChangeClazzObserver(
     private val activity: OrderDetailActivity,
     private val orderId: String,
     private val skuId: String,context: Context?
) : BaseObserver<RespJuChangeClassBean>(context) {

    override fun onSuccess(t: RespJuChangeClassBean?) {
        if (t!=null){
            if (t.code==0){
                if (t.data!=null){
                    when(t.data.flag){
                        // Flags 3 and 2 pass an empty amount, so no price reaches the dialog for
                        // them.
                        3->{
                            //展示提示弹窗
                            activity.showChange(
                                "每个班级只有一次换课机会，且换课后不保留原课数据。您确定要换课吗？",
                                orderId,
                                skuId,"",3)
                        }
                        2->{
                            //展示提示弹窗
                            activity.showChange(
                                "每个班级只有一次换课机会，且换课后不保留原课数据。您确定要换课吗？",
                                orderId,
                                skuId,"",2)
                        }
                        // Only flag 1 forwards data.amount to showChange.
                        1->{
                            //展示提示弹窗
                            activity.showChange(
                                "每个班级只有一次换课机会，且换课后不保留原课数据。您确定要换课吗？",
                                orderId,
                                skuId,t.data.amount,1)
                        }
                        else->{ }
                    }
                }
            }else{
                // A null message on failure produces no toast.
                if (t.message!=null){
                    ToastUtil.showShort(activity,t.message)
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }

}
