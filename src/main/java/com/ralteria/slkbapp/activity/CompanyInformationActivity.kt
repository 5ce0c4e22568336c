/*
 * Screen that shows a certificate image and opens it in a full-screen viewer when tapped. initData
 * loads the image into infoIv and adds the same address to imageList. onClick then passes infoIv
 * as the thumbnail at index 0 together with that list to the ImageWatcher helper built in
 * initView.
 */
package com.ralteria.slkbapp.activity

import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.views.GlideSimpleLoader
import kotlinx.android.synthetic.main.activity_setting_companyinfo.*

class CompanyInformationActivity : BaseActivity() {
    // Set in initView and dereferenced with !! in onClick, so a tap before initView has run would
    // throw.
    private var iwHelper: ImageWatcherHelper? = null
    private var imageList: ArrayList<Uri>? = ArrayList()

    override fun getContentView(): Int {
        return R.layout.activity_setting_companyinfo
    }

    override fun initView() {
        setTitle("证件信息")
        isVisibleBack(true, 0)
        iwHelper = ImageWatcherHelper.with(this,
                GlideSimpleLoader())
    }

    override fun initListener() {
        infoIv.setOnClickListener(this)
    }

    override fun initData() {
        GlideImageLoader().displayImageView(this, "https://static.company.example/common/license.png", infoIv)
        // The viewer pairs list entries with thumbnails by position, so this single entry at index
        // 0 matches the thumbnail key 0 used in onClick.
        imageList!!.add(Uri.parse("https://static.company.example/common/license.png"))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.infoIv -> {
                val imageThumbList = SparseArray<ImageView>()
                // Key 0 ties infoIv to the first image in imageList, which lets the viewer animate
                // from this view.
                imageThumbList.put(0, infoIv)
                iwHelper!!.show(infoIv, imageThumbList, imageList);
            }
            else -> {

            }
        }
    }
}
