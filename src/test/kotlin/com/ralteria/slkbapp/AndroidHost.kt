package com.ralteria.slkbapp

import android.Manifest
import android.app.Application
import com.ralteria.slkbapp.utils.ToolUtils
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.util.TreeMap

/**
 * The host's part of a device that Robolectric lacks and Aria's downloads need: the user's yes to the
 * storage permissions the class screen asks for, free space in StatFs for the app's download folder
 * and Android's HTTP header lookup. AppStart and DownloadsTest use it.
 */
object AndroidHost {
    fun downloads(app: Application) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET)
        AndroidHttp.install()
        ShadowStatFs.registerStats(ToolUtils.getDir(app), 1024, 1024, 1024)
    }
}

/**
 * HTTP as on Android for Aria: Android's HttpURLConnection.getHeaderFields() matches
 * names in any case, the JDK's doesn't, and the JDK server sends "Content-length" where Aria reads
 * "Content-Length" (without it Aria takes the file length as unknown and saves nothing).
 */
private object AndroidHttp {
    private val jdk = URL("http://127.0.0.1/")
    private var installed = false

    fun install() {
        System.setProperty("slkbapp.androidHttp", "1")   // Robolectric resets properties after each test
        if (installed) return
        installed = true
        try {
            URL.setURLStreamHandlerFactory { p -> if (p == "http") Handler() else null }
        } catch (e: Error) {   // already set in this JVM
        }
    }

    private class Handler : URLStreamHandler() {
        override fun openConnection(u: URL): URLConnection {
            val c = URL(jdk, u.toString()).openConnection() as HttpURLConnection
            return if (System.getProperty("slkbapp.androidHttp") == null) c else Connection(u, c)
        }
    }

    private class Connection(u: URL, private val c: HttpURLConnection) : HttpURLConnection(u) {
        override fun getHeaderFields(): Map<String?, List<String>> =
                TreeMap<String?, List<String>>(nullsFirst(String.CASE_INSENSITIVE_ORDER)).apply { putAll(c.headerFields) }
        override fun connect() = c.connect()
        override fun disconnect() = c.disconnect()
        override fun usingProxy() = c.usingProxy()
        override fun getInputStream(): InputStream = c.inputStream
        override fun getOutputStream(): OutputStream = c.outputStream
        override fun getErrorStream(): InputStream? = c.errorStream
        override fun getResponseCode() = c.responseCode
        override fun getResponseMessage(): String? = c.responseMessage
        override fun getHeaderField(name: String?): String? = c.getHeaderField(name)
        override fun getHeaderField(n: Int): String? = c.getHeaderField(n)
        override fun getHeaderFieldKey(n: Int): String? = c.getHeaderFieldKey(n)
        override fun getContentLength() = c.contentLength
        override fun getContentLengthLong() = c.contentLengthLong
        override fun getContentType(): String? = c.contentType
        override fun setRequestProperty(key: String, value: String?) = c.setRequestProperty(key, value)
        override fun addRequestProperty(key: String, value: String?) = c.addRequestProperty(key, value)
        override fun getRequestProperty(key: String?): String? = c.getRequestProperty(key)
        override fun getRequestProperties(): Map<String, List<String>> = c.requestProperties
        override fun setRequestMethod(method: String) { c.requestMethod = method }
        override fun getRequestMethod(): String = c.requestMethod
        override fun setConnectTimeout(timeout: Int) { c.connectTimeout = timeout }
        override fun setReadTimeout(timeout: Int) { c.readTimeout = timeout }
        override fun setDoInput(doinput: Boolean) { c.doInput = doinput }
        override fun setDoOutput(dooutput: Boolean) { c.doOutput = dooutput }
        override fun setUseCaches(usecaches: Boolean) { c.useCaches = usecaches }
        override fun setInstanceFollowRedirects(followRedirects: Boolean) { c.instanceFollowRedirects = followRedirects }
        override fun setChunkedStreamingMode(chunklen: Int) = c.setChunkedStreamingMode(chunklen)
        override fun getURL(): URL = c.url
    }
}
