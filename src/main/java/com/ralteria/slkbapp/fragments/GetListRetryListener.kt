/*
 * Click handler that calls getList directly on the given ClassDetailWrittenFragment, ignoring
 * which view was clicked.
 */
package com.ralteria.slkbapp.fragments

import android.view.View

class GetListRetryListener(private val fragment: ClassDetailWrittenFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.getList()
    }
}
