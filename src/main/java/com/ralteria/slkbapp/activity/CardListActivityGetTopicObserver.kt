/*
 * Applies the full details of one fetched topic to every entry in the activity's examList whose
 * topicId matches. It can then set the title from a given position and scroll there. A question
 * and its answer card share a topicId, so both are updated.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.CardExamBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.yarolegovich.discretescrollview.DiscreteScrollView

class CardListActivityGetTopicObserver(
    private val activity: CardListActivity,
    private val topicId: String,
    private val isScroll: Boolean,
    private val position: Int,
    context: Context?
) : BaseObserver<CardExamBean>(context)
{
    override fun onSuccess(t: CardExamBean?)
    {
        t?.run {
            if (code == 0 && data != null) {
                for (j in 0 until activity.examList!!.size) {
                    // Entries with a null topicId are skipped, and ids are compared as strings
                    // against the requested topicId.
                    if (activity.examList!![j].topicId != null && activity.examList!![j].topicId.toString() == topicId) {
                        activity.examList!![j].answer = data!!.answer ?: ""
                        activity.examList!![j].videoParsingNew = data!!.videoParsingNew ?: ""
                        activity.examList!![j].videoImg = data!!.videoImg ?: ""
                        activity.examList!![j].parsing = data!!.parsing ?: ""
                        activity.examList!![j].title = data!!.title ?: ""
                        // Marks the entry as having its topic details loaded.
                        activity.examList!![j].gettExamData = 1

                        // A null or empty option list from the server keeps whatever options the
                        // entry already has.
                        if (data!!.topicOptions != null && data!!.topicOptions!!.isNotEmpty()) {
                            activity.examList!![j].topicOptions = data!!.topicOptions
                        }

                        // Only the changed row is redrawn, since the list size is unchanged.
                        activity.examAdapter!!.notifyItemChanged(j)
                    }
                }

                // The title is set at once, and the scroll follows 1000 ms later.
                if (isScroll) {
                    activity.setTitleInfo(activity.examList!![position])

                    activity.findViewById<DiscreteScrollView>(R.id.examRv).postDelayed({
                        activity.runOnUiThread {
                            activity.findViewById<DiscreteScrollView>(R.id.examRv).scrollToPosition(position)
                        }
                    }, 1000)
                }
            }
        }
    }

    /**
     * Failure changes nothing, so matching entries keep their earlier content.
     */
    override fun onFail(e: ApiException?)
    {
    }
}
