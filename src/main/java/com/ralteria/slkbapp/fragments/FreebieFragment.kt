/*
 * Shows a list of free material records and, when a row is tapped, opens that material in
 * WebsActivity. The records are put into freeList through setData, usually via newInstance, before
 * the view exists. initView then binds freeList to freeAdapter, and initData refreshes the adapter
 * only if data is already there. A tap by a logged-out user opens SmsLoginActivity. A tap by a
 * logged-in user first reports a read to the server through updateCmsMaterialRead, which then
 * opens the page either directly or after wholeUrl resolves the address.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import vellador.zhixing.com.vellador.utils.ConstantUtils
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.FreebieBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespQrCodeBean
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FreebieFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Created in initView and null until then; updateCmsMaterialRead uses it to redraw the row
     * whose read count changed.
     */
    private var freeAdapter: BaseRecyclerAdapter<FreebieBean.Data.Record>? = null

    /**
     * Backing list shared with the adapter; its records are changed in place when a read is
     * counted, so the adapter always shows the current counts.
     */
    private val freeList = mutableListOf<FreebieBean.Data.Record>()
    override fun getContentView(): Int {
        return R.layout.fragment_news

    }

    override fun initView() {
        freeAdapter = object : BaseRecyclerAdapter<FreebieBean.Data.Record>(
            freeList,
            R.layout.item_freebie,
            null
        ) {
            // Binds one row; model is force-unwrapped below, so a null record throws here.
            override fun onBindViewHolder(holder: SmartViewHolder?, model: FreebieBean.Data.Record?, position: Int) {
                holder?.text(R.id.itemTitleTv, model?.name)

                holder?.text(R.id.itemRemarkTv, model?.descIntroduce)
                // The shown count is baseRead plus realRead, for example 100 + 5 shows "105".
                holder?.text(R.id.itemReadTv, (model!!.baseRead + model.realRead).toString())
                holder?.findViewById<View>(R.id.itemLl)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Ignores a second tap that comes too soon, so one tap does not send two
                        // read reports or open two pages.
                        if(ButtonUtils.isFastDoubleClick()){
                            return
                        }
                        // A null user_2 means no one is logged in; loginType 1 is set before the
                        // login screen starts so that screen can tell where it was opened from.
                        if (App.instance.user_2 == null){
                            App.instance.loginType = 1
                            startActivity(
                                Intent(
                                    activity,
                                    SmsLoginActivity::class.java
                                )
                            )
                        }else{
                            // position is the adapter position captured when the row was bound;
                            // updateCmsMaterialRead uses it to find the record in freeList.
                            updateCmsMaterialRead(model!!, position)
                        }

                    }
                })
            }
        }
        requireView().findViewById<RecyclerView>(R.id.newsRv).layoutManager = LinearLayoutManager(
            activity
        )
        requireView().findViewById<RecyclerView>(R.id.newsRv).adapter = freeAdapter
    }

    override fun initListener() {

    }

    override fun initData() {
        // Calls refresh only when setData has already filled the list, so an empty fragment does
        // not refresh.
        if (freeList.isNotEmpty()){
            freeAdapter?.refresh(freeList)
        }

    }

    override fun onClick(v: View?) {

    }

    override fun initImmersionBar() {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }
    /**
     * Asks the server to resolve fileName to a full address; only a reply with code 0 and non-null
     * data opens WebsActivity, at OFFICE_TWO plus that data, titled mame.
     */
    fun wholeUrl(fileName: String,mame:String?) {
        val cmsDiscern = RetrofitFactory.getFactory().createService().wholeUrl(fileName)
        // bindToLifecycle ties the request to the fragment's lifecycle; the network call runs on
        // the IO thread and the result is handled on the main thread.
        cmsDiscern.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())//IO线程加载数据
            .observeOn(AndroidSchedulers.mainThread())//主线显示数据
            .subscribe(object : BaseObserver<RespQrCodeBean?>(activity) {
                override fun onSuccess(t: RespQrCodeBean?) {
                    if (t != null && t.code == 0) {
                        if (t.data!=null){
                            startActivity(
                                Intent(activity, WebsActivity::class.java).putExtra("webUrl", ConstantUtils.OFFICE_TWO + t.data).putExtra("title",mame)
                            )
                        }

                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * Reports one read of the record, then opens it whether the report worked or not.
     */
    fun updateCmsMaterialRead(model: FreebieBean.Data.Record?, position : Int){
        val cmsDiscern = RetrofitFactory.getFactory().createService()
            .updateCmsMaterialRead(model!!.id)
        cmsDiscern.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())//IO线程加载数据
            .observeOn(AndroidSchedulers.mainThread())//主线显示数据
            .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // Only a code 0 reply bumps the local count, e.g. realRead 5 becomes 6 and the
                    // row shows 106 with baseRead 100.
                    if (t!= null && t.code == 0){
                        if (freeList.isNotEmpty()){
                            if (freeList[position] != null){
                                val free = freeList[position]
                                free.realRead = free.realRead + 1
                                freeAdapter!!.notifyItemChanged(position)
                            }
                        }
                    }
                    // Addresses with this prefix open at once, prefixed with OFFICE_ONE; any other
                    // address is first resolved through wholeUrl.
                    if (model.url.startsWith("https://public.files.example")){
                        startActivity(
                            Intent(
                                activity!!,
                                WebsActivity::class.java
                            ).putExtra(
                                "webUrl", ConstantUtils.OFFICE_ONE + model.url
                            ).putExtra("title", model.name ?: "")
                        )
                    }else{
                        wholeUrl(model.url ?: "", model.name ?: "")
                    }
                }

                // A failed read report still opens the material by the same rule, so a tap always
                // leads to the page.
                override fun onFail(e: ApiException?) {
                    if (model.url.startsWith("https://public.files.example")){
                        startActivity(
                            Intent(
                                activity!!,
                                WebsActivity::class.java
                            ).putExtra(
                                "webUrl", ConstantUtils.OFFICE_ONE + model.url
                            ).putExtra("title", model.name ?: "")
                        )
                    }else{
                        wholeUrl(model.url ?: "", model.name ?: "")
                    }
                }
            })
    }

    /**
     * Builds a new fragment and fills its list; this fragment's own list is left unchanged.
     */
    fun newInstance(data: ArrayList<FreebieBean.Data.Record>): FreebieFragment {
        val fragment = FreebieFragment()
        fragment.setData(data)
        return fragment
    }

    /**
     * Clears and refills the same list object, so the adapter that holds it sees the new rows
     * after a refresh.
     */
    fun setData(row: ArrayList<FreebieBean.Data.Record>) {
        freeList.clear()
        freeList.addAll(row)

    }
}
