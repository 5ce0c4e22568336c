/*
 * Shows one video with play controls, an HTML introduction and a cover image, all driven by a
 * single on-demand player that is created on first need. The host calls setPlayVideo once the
 * views exist. A non-blank URL creates the player, which loads the stream without starting it, and
 * the buttons then pause or resume it. Player callbacks go through vodListener, which keeps the
 * seek bar, time label and buttons in step, while a finished drag maps the bar's 0–100 value back
 * to seconds. The fragment registers with EventBus in initView and unregisters in onDestroy.
 */
package com.ralteria.slkbapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.InformationVideoStopEvent
import com.ralteria.slkbapp.utils.TimeUtil
import com.ralteria.slkbapp.utils.ToastUtil
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.fragment_student_information.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudentInformationFragment : BaseFragment() {

    /**
     * Stream URL saved by setPlayVideo; initVodPlayer asserts it is non-null, so it must be set
     * before the player is created.
     */
    private var vcr: String? = null
    /**
     * Start position in milliseconds, kept as a string; "0" means no seek is pending.
     */
    var seekProgress = "0"
    private var mVodPlayer: TXVodPlayer? = null
    /**
     * Latest seek-bar value in the range 0–100, updated both by user drags and by progress events.
     */
    var mProgress = 0
    /**
     * Total length in milliseconds from the latest progress event; it stays 0 until one arrives,
     * and while it is 0 user seeks are ignored.
     */
    var allDuration = 0
    fun newInstance(): StudentInformationFragment {
        return StudentInformationFragment()
    }

    override fun getContentView(): Int {
        return R.layout.fragment_student_information
    }

    override fun initImmersionBar() {
    }

    override fun initView() {
        //注册 EventBus 订阅者
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        videoPlayer.setOnClickListener(this)
        startIv.setOnClickListener(this)
        centerStartIv.setOnClickListener(this)
        playSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mProgress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Converts the percentage to seconds, for example 50 with allDuration 120000 gives
            // 50*120000/100/1000 = 60.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                activity!!.runOnUiThread(Runnable {
                    if (activity!!.isFinishing) {
                        return@Runnable
                    }
                    if (mVodPlayer != null && allDuration > 0) {
                        mVodPlayer!!.seek(mProgress * allDuration / 100 / 1000)
                    }
                })
            }
        })
    }

    override fun initData() {
        videoRv.cornerRadius = 8
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            // Taps do nothing until the player exists; resuming also hides the cover image so the
            // video surface shows.
            R.id.startIv, R.id.centerStartIv -> if (mVodPlayer != null) {
                if (mVodPlayer!!.isPlaying) {
                    mVodPlayer!!.pause()
                    startIv.isSelected = false
                    centerStartIv.visibility = View.VISIBLE
                } else {
                    videoIv.visibility = View.GONE
                    mVodPlayer!!.resume()
                    startIv.isSelected = true
                    centerStartIv.visibility = View.GONE
                }
            }
        }
    }


    /**
     * 点播监听
     */
    private var vodListener = object : ITXVodPlayListener {
        override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
            if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
                startIv.isSelected = false
                centerStartIv.visibility = View.VISIBLE
            } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) { //恢复播放初始进度
                // A pending start position is applied once, on the first key frame, so "90000"
                // seeks to 90 seconds; resetting it keeps later key frames from seeking again.
                if (seekProgress != "0") {
                    mVodPlayer!!.seek(seekProgress.toInt() / 1000)
                    seekProgress = "0"
                }
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                startIv.isSelected = false
                centerStartIv.visibility = View.VISIBLE
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) { //更新点播进度
                if (activity == null || param == null || activity!!.isFinishing) {
                    return
                }
                // Posted to the seek bar so the view updates run on the UI thread.
                playSeekBar.post(Runnable {
                    val progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)
                    allDuration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)
                    timeTv.text = TimeUtil.strForMiddle(progress) + "/" + TimeUtil.strForMiddle(allDuration)
                    if (allDuration > 0) {
                        // For example 30000 of 120000 ms sets the bar to 25.
                        playSeekBar.progress = progress * 100 / allDuration
                    }
                })
            } else if (event == -2310 || event == -2311 || event == -2305 || event == -2301) {
                startIv.isSelected = false
                centerStartIv.visibility = View.VISIBLE
                ToastUtil.showShort(activity,"播放失败")
            }
             // Every other negative event stops playback and shows the message carried in the
             // event bundle.
             if (event < 0 && event != -2310 && event != -2305 && event != -2311 && event != -2301) {
                if (mVodPlayer != null) {
                    mVodPlayer!!.stopPlay(true)
                    startIv.isSelected = false
                    centerStartIv.visibility = View.VISIBLE
                }
                 ToastUtil.showShort(activity,param!!.getString(TXLiveConstants.EVT_MSG))
            }
        }

        override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {}
    }

    /**
     * Runs its body only on the first call, so a later setPlayVideo with another URL keeps the
     * player on the first stream. With autoplay off, the player prepares and then waits for
     * resume.
     */
    private fun initVodPlayer() {
        if (mVodPlayer != null) {
            return
        }
        mVodPlayer = TXVodPlayer(context)
        val playerConfig = SuperPlayerGlobalConfig.getInstance()
        mVodPlayer!!.setPlayerView(videoPlayer)
        //设置非自动播放
        mVodPlayer!!.setAutoPlay(false)
        mVodPlayer!!.setRenderMode(playerConfig.renderMode)
        mVodPlayer!!.setVodListener(vodListener)
        mVodPlayer!!.enableHardwareDecode(playerConfig.enableHWAcceleration)
        // Every occurrence of the first host prefix in the URL is swapped for the second before
        // loading.
        mVodPlayer!!.startPlay(vcr!!.replace("http://vod-source.example", "http://vod-cdn.example", false))
        //优先尝试换为指定的cdn域名
    }

    /**
     * Delivered on the main thread, so it may touch views; it pauses only when the player is
     * actually playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInformationVideoStopEvent(event: InformationVideoStopEvent) {
        if (mVodPlayer != null) {
            if (mVodPlayer!!.isPlaying) {
                mVodPlayer!!.pause()
                startIv.isSelected = false
                centerStartIv.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each of the three parts is shown or hidden on its own, and a blank string counts the same as
     * null.
     */
    fun setPlayVideo(url: String?, introduction: String?, videoImg: String?) {
        if (url == null || url.isBlank()) {
            videoRv.visibility = View.GONE
        } else {
            vcr = url
            videoRv.visibility = View.VISIBLE
            initVodPlayer()
        }
        if (introduction == null || introduction.isBlank()) {
            emptyLl.visibility = View.VISIBLE
        } else {
            emptyLl.visibility = View.GONE
            // Renders the HTML with images centred inside their bounds and with clicks off.
            RichText.fromHtml(introduction).autoFix(false).singleLoad(false).scaleType(ImageHolder.ScaleType.center_inside).clickable(false).into(contentTv)
        }
        if (videoImg == null || videoImg.isBlank()) {
            videoIv.visibility = View.GONE
        } else {
            videoIv.visibility = View.VISIBLE
            GlideImageLoader().displayImageView(activity, videoImg, videoIv)
        }
    }


    /**
     * Pauses whenever the fragment leaves the foreground, then sets the button's selected state
     * from the player's playing flag.
     */
    override fun onPause() {
        super.onPause()
        if (mVodPlayer != null) {
            mVodPlayer!!.pause()
            startIv.isSelected = mVodPlayer!!.isPlaying
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //解除注册
        EventBus.getDefault().unregister(this)
        if (mVodPlayer != null) {
            // The listener is detached first so that events raised while stopping no longer reach
            // the views.
            mVodPlayer!!.setVodListener(null)
            mVodPlayer!!.stopPlay(false)
            if (centerStartIv != null) {
                centerStartIv.visibility = View.VISIBLE
            }
        }
    }
}
