/*
 * Handles the server reply to a submitted answer. On code 0 it copies the fragment's answerText
 * into sentAnswer and, when finish is true, closes the host activity; failures are ignored.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import com.ralteria.slkbapp.entitys.RespStateBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class SendAnswerObserver internal constructor(fragment: ExercisesTopicFragment, finish: Boolean, context: Context?) : BaseObserver<RespStateBean?>(context) {


    var s : ExercisesTopicFragment = fragment
    var f : Boolean = finish

    override fun onSuccess(t: RespStateBean?) {
        if(t != null && t.code == 0){
            s.sentAnswer = s.answerText
            if (f){
                s.activity!!.finish()
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }

}
