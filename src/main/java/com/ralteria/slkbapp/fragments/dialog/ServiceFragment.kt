/*
 * Shows a customer-service dialog whose close button dismisses it and whose QR code image can be
 * saved with a long press. The long press asks for storage read and write permissions. If they are
 * granted, the image view is drawn into a bitmap and handed to ToolUtils to save in the gallery;
 * if denied, a tips dialog is shown. The layout and the setup hooks come from BaseDialogFragment
 * through getContentView and the init methods.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToolUtils
import kotlinx.android.synthetic.main.dialog_service.*

//客服
class ServiceFragment : BaseDialogFragment(), View.OnClickListener {


    override fun initListener() {
        closeIv.setOnClickListener(this)
        // Returning true consumes the long press, so no ordinary click follows it; 21 is the
        // request code passed to the permission helper.
        ivQrCode.setOnLongClickListener {
            MPermissionUtils.requestPermissionsResult(
                this,
                21,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        // Drawing the view and saving it are posted to the activity's UI thread;
                        // activity!! throws if the fragment is no longer attached.
                        activity!!.runOnUiThread {
                            ToolUtils.saveImageToGallery(copyByCanvas2(ivQrCode), activity!!)
                        }
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(
                            activity!!,

                            "获取手机信息、读写手机存储"
                        )
                    }
                })
            true
        }
    }

    fun newInstance(): ServiceFragment {
        val ingfoFragment =
            ServiceFragment()
        val bundle = Bundle()

        ingfoFragment.setArguments(bundle)
        return ingfoFragment
    }

    /**
     * 将view绘制为位图
     */
    fun copyByCanvas2(view: View): Bitmap {
        // The bitmap takes the view's measured size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        val bitmap: Bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        canvas.save()
        return bitmap
    }


    override fun initData() {
    }

    override fun initView() {
    }


    override fun getContentView(): Int {
        return R.layout.dialog_service
    }

    override fun onClick(v: View?) {
        // A tap that comes too soon after the previous one is dropped before the id is checked.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        val id = v?.id
        when (id) {
            R.id.closeIv -> dismiss()
        }
    }


}
