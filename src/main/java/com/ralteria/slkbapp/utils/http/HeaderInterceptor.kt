/*
 * Adds request headers to every outgoing OkHttp call and recovers from expired access tokens. The
 * interceptor always sets a JSON content type and, when the app holds a non-empty token, a Bearer
 * authorization header, then passes each response except the logout call through getRequest. On a
 * 401 with a stored refresh token, getRequest builds a separate Retrofit client, calls refresh,
 * and stores the new tokens both in App and in the "jswApp" preferences. It then closes the 401
 * response and replays the original request with the new token. If the refresh fails, it sends the
 * user to login instead.
 */
package com.ralteria.slkbapp.utils.http

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.utils.AppManager
import com.ralteria.slkbapp.utils.http.gson.MyGsonConverterFactory

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

class HeaderInterceptor : Interceptor {

    private fun edit_c381a80e_ff4f_487c_812c_ebb366f9acd1():String {
        return "edit_c381a80e_ff4f_487c_812c_ebb366f9acd1"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()
        // Rebuilt from the request's own URL without changes; the same value is reused for the
        // replay after a refresh.
        val url = request.url().newBuilder().build()
        //处理header
        val builder = request.newBuilder()
        //在此处添加你需要的任何header
        builder.addHeader("Content-Type", "application/json;charset=UTF-8")
        // With no token or an empty one, the request goes out without any Authorization header.
        if (App.instance.getToken() != null && App.instance.getToken().length > 0) {
            builder.addHeader("Authorization", "Bearer " + App.instance.getToken())
        }

        // Copies the method and body so that POST and PUT payloads survive the rebuilt request.
        builder.method(request.method(), request.body())
        builder.url(url)
        var response = chain.proceed(builder.build())
        var str = url.toString()


        // The logout request must not trigger a token refresh
        if (str.contains("/auth/logout/userAuth/token")) {

        } else {
            // getRequest returns this response unchanged unless its code is 401.
            response = getRequest(response, chain, url)
        }
        return response
    }

    /**
     * Synchronized on this interceptor instance, so threads that get a 401 at the same time run
     * the refresh one after another rather than in parallel.
     */
    @Synchronized
    @Throws(IOException::class)
    fun getRequest(response: Response, chain: Interceptor.Chain, url: HttpUrl): Response {

        if (response.code() == 401) {

            // The empty default means no refresh token is stored; the 401 response is then
            // returned as is, without a login redirect.
            val refreshToken = SPUtils.getStringPreference(App.instance, "jswApp", "refreshToken", "")
            if (refreshToken != null && refreshToken.length > 0) {

                val baseurl = RetrofitFactory.baseUrl()
                // A fresh client that does not contain this interceptor, so a 401 on the refresh
                // call cannot re-enter this refresh path.
                val builder = OkHttpClient().newBuilder()
                builder.readTimeout(60, TimeUnit.SECONDS)
                builder.writeTimeout(60, TimeUnit.SECONDS)
                builder.connectTimeout(60, TimeUnit.SECONDS)
                val httpLoggingInterceptor = HttpLoggingInterceptor()
                // The refresh call carries tokens, so nothing of it is logged
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
                builder.addInterceptor(httpLoggingInterceptor)


                val tokenRetrofit = Retrofit.Builder()
                    .baseUrl(baseurl)
                    .client(builder.build())
                    .addConverterFactory(MyGsonConverterFactory.create())
                    .build()

                val call = tokenRetrofit.create(ApiService::class.java)
                    .refresh(
                        "5",
                        refreshToken
                    )
                // Runs synchronously on the thread already handling the intercepted call.
                val tokenResp = call.execute()
                // Success needs both HTTP 200 and a body code of 0; any other combination leads to
                // the login redirect.
                if (tokenResp.code() == 200) {
                    val tokenBean = tokenResp.body()!!
                    if (tokenBean.getCode() == 0) {

                        var request = chain.request()
                        // Must come before the replay below, which reads the header value back
                        // through App.instance.getToken().
                        App.instance.setToken(tokenBean.data.access_token)
                        App.instance.setCcToken(tokenBean.data.cc_token)
                        SPUtils.setStringPreferences(
                            App.instance,
                            "jswApp",
                            "ccToken",
                            tokenBean.data.cc_token
                        )
                        
                        SPUtils.setStringPreferences(
                            App.instance,
                            "jswApp",
                            "token",
                            tokenBean.data.access_token
                        )
                        
                        SPUtils.setStringPreferences(
                            App.instance,
                            "jswApp",
                            "refreshToken",
                            tokenBean.data.refresh_token
                        )

                        // OkHttp will not start a second proceed on this chain while the earlier
                        // response is still open.
                        response.close()
                        // chain.request() is the original request without the headers added in
                        // intercept, so both headers are added again here.
                        val response1 = chain.proceed(
                            chain.request().newBuilder()
                                .addHeader("Content-Type", "application/json;charset=UTF-8")
                                .addHeader("Authorization", "Bearer " + App.instance.getToken())
                                .method(request.method(), request.body())
                                .url(url)
                                .build()
                        )


                        return response1
                    } else {
                        // localClassName is relative to the app package; only when the top
                        // activity is LiveActivity is the extra true flag passed.
                        if((AppManager.getInstance().topActivity).localClassName.equals("activity.LiveActivity")){
                            App.instance.startToLogin(401,true)
                        }else{
                            App.instance.startToLogin(401)
                        }

                    }
                }else{
                    if((AppManager.getInstance().topActivity).localClassName.equals("activity.LiveActivity")){
                        App.instance.startToLogin(401,true)
                    }else{
                        App.instance.startToLogin(401)
                    }
                }

            }
        }

        // Reached for non-401 responses, when no refresh token exists, or after a login redirect;
        // the caller then sees the original response.
        return response
    }
}
