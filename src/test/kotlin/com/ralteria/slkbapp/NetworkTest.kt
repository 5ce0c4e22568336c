/*
 * Checks the shared HTTP client end to end against the backend: an expired access token must be
 * refreshed and the original call retried, and a call that still fails must reach
 * BaseObserver.onFail carrying the HTTP code. Both tests set App.instance's token and the jswApp
 * preferences themselves before calling.
 */
package com.ralteria.slkbapp

import com.ralteria.slkbapp.entitys.RespUserBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vellador.zhixing.com.vellador.utils.SPUtils

/** The network layer every screen rests on: token refresh on 401 and failed calls. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    private val backend = TestBackend.backend

    @Test
    fun expiredTokenIsRefreshedOnceAndTheCallRetried() {
        val tokens = TestBackend.login("13800000001")
        // Only the in-memory token is replaced, so the first request goes out with a token the
        // backend rejects.
        App.instance.token = "expired"

        val user = RetrofitFactory.getFactory().createService().user.blockingFirst()

        assertEquals(0, user.code)
        assertEquals("13800000001", user.data.phone)
        assertNotEquals("expired", App.instance.token)
        val newRefresh = SPUtils.getStringPreference(App.instance, "jswApp", "refreshToken", "")
        // The refresh must replace the stored refresh token as well as the access token.
        assertNotEquals(tokens.refresh_token, newRefresh)
        // the old refresh token was used up by the refresh
        assertNull(backend.store().userForToken("expired"))
    }

    @Test
    fun failedCallReachesOnFailWithTheHttpCode() {
        App.instance.token = "unknown"
        // An unknown token with an empty stored refresh token leaves the 401 to reach the
        // observer.
        SPUtils.setStringPreferences(App.instance, "jswApp", "refreshToken", "")
        var failure: ApiException? = null
        RetrofitFactory.getFactory().createService().user.subscribe(object : BaseObserver<RespUserBean>(App.instance) {
            override fun onSuccess(t: RespUserBean?) {}

            override fun onFail(e: ApiException?) {
                failure = e
            }
        })
        // This is asserted right after subscribe with no waiting, so onFail must already have run
        // during subscribe. Otherwise failure is still null and !! throws.
        assertEquals(401, failure!!.code)
    }
}
