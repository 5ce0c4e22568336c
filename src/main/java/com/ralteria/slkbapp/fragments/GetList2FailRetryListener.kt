package com.ralteria.slkbapp.fragments

import android.view.View

internal class GetList2FailRetryListener(private val observer: GetList2Observer) :
    View.OnClickListener {

    /**
     * This calls the same getList() as GetListFailRetryListener, not a separate load.
     */
    override fun onClick(v: View?) {
        observer.fragment.getList()
    }
}
