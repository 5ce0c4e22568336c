/*
 * Fills MainFragment's navigation grid from the navigation-list response. On the UI thread, it
 * replaces navigationList with the returned items, refreshes the adapter, and gives the
 * navigationRl RecyclerView a new grid layout and the adapter.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespNavigationBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class MainFragmentGetNavigationListObserver(private val fragment: MainFragment,context: Context?) : BaseObserver<RespNavigationBean>(context) {

    override fun onSuccess(t: RespNavigationBean?) {

        // A detached fragment has no activity to post to, so the response is dropped.
        if(fragment.activity == null){
            return
        }

        fragment.activity!!.runOnUiThread(
            Runnable {
                // Null or empty data leaves the current list and layout as they are.
                if(t?.data != null && !t.data.isEmpty()){
                    fragment.navigationList!!.clear()
                    fragment.navigationList!!.addAll(t.data)
                    fragment.navigationAdapter!!.refresh(fragment.navigationList)
                    // The span count equals the item count, so all items share one row; five items
                    // give five columns.
                    val linearLayoutManager = GridLayoutManager(fragment.activity
                        , fragment.navigationList!!.size)
                    linearLayoutManager.orientation = GridLayoutManager.VERTICAL //设置为纵向
                    fragment.view!!.findViewById<RecyclerView>(R.id.navigationRl).layoutManager = linearLayoutManager
                    fragment.view!!.findViewById<RecyclerView>(R.id.navigationRl).adapter = fragment.navigationAdapter

                }

            }
        )

    }

    /**
     * Failures are ignored, and the grid keeps its previous contents.
     */
    override fun onFail(e: ApiException) {
    }
}
