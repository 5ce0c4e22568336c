/*
 * Presents a bottom sheet that lists fixed bank names with their hotline numbers. Tapping a row
 * opens the phone dialer with that number filled in. onCreateView removes the title bar and
 * inflates the layout, and onStart restyles the window into a full-width sheet at the bottom each
 * time the dialog starts. initData fills bankPhoneList and binds it through an anonymous
 * BaseRecyclerAdapter. The sheet closes through ivClose, the back key or a tap outside.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.BankPhoneBean

import kotlinx.android.synthetic.main.dialog_bank_phone.*

import java.util.ArrayList

class RefundBankPhoneFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Rows are shown in the order entries are appended to this list in initData.
     */
    var bankPhoneList = ArrayList<BankPhoneBean>()
    var bankAdapter: BaseRecyclerAdapter<BankPhoneBean>? = null

    //参数设置
    fun newInstance(): RefundBankPhoneFragment {
        return RefundBankPhoneFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requestFeature only takes effect before the window's content is set, so it runs here,
        // ahead of inflation.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // Inflating with a null parent drops the root's layout params, so the window sizing done
        // in onStart controls the size.
        return inflater.inflate(getContentView(), null)
    }

    override fun getContentView(): Int {
        return R.layout.dialog_bank_phone
    }

    override fun initView() {
        // These two settings let both the back key and a tap outside the sheet close it.
        isCancelable = true
        dialog!!.setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        ivClose.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background leaves only the layout's own background visible around
        // the sheet.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        val params = dialog!!.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        // The animation style is set on the window's attributes object, and the assignment that
        // follows applies the width, height, gravity and animation to the window together.
        dialog!!.window!!.attributes.windowAnimations = R.style.BottomDialogAnimation
        dialog!!.window!!.attributes = params
    }

    override fun initData() {

        // The list holds fourteen fixed entries, each with a display name and a dial string.
        bankPhoneList.add(BankPhoneBean("工商银行", "95588"))
        bankPhoneList.add(BankPhoneBean("邮政储蓄银行", "95580"))
        bankPhoneList.add(BankPhoneBean("建设银行", "95533"))
        bankPhoneList.add(BankPhoneBean("招商银行", "95555"))
        bankPhoneList.add(BankPhoneBean("农业银行", "95599"))
        bankPhoneList.add(BankPhoneBean("交通银行", "95559"))
        bankPhoneList.add(BankPhoneBean("中国银行", "95566"))
        bankPhoneList.add(BankPhoneBean("兴业银行", "95561"))
        bankPhoneList.add(BankPhoneBean("浦发银行", "95528"))
        bankPhoneList.add(BankPhoneBean("光大银行", "95595"))
        bankPhoneList.add(BankPhoneBean("广发银行", "95508"))
        bankPhoneList.add(BankPhoneBean("民生银行", "95568"))
        bankPhoneList.add(BankPhoneBean("中信银行", "95558"))
        bankPhoneList.add(BankPhoneBean("华夏银行", "95577"))

        rvBankPhone.layoutManager = LinearLayoutManager(requireActivity())
        bankAdapter = object : BaseRecyclerAdapter<BankPhoneBean>(
            bankPhoneList,
            R.layout.item_order_refund_phone,
            null
        ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                bean: BankPhoneBean?,
                position: Int
            ) {

                // bean!! throws if the adapter ever binds a null item.
                holder?.text(R.id.tvBankName, bean!!.bankName)
                holder?.text(R.id.tvBankPhone, bean!!.bankPhone)

                holder?.findViewById<View>(R.id.llItem)!!.setOnClickListener {
                    val intent = Intent(Intent.ACTION_DIAL)
                    // For example, the entry "95588" becomes the URI tel:95588. ACTION_DIAL only
                    // opens the dialer with the number entered, and the user still places the
                    // call.
                    val data: Uri = Uri.parse("tel:" + bean!!.bankPhone)
                    intent.data = data
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // activity!! throws if the fragment is detached when the row is tapped.
                    activity!!.startActivity(intent)
                }
            }
        }

        rvBankPhone.adapter = bankAdapter

    }

    override fun onClick(v: View?) {

        when (v?.id) {

            // Unlike the other dialogs, this click path has no fast-double-click guard before it
            // closes the sheet.
            R.id.ivClose -> {
                dismiss()
            }

        }
    }

}
