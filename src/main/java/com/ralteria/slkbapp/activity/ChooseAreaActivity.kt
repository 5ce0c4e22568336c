/*
 * list is the one backing list for the adapter. show swaps its contents at each level, and chosen
 * records the province and city picked so far. A tap on the first two levels appends the item and
 * descends into its children. A tap on the third level builds the result from chosen plus the
 * tapped district.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.AddressBean
import com.ralteria.slkbapp.utils.ToolUtils
import kotlinx.android.synthetic.main.activity_choose_area.*

/**
 * 选择地区（路由 /app/main/ChooseAreaActivity）：从内置的省市区表（assets/addressCode.json）逐级选省、市、区，
 * 选中区后以 RESULT_OK 返回 provinceCode/provinceName、cityCode/cityName、areaCode/areaName。
 */
class ChooseAreaActivity : BaseActivity(), AdapterView.OnItemClickListener {

    // Mutated in place rather than replaced because the adapter was built over this same instance.
    private val list = ArrayList<AddressBean>()
    private var adapter: BaseRecyclerAdapter<AddressBean>? = null
    /** 已选的省、市 */
    private val chosen = ArrayList<AddressBean>()

    override fun getContentView(): Int = R.layout.activity_choose_area

    override fun initView() {
        setTitle("选择地区")
        isVisibleBack(true)
        areaRv.layoutManager = LinearLayoutManager(this)
        // Passing this makes the activity's onItemClick the row tap handler.
        adapter = object : BaseRecyclerAdapter<AddressBean>(list, R.layout.item_choose_area, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: AddressBean?, position: Int) {
                holder?.text(R.id.nameTv, model?.label ?: "")
            }
        }
        areaRv.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
        val json = ToolUtils.getFromAssets(this, "addressCode.json")
        // The whole table is parsed at once; each province holds its cities, and each city its
        // districts, in children.
        val provinces: List<AddressBean> = Gson().fromJson(json, object : TypeToken<List<AddressBean>>() {}.type)
        show(provinces)
    }

    private fun show(items: List<AddressBean>) {
        list.clear()
        list.addAll(items)
        adapter?.refresh(list)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = list[position]
        // chosen.size is 0 at province level and 1 at city level, so those taps descend. At size 2
        // the tap is on a district and ends the page.
        if (chosen.size < 2) {
            chosen.add(item)
            // Null children are shown as an empty list rather than causing a crash.
            show(item.children ?: emptyList())
        } else {
            setResult(RESULT_OK, Intent()
                    .putExtra("provinceCode", chosen[0].value).putExtra("provinceName", chosen[0].label)
                    .putExtra("cityCode", chosen[1].value).putExtra("cityName", chosen[1].label)
                    .putExtra("areaCode", item.value).putExtra("areaName", item.label))
            finish()
        }
    }

    override fun onClick(v: View?) {
    }
}
