/*
 * Keeps RePlayActivity's mSurfaceTexture and mSurface in step with the TextureView. A new Surface
 * is made when the texture becomes available, and it is released and nulled when the texture is
 * destroyed. The player's surface is set or cleared at each step.
 */
package com.ralteria.slkbapp.activity

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

/**
 * 回放画面的 TextureView 回调：每次拿到画布（视频和课件互换位置时 TextureView 会摘下再挂上）都
 * 建新的 Surface 交给播放器。暂停中换位时把换位前截下的一帧（tempBitmap）画上去，画面不会变黑。
 */
class ReplayTextureListener(private val activity: RePlayActivity) : TextureView.SurfaceTextureListener {

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        activity.mSurfaceTexture = surface
        activity.mSurface = Surface(surface)
        val bitmap = activity.tempBitmap
        // Draws only when a frame was saved and the player is not playing. A null player also
        // counts as not playing.
        if (bitmap != null && activity.player?.isPlaying != true) {
            val canvas = activity.mSurface!!.lockCanvas(null)
            // Scales the saved frame to the whole canvas. For example, a 1280×720 frame drawn on a
            // 1920×1080 surface fills it completely.
            canvas.drawBitmap(bitmap, null, Rect(0, 0, canvas.width, canvas.height), null)
            activity.mSurface!!.unlockCanvasAndPost(canvas)
        }
        // The player is given the new Surface after the saved frame is posted.
        activity.player?.setSurface(activity.mSurface)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Detaches the player before the Surface is released, so it is not left holding a released
        // Surface.
        activity.player?.setSurface(null)
        activity.mSurface?.release()
        activity.mSurface = null
        activity.mSurfaceTexture = null
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}
