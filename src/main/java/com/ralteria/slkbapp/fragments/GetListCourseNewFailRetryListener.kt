/*
 * Retry button action: reloads the course list by calling getList on the observer's fragment.
 */
package com.ralteria.slkbapp.fragments

import android.view.View

internal class GetListCourseNewFailRetryListener(private val observer: GetListCourseNewObserver) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        observer.fragment.getList()
    }
}
