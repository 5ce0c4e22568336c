/*
 * Collects a signer's real name and identity document for an order before handing off to
 * SignActivity. initData reads orderId, spuType and fromType from the intent, toggles the success
 * banner, and requests the order's contract sign details; a successful reply pre-fills the form
 * and stores signId and skuId for forwarding. The document type is picked in a pop-up wheel that
 * writes cardType live while scrolling and restores it on cancel. The submit button validates the
 * fields and starts SignActivity with every value as an extra, and a SignSuccessEvent received
 * through EventBus closes this screen.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.View
import com.contrarywind.listener.OnItemSelectedListener
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespSignDetailBean
import com.ralteria.slkbapp.events.SignSuccessEvent
import com.ralteria.slkbapp.utils.IdcardValidator
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseCardTypeWindow
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pay_success_agreement.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PaySuccessAgreementActivity : BaseActivity() {
    private var customeDialog: CustomWaitDialog? = null
    private var popWindow: ChooseCardTypeWindow? = null
    /**
     * Expected to be 1, 2 or 3, matching the three labels; any other value leaves tv_type
     * unchanged. It is forwarded as a string, so 2 becomes "2".
     */
    private var cardType = 1
    /**
     * skuId and signId are filled only by a successful ContractSign reply that carries an id,
     * otherwise they stay empty when forwarded.
     */
    private var skuId = ""
    private var spuType = ""
    private var orderId = ""
    private var signId = ""
    /**
     * Becomes "1" when the intent merely contains a fromType key, whatever its value.
     */
    private var fromType = "0"
    override fun getContentView(): Int {
        return R.layout.activity_pay_success_agreement
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.keyboardEnable(false)?.init()
    }

    override fun initView() {
        // Paired with the unregister in onDestroy; without registering, onSignSuccessEvent would
        // never fire.
        EventBus.getDefault().register(this)
        setTitle("完善信息")
        isVisibleBack(true, 0, this)
        customeDialog = CustomWaitDialog(this)
    }

    override fun initListener() {
        tv_write_agreement.setOnClickListener(this)
        ll_type.setOnClickListener(this)
    }

    override fun initData() {
        // A missing orderId leaves the empty string, and ContractSign below still runs with it.
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")!!
        }
        if (intent.hasExtra("spuType")) {
            spuType = intent.getStringExtra("spuType")!!
        }
        // Only the key's presence is checked, so it hides the success banner even if the extra's
        // value is empty.
        if (intent.hasExtra("fromType")) {
            ll_success.visibility = View.GONE
            fromType = "1"
        } else {
            fromType = "0"
            ll_success.visibility = View.VISIBLE
        }
        // The request runs on each initData call and pre-fills the form when it answers.
        ContractSign(orderId)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_write_agreement -> {
                MobclickAgent.onEvent(this, "event051")
                // The length checks below count the untrimmed text, so surrounding spaces count
                // toward the 2 to 15 character range.
                if (et_name.text.toString().trim().isEmpty()) {
                    ToastUtil.showShort(this, "请正确输入真实姓名")
                    return
                }
                if (et_name.text.toString().length < 2) {
                    ToastUtil.showShort(this, "请正确输入真实姓名")
                    return
                }
                if (et_name.text.toString().length > 15) {
                    ToastUtil.showShort(this, "请正确输入真实姓名")
                    return
                }
                if (et_number.text.toString().trim().isEmpty()) {
                    ToastUtil.showShort(this, "证件号码不能为空")
                    return
                }
                // Only type 1 is checked with IdcardValidator; types 2 and 3 accept any non-blank
                // number.
                if (cardType == 1) {
                    val validator = IdcardValidator()
                    if (!validator.isValidatedAllIdcard(et_number.text.toString().trim())) {
                        ToastUtil.showShort(this, "请正确输入证件号码")
                        return
                    }
                }
                // Name and number go out untrimmed. This screen stays open until a
                // SignSuccessEvent finishes it.
                startActivity(
                        Intent(this, SignActivity::class.java).putExtra("skuId", skuId)
                                .putExtra("spuType", spuType)
                                .putExtra("orderId", orderId)
                                .putExtra("signId", signId)
                                .putExtra("name", et_name.text.toString())
                                .putExtra("number", et_number.text.toString())
                                .putExtra("cardType", cardType.toString())
                )

            }
            R.id.ll_back -> {
                ToolUtils.HideKeyboard(v)
                MobclickAgent.onEvent(this, "event049")
                finish()
            }
            R.id.ll_type -> {
                MobclickAgent.onEvent(this, "event050")
                ToolUtils.HideKeyboard(v)
                // The 200 ms delay lets the keyboard hidden just above close before the wheel
                // window appears.
                Handler().postDelayed({
                    showWheelView()

                }, 200)
            }

        }
    }

    private fun showWheelView() {
        // Keeps a second window from opening on top of one that is already showing.
        if (popWindow != null && popWindow!!.isShowing) {
            return
        }
        // Needed because onItemSelected overwrites cardType while the user scrolls; cancel
        // restores this snapshot.
        val previousCardType = cardType
        popWindow = ChooseCardTypeWindow(this,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when (v?.id) {
                            // The cancel id comes from the library's R class, while confirm uses
                            // the app's own R.
                            com.example.ccdoclibrary.R.id.tv_cancel -> {
                                cardType = previousCardType
                                popWindow?.dismiss()

                            }
                            R.id.tv_confirm -> {
                                // Confirm only refreshes the label, since the wheel has already
                                // stored the choice in cardType.
                                when (cardType) {
                                    1 -> {
                                        tv_type.text = "身份证"
                                    }
                                    2 -> {
                                        tv_type.text = "护照"
                                    }
                                    3 -> {
                                        tv_type.text = "军官证"
                                    }
                                    else -> {
                                    }
                                }
                                popWindow?.dismiss()

                            }
                            else -> {

                            }
                        }
                    }
                },
                object : OnItemSelectedListener {
                    override fun onItemSelected(index: Int) {
                        // The wheel index is zero-based, so index 0 gives type 1 and index 2 gives
                        // type 3.
                        cardType = index + 1

                    }
                }, cardType)

        // The y offset is the negated navigation bar height, which shifts the centered window
        // upward by that amount.
        popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))

    }

    private fun ContractSign(orderId: String) {
        RetrofitFactory.getFactory().createService()
                .ContractSign(orderId)
                .compose(bindToLifecycle<RespSignDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSignDetailBean>(this) {
                    override fun onSuccess(baseBean: RespSignDetailBean?) {
                        if (baseBean != null) {

                            // Fields are filled only when code is 0, data exists and data.id is
                            // non-null. Otherwise a non-null message is toasted, but only when
                            // code is nonzero or data is missing.
                            if (baseBean.code == 0 && baseBean.data != null) {
                                if (baseBean.data.id != null) {
                                    signId = baseBean.data.id
                                    skuId = baseBean.data.skuId
                                    et_number.setText(baseBean.data.idCard)
                                    et_name.setText(baseBean.data.name)
                                    if (baseBean.data.type != null) {
                                        // The server sends the type as text, for example "3"
                                        // becomes cardType 3 and selects the third label.
                                        cardType = Integer.parseInt(baseBean.data.type)
                                        when (cardType) {
                                            1 -> {
                                                tv_type.text = "身份证"
                                            }
                                            2 -> {
                                                tv_type.text = "护照"
                                            }
                                            3 -> {
                                                tv_type.text = "军官证"
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                }
                            } else if (baseBean.message != null) {
                                toast(baseBean.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })

    }


    override fun onDestroy() {
        // Dismissing here keeps the pop-up window from outliving the activity it is attached to.
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow?.dismiss()
        }
        customeDialog?.dismiss()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignSuccessEvent(event: SignSuccessEvent) {
        finish()

    }

}
