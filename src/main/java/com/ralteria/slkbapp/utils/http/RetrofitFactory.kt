/*
 * Builds and caches the Retrofit instance behind ApiService through the shared factory object.
 * createService reads the base URL on every call. It rebuilds the OkHttp client and Retrofit only
 * when that URL differs from the cached one, so a changed system property takes effect on the next
 * call.
 */
package com.ralteria.slkbapp.utils.http

import com.ralteria.slkbapp.utils.http.gson.MyGsonConverterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit 工厂：createService() 返回 ApiService。
 * 服务器地址取系统属性 slkbapp.baseUrl，没有时用默认地址。
 */
class RetrofitFactory private constructor() {

    private var retrofit: Retrofit? = null

    fun createService(): ApiService {
        val url = baseUrl()
        // Compares against the URL as Retrofit stores it. Retrofit.Builder.baseUrl throws
        // IllegalArgumentException when the URL's path does not end in "/".
        if (retrofit == null || retrofit!!.baseUrl().toString() != url) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BASIC
            val client = OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(logging)
                .build()
            // Bodies go through MyGsonConverterFactory, and service methods may return RxJava 2
            // types.
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        return retrofit!!.create(ApiService::class.java)
    }

    /** 带类型参数的写法：createService<ApiService>() */
    @Suppress("UNCHECKED_CAST")
    fun <T> createService(vararg type: Class<T>): T = createService() as T

    companion object {
        private const val DEFAULT_BASE_URL = "https://api.backend.example/"

        /**
         * The constructor is private, so every caller shares this one instance and its cached
         * Retrofit.
         */
        @JvmField
        val factory = RetrofitFactory()

        @JvmStatic
        fun getFactory(): RetrofitFactory = factory

        /** 接口地址（系统属性 slkbapp.baseUrl） */
        @JvmStatic
        fun baseUrl(): String = System.getProperty("slkbapp.baseUrl", DEFAULT_BASE_URL)
    }
}
