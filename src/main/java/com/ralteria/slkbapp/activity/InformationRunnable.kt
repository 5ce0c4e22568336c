package com.ralteria.slkbapp.activity

/**
 * Holds a single shared Runnable whose run performs no work.
 */
internal object InformationRunnable : Runnable {
    override fun run() {
    }
}
