package com.ralteria.slkbapp.fragments

import android.view.View

class GetList2RetryListener(private val observer: GetList2Observer) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Retry reaches the fragment through the observer and reloads the whole list.
        observer.fragment.getList()
    }
}
