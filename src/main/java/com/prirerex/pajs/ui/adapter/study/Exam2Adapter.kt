/*
 * Shows one exam question's options as item_study_exam rows, each labelled options:content, so
 * option A with content 5 reads "A:5". Rows whose choose flag is set get white text on a blue
 * border background.
 */
package com.prirerex.pajs.ui.adapter.study

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.TestPaperListEntity

class Exam2Adapter(data: MutableList<TestPaperListEntity.ListBean.TopicBean.JsonBean>?) :
    BaseQuickAdapter<TestPaperListEntity.ListBean.TopicBean.JsonBean, BaseViewHolder>(
        R.layout.item_study_exam,
        data
    ) {
    override fun convert(
        holder: BaseViewHolder,
        item: TestPaperListEntity.ListBean.TopicBean.JsonBean
    ) {
        var text = holder.getView<TextView>(R.id.tv_answer)
        text.setText(item.options + ":" + item.content)

        // Both branches set the colour and the background, because recycled rows would otherwise
        // keep the previous option's highlight.
        if (item.choose) {
            text.setTextColor(context.resources.getColor(R.color.color_white))
            text.setBackgroundResource(R.drawable.common_textview_border_blue_20)
        } else {
            text.setTextColor(context.resources.getColor(R.color.color_first_text))
            text.setBackgroundResource(R.drawable.common_btn_border_line_20)
        }

    }

}
