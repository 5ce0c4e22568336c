/*
 * Singleton helper for Glide's caches. It reports the size of the disk cache directory by adding
 * up file lengths recursively. It clears the memory cache on the calling thread and the disk cache
 * on a new thread.
 */
package com.ralteria.slkbapp.Glide

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File

/**
 * Glide 图片缓存：计算磁盘缓存大小（字节），清除内存和磁盘缓存。
 */
class GlideCacheUtil private constructor() {

    companion object {
        private val instance = GlideCacheUtil()

        @JvmStatic
        fun getInstance(): GlideCacheUtil = instance
    }

    /** Glide 磁盘缓存目录的大小（字节） */
    fun getCacheSize(context: Context): Long {
        // Returns 0 when Glide has no cache directory.
        val dir = Glide.getPhotoCacheDir(context) ?: return 0L
        return folderSize(dir)
    }

    /** 清除 Glide 内存缓存和磁盘缓存（磁盘缓存在后台线程清除） */
    fun clearImageAllCache(context: Context) {
        val appContext = context.applicationContext
        // Glide requires clearMemory on the main thread and clearDiskCache off it, so the two
        // calls are split.
        Glide.get(appContext).clearMemory()
        Thread { Glide.get(appContext).clearDiskCache() }.start()
    }

    private fun folderSize(file: File): Long {
        if (!file.exists()) return 0L
        if (file.isFile) return file.length()
        // listFiles returns null for a directory that can't be read; that directory counts as 0
        // bytes.
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0L
    }
}
