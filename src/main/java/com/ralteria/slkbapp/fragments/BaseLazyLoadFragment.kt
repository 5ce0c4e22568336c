/*
 * Loads a fragment's data only after its view exists and it is visible. onViewCreated marks the
 * view ready, and onActivityCreated then calls initData only when the view is ready, the reload
 * flag is set and userVisibleHint is true.
 */
package com.ralteria.slkbapp.fragments

import android.os.Bundle
import android.view.View

/**
 * Fragment 懒加载
 */
abstract class BaseLazyLoadFragment : BaseFragment()  {

    private var isPrepare = false
    private var isInitData = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isLazyLoad = true
        isPrepare = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onVisibleToUser()
    }

    private fun onVisibleToUser() {
        if (isPrepare && isInitData && userVisibleHint) {
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isInitData = true
    }

    /**
     * Destroying the view or the fragment sets the reload flag again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isInitData = true
    }

    private fun edit_caf473ff_170b_430f_b057_9f31499b3a21(): String {
        return "edit_caf473ff_170b_430f_b057_9f31499b3a21"
    }
}
