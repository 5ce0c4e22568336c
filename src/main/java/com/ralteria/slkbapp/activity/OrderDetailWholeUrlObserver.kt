/*
 * Resolves order images one at a time. Each successful reply adds its full url to the activity's
 * `pictureAllList` and `imageList`, refreshes the adapter, and then calls `activity.wholeUrl`
 * again for the head of `imgList`. The chain goes on only while `imgList` still has items. A
 * nonzero code stops it with a toast, and a request failure stops it silently.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.net.Uri

import com.ralteria.slkbapp.entitys.RespQrCodeBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

import java.util.ArrayList

/**
 * 获取完整的图片链接路径
 */
class OrderDetailWholeUrlObserver(
    private val activity: OrderDetailActivity,
    private val imgList: ArrayList<String>,
    context: Context?
) : BaseObserver<RespQrCodeBean>(context) {

    override fun onSuccess(t: RespQrCodeBean?) {

        if (t != null) {
            if (t.code == 0 && t.data != null) {//成功
                //整合记录所有的图片
                activity.pictureAllList.add(t.data)
                activity.imageList!!.add(Uri.parse(t.data))
                //设置数据
                activity.adapter?.refresh(activity.pictureAllList)
                //递归执行  直到最后完成循环
                if (imgList.isNotEmpty()){
                    // The next request is always for index 0 of the shared list; the chain ends
                    // when that list is empty.
                    activity.wholeUrl(imgList[0], imgList)
                }
            } else {
                if (t.message != null) {
                    activity.toast(t.message)
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
