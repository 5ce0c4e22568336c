/*
 * Stores one lesson-period reply into the activity's subjectList and redraws that row. position
 * picks the mock exam in subjectList and positionItem picks the sitting in its mockExampapers;
 * both were fixed when the request was made.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import com.ralteria.slkbapp.entitys.RespMockLesperiodBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * 展开“模考直播讲解”时取回的讲次时间和课件：写进第 position 条模考的第 positionItem 场，再重绘这一条。
 */
class LesperiodAndDocObserver(
    private val activity: MockExamListActivity,
    private val position: Int,
    private val positionItem: Int,
    context: Context
) : BaseObserver<RespMockLesperiodBean>(context) {

    override fun onSuccess(t: RespMockLesperiodBean?) {
        // Indexes are checked again because subjectList may be shorter than when the request
        // started. A failed, empty or non-zero-code reply changes nothing.
        if (t == null || t.code != 0 || t.data == null || position >= activity.subjectList.size) {
            return
        }
        val papers = activity.subjectList[position].mockVo?.mockExampapers ?: return
        if (positionItem >= papers.size) {
            return
        }
        papers[positionItem].lesperiod = t.data.lesperiod
        papers[positionItem].lesperiodDocs = t.data.lesperiodDocs
        activity.adapter.notifyItemChanged(position)
    }

    override fun onFail(e: ApiException?) {
    }
}
