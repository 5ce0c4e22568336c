/*
 * A Runnable that, when run, calls switchExam(1) on the TakingExamActivity held in the reference.
 */
package com.ralteria.slkbapp.fragments

import com.ralteria.slkbapp.activity.TakingExamActivity
import kotlin.jvm.internal.Ref

internal class SwitchExamTask(private val takingExamActivity: Ref.ObjectRef<*>) : Runnable {


    override fun run() {
            (takingExamActivity.element as TakingExamActivity).switchExam(1)
    }


}
