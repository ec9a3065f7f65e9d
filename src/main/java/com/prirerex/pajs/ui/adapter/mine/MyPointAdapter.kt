/*
 * Binds point records into item_point rows with memo, formatted time and a signed, colored score.
 */
package com.prirerex.pajs.ui.adapter.mine

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.ScoreListEntity
import com.prirerex.pajs.utils.AppUtils

class MyPointAdapter (data :MutableList<ScoreListEntity.DataBean>?) : BaseQuickAdapter<ScoreListEntity.DataBean, BaseViewHolder>(R.layout.item_point, data) {
    override fun convert(helper: BaseViewHolder, item: ScoreListEntity.DataBean) {
        helper.setText(R.id.title,item.memo)
            .setText(R.id.time,AppUtils.timeStamp2Date(item.createtime.toString(),"yyyy-MM-dd HH:mm"))
        val tvOrderPoint = helper.getView<TextView>(R.id.tv_order_point)
        // The record type picks the sign and color. Type 1 is a gain shown with "+" in
        // air_color_classify, and type 2 a deduction shown with "-" in air_color_red. For example,
        // type 2 with score 20 shows "-20" in red.
        when(item.type) {
            1 -> {
                tvOrderPoint.text = "+" + item.score
                tvOrderPoint.setTextColor(ContextCompat.getColor(context, R.color.air_color_classify))
            }
            2 -> {
                tvOrderPoint.text = "-" + item.score
                tvOrderPoint.setTextColor(ContextCompat.getColor(context, R.color.air_color_red))
            }
        }
    }
}
