/*
 * start saves the current AudioManager mode and speakerphone state, then switches to communication
 * mode with the speaker on. stop puts both saved values back. The running flag makes repeated
 * start or stop calls do nothing, so the saved values always come from the first start since the
 * last stop. Instances are built through create.
 */
package com.ralteria.slkbapp.utils

import android.content.Context
import android.media.AudioManager

/**
 * 连麦时的声音通道：start 切到通话模式并打开扬声器，stop 恢复开始前的模式和扬声器状态。
 */
class AppRTCAudioManager private constructor(context: Context) {

    /** 声音通道变化的回调：speakerphoneOn 为是否用扬声器播放。 */
    interface AudioManagerEvents {
        fun onAudioDeviceChanged(speakerphoneOn: Boolean)
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var running = false
    private var savedMode = AudioManager.MODE_NORMAL
    private var savedSpeakerphoneOn = false

    fun start(events: AudioManagerEvents?) {
        // Without this guard, a second start would save the communication mode itself, and stop
        // could no longer restore the original mode.
        if (running) {
            return
        }
        running = true
        savedMode = audioManager.mode
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true
        // The callback fires only here; stop does not notify.
        events?.onAudioDeviceChanged(true)
    }

    fun stop() {
        if (!running) {
            return
        }
        running = false
        // Restores the speakerphone first, then the mode saved at start.
        audioManager.isSpeakerphoneOn = savedSpeakerphoneOn
        audioManager.mode = savedMode
    }

    companion object {
        @JvmStatic
        fun create(context: Context): AppRTCAudioManager {
            return AppRTCAudioManager(context)
        }
    }
}
