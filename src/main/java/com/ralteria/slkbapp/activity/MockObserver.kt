/*
 * Fills MockExamSignActivity from a mock detail response. It sets the title, the sign-up count and
 * the session list, stores isSign, isBeginMock, signType and signPosition on the activity, and
 * styles the bottom button from signType.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import androidx.core.content.ContextCompat

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.MockSubjectBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_exam_mock_sign.*

/**
 * 报名页的模考详情：填写名称、报名人数和场次列表，并按报名和考试状态定下 signType、signPosition 和底部按钮。
 */
class MockObserver(private val activity: MockExamSignActivity, context: Context) : BaseObserver<MockSubjectBean>(context) {

    override fun onSuccess(t: MockSubjectBean?) {
        activity.refreshLayout.finishRefresh()
        // On a bad response only the empty view with the server message is shown, and the activity
        // fields keep their previous values.
        if (t == null || t.code != 0 || t.data == null) {
            activity.loadingLayout.showEmpty(t?.message)
            return
        }
        val data = t.data
        activity.mockTitleTv.text = data.name ?: ""
        activity.peopleNum = data.peopleNum
        activity.buyNumTv.text = "已报名人数   |   " + activity.peopleNum + "人"
        activity.isSign = data.isSign
        val papers = data.mockExampapers ?: emptyList()
        // subjectList and adapter must already be set up, or these non-null assertions throw.
        activity.subjectList!!.clear()
        activity.subjectList!!.addAll(papers)
        activity.adapter!!.refresh(activity.subjectList)
        // isBeginMock is true when any session has examState "2" or "3".
        activity.isBeginMock = papers.any { it.examState == "2" || it.examState == "3" }

        // 已报名：进行中的场次优先，其次正在直播讲解的场次，再次已有报告的场次
        val examing = papers.indexOfFirst { it.examState == "2" }
        // A session counts as live only when it has a lesperiodId and its lesperiod status is
        // "20".
        val living = papers.indexOfFirst { it.lesperiodId != null && it.lesperiod?.status == "20" }
        // reported takes the last matching session, while the other two searches take the first
        // match.
        val reported = papers.indexOfLast { it.userExamState == "3" }
        activity.signPosition = 0
        // For a signed user whose sessions have examState "1" and "2", where the second has
        // userExamState "3", signPosition becomes 1 and signType 4. If nothing matches, the result
        // is 1 at position 0. An unsigned user always gets 0 at position 0.
        activity.signType = when {
            activity.isSign != 1 -> 0
            examing >= 0 -> {
                activity.signPosition = examing
                if (papers[examing].userExamState == "3") 4 else 3
            }
            living >= 0 -> {
                activity.signPosition = living
                5
            }
            reported >= 0 -> {
                activity.signPosition = reported
                4
            }
            else -> 1
        }
        activity.signTv.text = when (activity.signType) {
            0 -> "立即报名"
            3 -> "进入考试"
            4 -> "查看报告"
            5 -> "进入直播讲解"
            else -> "报名成功"
        }
        // Only signType 1 disables the button and gives it the muted colours. Every other type
        // leaves it enabled.
        if (activity.signType == 1) {
            activity.signTv.isEnabled = false
            activity.signTv.setTextColor(ContextCompat.getColor(activity, R.color.color_999999))
            activity.signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f1f0ee_25dp)
        } else {
            activity.signTv.isEnabled = true
            activity.signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
            activity.signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_25dp)
        }
        if (papers.isEmpty()) {
            activity.loadingLayout.showEmpty("暂无考试场次")
        } else {
            activity.loadingLayout.showContent()
        }
    }

    override fun onFail(e: ApiException?) {
        activity.refreshLayout.finishRefresh()
        // The no-network view retries by calling getMock on the activity.
        activity.loadingLayout.showNoNetwork { activity.getMock() }
    }
}
