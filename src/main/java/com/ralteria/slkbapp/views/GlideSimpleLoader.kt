/*
 * Bridges ImageWatcher's Loader to Glide. load starts a request tied to the context's lifecycle
 * and forwards the started, ready and failed callbacks to the viewer's LoadCallback. The
 * no-argument CustomTarget requests the image at its original size.
 */
package com.ralteria.slkbapp.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.ielse.imagewatcher.ImageWatcher

/**
 * 图片查看器（ImageWatcher）的加载器：用 Glide 取图，把加载中、完成和失败告诉查看器。
 */
class GlideSimpleLoader : ImageWatcher.Loader {
    override fun load(context: Context, uri: Uri, loadCallback: ImageWatcher.LoadCallback) {
        Glide.with(context).load(uri).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                loadCallback.onResourceReady(resource)
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                loadCallback.onLoadStarted(placeholder)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                loadCallback.onLoadFailed(errorDrawable)
            }

            // Clearing is not forwarded to loadCallback.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
