/*
 * Binds each mock exam record to a list row, showing the mockVo begin date and name, and fills a
 * nested vertical list with a MockExamItemAdapter built from the papers of the activity's
 * subjectList entry at the same position. The papers come from activity.subjectList rather than
 * the passed collection, so the two must stay aligned by index.
 */
package com.ralteria.slkbapp.activity

import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespMockInfo
import com.ralteria.slkbapp.utils.ToolUtils

/*
模考试卷列表adapter
 */
class MockExamListAdapter (val activity: MockExamListActivity,val collection: Collection<RespMockInfo.DataBean.RecordsBean>, val layoutResId:Int, val listener: AdapterView.OnItemClickListener?)
    :BaseRecyclerAdapter<RespMockInfo.DataBean.RecordsBean>(collection,layoutResId,listener) {
    override fun onBindViewHolder(holder: SmartViewHolder?, model: RespMockInfo.DataBean.RecordsBean?, position: Int) {
        // A null model throws here; a record without mockVo leaves the row's views unchanged.
        if (model!!.mockVo!=null){
            // A missing date or name shows as empty text.
            holder?.text(R.id.allDateTv,if (model.mockVo?.beginDate != null) ToolUtils.dateToYMD(model.mockVo?.beginDate) else "")//大考时间
            holder?.text(R.id.markTv,if (model.mockVo?.name != null) model.mockVo?.name else "")//大考名称
            // With no papers the nested adapter is cleared, so a recycled row does not keep
            // showing another record's papers.
            if (activity.subjectList!![position].mockVo.mockExampapers!=null&&activity.subjectList!![position].mockVo.mockExampapers.isNotEmpty()){
                (holder?.findViewById(R.id.itemRv) as RecyclerView).layoutManager = LinearLayoutManager(activity)
                (holder?.findViewById(R.id.itemRv) as RecyclerView).adapter = MockExamItemAdapter(this, model,position,activity.subjectList!![position].mockVo.mockExampapers, R.layout.item_mock_lever, null)

            }else{
                (holder?.findViewById(R.id.itemRv) as RecyclerView).adapter = null
            }
        }
    }

}
