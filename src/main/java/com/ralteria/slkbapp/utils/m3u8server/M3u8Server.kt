/*
 * Serves files over plain HTTP on the loopback interface, one daemon thread per connection.
 * execute binds the socket once and starts the accept loop. finish closes the socket, which makes
 * accept throw and ends that loop. It then clears server so that a later execute can bind again.
 */
package com.ralteria.slkbapp.utils.m3u8server

import com.ralteria.slkbapp.utils.ToolUtils
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import kotlin.concurrent.thread

/**
 * Small local HTTP server for offline HLS playback: serves downloaded .m3u8 playlists and their
 * .ts segments from the download folder (ToolUtils.getDir) at http://127.0.0.1:PORT/<absolute file
 * path>; a path outside that folder gets 404. The offline recording player starts it on create
 * (execute) and stops it on destroy (finish).
 */
object M3u8Server {
    const val PORT = 8081

    private var server: ServerSocket? = null

    @JvmStatic
    fun execute() {
        // Returns if a server is already running. A failed bind leaves server null, so the next
        // call tries again.
        if (server != null) return
        val socket = try {
            ServerSocket(PORT, 16, InetAddress.getByName("127.0.0.1"))
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        server = socket
        thread(isDaemon = true, name = "M3u8Server") {
            while (!socket.isClosed) {
                val client = try {
                    socket.accept()
                } catch (e: Exception) {
                    break
                }
                thread(isDaemon = true) { serve(client) }
            }
        }
    }

    @JvmStatic
    fun finish() {
        try {
            server?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        server = null
    }

    private fun serve(client: Socket) {
        client.use {
            // Only the request line is read, e.g. "GET /dl/a.m3u8?t=1 HTTP/1.1". Headers are
            // ignored, and a connection that sends nothing is just closed.
            val line = it.getInputStream().bufferedReader().readLine() ?: return
            val parts = line.split(" ")
            // The query is dropped before decoding. URLDecoder also turns "+" into a space.
            val path = if (parts.size > 1) URLDecoder.decode(parts[1].substringBefore("?"), "UTF-8") else ""
            val file = File(path).canonicalFile
            val out = it.getOutputStream()
            // canonicalFile resolves ".." and links before the prefix test. Methods other than GET
            // also get 404.
            if (parts[0] != "GET" || !file.isFile || !file.path.startsWith(ToolUtils.getDir(null).canonicalPath + File.separator)) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
                return
            }
            val type = when (file.extension.lowercase()) {
                "m3u8" -> "application/vnd.apple.mpegurl"
                "ts" -> "video/mp2t"
                "mp4" -> "video/mp4"
                else -> "application/octet-stream"
            }
            out.write("HTTP/1.1 200 OK\r\nContent-Type: $type\r\nContent-Length: ${file.length()}\r\nConnection: close\r\n\r\n".toByteArray())
            file.inputStream().use { input -> input.copyTo(out) }
            out.flush()
        }
    }
}
