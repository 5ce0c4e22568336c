/*
 * Handles a click on an item by branching on its workStatus string, after dropping fast repeat
 * clicks through ButtonUtils. Status "1" opens TakingExamActivity with the exam paper as both
 * relation and id. Statuses "2" and "4" open it with the user's report id and tips set to "1".
 * Status "3" only shows a toast. Any other value, or a null model, does nothing.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View

import com.ralteria.slkbapp.entitys.RespSpecialClassBean
import com.ralteria.slkbapp.utils.ButtonUtils

internal class WorkStatusClickListener(
    private val activity: MySpecialClassDetailActivity,
    private val model: RespSpecialClassBean.DataBean?
) : View.OnClickListener {

    override fun onClick (v: View) {
        if (!ButtonUtils.isFastDoubleClick()) {
            // With ?., a null model compares as null, which matches none of the status strings, so
            // no branch runs.
            if (model?.workStatus == "1") {
                val intent = Intent(activity, TakingExamActivity::class.java)
                // Only this branch sets relationId, type and catgName, and it sends no reportId.
                intent.putExtra("relationId", model?.examPaperId)
                intent.putExtra("id", model?.examPaperId)
                intent.putExtra("subjectId", "0")
                intent.putExtra("type", "0")
                intent.putExtra("relationType", "2")
                intent.putExtra("catg", "27")
                intent.putExtra("title", "课后作业")
                intent.putExtra("catgName", "课后作业")
                activity.startActivity(intent)
            } else if (model?.workStatus == "2") {
                // This branch adds reportId from userExamPaperId and tips "1", and leaves out
                // relationId, type and catgName.
                val intent = Intent(activity, TakingExamActivity::class.java)
                intent.putExtra("subjectId", "0")
                intent.putExtra("reportId", model?.userExamPaperId)
                intent.putExtra("relationType", "2")
                intent.putExtra("catg", "27")
                intent.putExtra("title", "课后作业")
                intent.putExtra("id", model?.examPaperId)
                intent.putExtra("tips", "1")
                activity.startActivity(intent)
            } else if (model?.workStatus == "3") {
                activity.toast("老师批注中")
            } else if (model?.workStatus == "4") {
                // These are the same keys and values as status "2", only put in another order, so
                // the two Intents carry equal extras.
                val intent = Intent(activity, TakingExamActivity::class.java)
                intent.putExtra("subjectId", "0")
                intent.putExtra("reportId", model?.userExamPaperId)
                intent.putExtra("relationType", "2")
                intent.putExtra("title", "课后作业")
                intent.putExtra("catg", "27")
                intent.putExtra("id", model?.examPaperId)
                intent.putExtra("tips", "1")
                activity.startActivity(intent)
            }
        }
    }

}
