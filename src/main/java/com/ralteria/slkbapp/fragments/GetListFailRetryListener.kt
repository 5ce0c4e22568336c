/*
 * Retry button action: calls getList on the GetListObserver's fragment to request the data again.
 */
package com.ralteria.slkbapp.fragments

import android.view.View

internal class GetListFailRetryListener(private val observer: GetListObserver) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        observer.fragment.getList()
    }
}
