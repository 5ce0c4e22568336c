/*
 * Click handler that calls getList on the fragment reached through the given observer, ignoring
 * which view was clicked.
 */
package com.ralteria.slkbapp.fragments

import android.view.View

class GetListCourseNewRetryListener(private val observer: GetListCourseNewObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        observer.fragment.getList()
    }
}
