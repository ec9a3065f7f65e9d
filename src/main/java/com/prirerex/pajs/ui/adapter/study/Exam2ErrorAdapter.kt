/*
 * Shows a question's options for review: correct options are highlighted blue, options the user
 * picked that are not in the answer red, and the rest plain. topicBean supplies the
 * comma-separated answer and user_answer strings used for every row.
 */
package com.prirerex.pajs.ui.adapter.study

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.TestPaperListEntity
import com.prirerex.pajs.utils.JavaUtils

class Exam2ErrorAdapter(var topicBean: TestPaperListEntity.ListBean.TopicBean,data: MutableList<TestPaperListEntity.ListBean.TopicBean.JsonBean>?) :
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
        JavaUtils.getJ(topicBean.answer!!.split(","), topicBean.user_answer!!.split(","))
        // The correct answer is tested first, so a correct pick stays blue; with answer "A,C" and
        // user_answer "A,B", A and C show blue, B red and D plain. A null answer, user_answer or
        // options throws.
        if (topicBean.answer!!.contains(item.options!!)) {
            text.setTextColor(context.resources.getColor(R.color.color_white))
            text.setBackgroundResource(R.drawable.common_textview_border_blue_20)
        } else if (topicBean.user_answer!!.contains(item.options!!)) {
            text.setTextColor(context.resources.getColor(R.color.color_white))
            text.setBackgroundResource(R.drawable.common_textview_border_red_20)
        } else {
            text.setTextColor(context.resources.getColor(R.color.color_first_text))
            text.setBackgroundResource(R.drawable.common_btn_border_line_20)
        }

    }

}
