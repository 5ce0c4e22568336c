package com.ralteria.slkbapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/**
 * 直播和回放的视频画面（TextureView），播放器通过它的 SurfaceTexture 输出画面。
 */
class ResizeTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        TextureView(context, attrs)
