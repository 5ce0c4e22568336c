/*
 * A rating dialog in which the star count drives both a text label and the tag list fetched for
 * that rating. Tapped tag ids are kept in an ordered set that is emptied whenever a tag fetch
 * returns, successfully or not, so selections never outlive the list they came from. Submit sends
 * the trimmed text, the sku id, the star count, the comma-joined tag ids and the lesson period id.
 * The dialog closes only when the response code is 0.
 */
package com.ralteria.slkbapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespBaseBean
import com.ralteria.slkbapp.entitys.RespStarTagBean
import com.ralteria.slkbapp.fragments.dialog.BaseDialogFragment
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 课时评价弹框（直播、小班课、回放、录播里打开）：选星级（默认 5 星），按星级加载评价标签
 * （类型 2 = 课时），可多选标签、写评价，提交后关闭。
 */
class LiveCommentFragment : BaseDialogFragment(), AdapterView.OnItemClickListener {

    private var skuId = ""
    private var lesperiodId = ""
    /**
     * Stays between 1 and 5: the rating listener raises anything below 1 to 1, and showStar reads
     * index star - 1 of a five-entry array.
     */
    private var star = 5
    private val tagList = ArrayList<RespStarTagBean.DataBean>()
    /**
     * A LinkedHashSet keeps tap order, so tapping ids 7 and then 3 submits "7,3".
     */
    private val selectTags = LinkedHashSet<String>()
    private var tagAdapter: BaseRecyclerAdapter<RespStarTagBean.DataBean>? = null

    /**
     * Builds a new dialog that carries both ids in its arguments. The instance it is called on is
     * left unchanged.
     */
    fun newInstance(skuId: String?, lesperiodId: String?): LiveCommentFragment {
        val fragment = LiveCommentFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        bundle.putString("lesperiodId", lesperiodId)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int = R.layout.dialog_live_comment

    override fun initView() {
        // A missing argument becomes an empty string, so the ids are never null when submitted.
        skuId = arguments?.getString("skuId") ?: ""
        lesperiodId = arguments?.getString("lesperiodId") ?: ""
        val tagRv = requireView().findViewById<RecyclerView>(R.id.tagRv)
        tagRv.layoutManager = GridLayoutManager(activity, 3)
        // The fragment itself is handed in as the item listener, which is how taps reach
        // onItemClick.
        tagAdapter = object : BaseRecyclerAdapter<RespStarTagBean.DataBean>(tagList, R.layout.item_appraise_tag, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespStarTagBean.DataBean?, position: Int) {
                holder?.text(R.id.tagTv, model?.name ?: "")
                // Selection is read from selectTags on every bind, so notifyItemChanged alone is
                // enough to redraw a toggled tag.
                val selected = selectTags.contains(model?.id)
                holder?.backgroundResource(R.id.tagTv, if (selected) R.drawable.shape_ellipse_solid_ed470b_3dp else R.drawable.shape_ellipse_solid_f2f2f2_3dp)
                holder?.textColorId(R.id.tagTv, if (selected) R.color.white else R.color.color_333333)
            }
        }
        tagRv.adapter = tagAdapter
    }

    override fun initListener() {
        requireView().findViewById<RatingBar>(R.id.ratingBar).setOnRatingBarChangeListener { bar, rating, _ ->
            if (rating < 1) {
                bar.rating = 1f
            } else {
                star = rating.toInt()
                showStar()
                getTags()
            }
        }
        requireView().findViewById<View>(R.id.submitTv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.closeIv).setOnClickListener(this)
    }

    override fun initData() {
        showStar()
        getTags()
    }

    private fun showStar() {
        requireView().findViewById<TextView>(R.id.starTv).text = arrayOf("很差", "较差", "一般", "满意", "非常满意")[star - 1]
    }

    /** 当前星级的评价标签，换星级时已选的标签清空 */
    private fun getTags() {
        RetrofitFactory.getFactory().createService().listEvaluateTagByType(star.toString(), "2")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespStarTagBean>(activity) {
                override fun onSuccess(t: RespStarTagBean?) {
                    tagList.clear()
                    selectTags.clear()
                    // A null body or a non-zero code leaves the list empty, and refresh then shows
                    // no tags.
                    if (t != null && t.code == 0 && t.data != null) {
                        tagList.addAll(t.data)
                    }
                    tagAdapter?.refresh(tagList)
                }

                override fun onFail(e: ApiException?) {
                    tagList.clear()
                    selectTags.clear()
                    tagAdapter?.refresh(tagList)
                }
            })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Tags with a null id are ignored, so they can never be selected.
        val tagId = tagList[position].id ?: return
        // remove returns false when the id was absent, so a single tap toggles the tag either way.
        if (!selectTags.remove(tagId)) {
            selectTags.add(tagId)
        }
        tagAdapter?.notifyItemChanged(position)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeIv -> dismiss()
            // isFastDoubleClick stops a quick second tap from submitting the evaluation twice.
            R.id.submitTv -> if (!ButtonUtils.isFastDoubleClick()) submit()
        }
    }

    private fun submit() {
        // The text and the tag string are sent even when empty; nothing is checked before the
        // request.
        RetrofitFactory.getFactory().createService().submitEvaluate(
            requireView().findViewById<EditText>(R.id.contentEt).text.toString().trim(), skuId, star.toString(),
            selectTags.joinToString(","), lesperiodId
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseBean>(activity) {
                override fun onSuccess(t: RespBaseBean?) {
                    if (t != null && t.code == 0) {
                        ToastUtil.showShort(activity, "评价成功，感谢您的反馈~")
                        // dismissAllowingStateLoss lets the dialog close even if the response
                        // arrives after the state was saved.
                        dismissAllowingStateLoss()
                    } else if (t?.message != null) {
                        ToastUtil.showShort(activity, t.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                    ToastUtil.showShort(activity, "评价失败，请稍后再试")
                }
            })
    }
}
