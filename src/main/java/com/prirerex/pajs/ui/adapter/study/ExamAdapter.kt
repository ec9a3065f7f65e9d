package com.prirerex.pajs.ui.adapter.study

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.TestPaperListEntity

/**
 * One page per question: the question, its options and the last/next buttons. Answering
 * (isError false) lets the user choose options, one or, for type 2, several; the review of wrong
 * answers (isError true) shows the correct and the wrongly chosen options.
 */
class ExamAdapter(var isError: Boolean, data: MutableList<TestPaperListEntity.ListBean>?) :
    BaseQuickAdapter<TestPaperListEntity.ListBean, BaseViewHolder>(R.layout.item_exam, data) {

    override fun convert(holder: BaseViewHolder, item: TestPaperListEntity.ListBean) {
        val topic = item.topic!!
        // The position is 0-based and is looked up in data. The title shows it 1-based, so item 0
        // reads "1.".
        val position = getItemPosition(item)
        // On the last page the next button reads 完成 in review and 交卷 while answering.
        val last = position == data.size - 1
        holder.setText(R.id.tv_title, "${position + 1}. [${if (topic.type == 2) "多选" else "单选"}] ${topic.name}")
            .setGone(R.id.tv_last, position == 0)
            .setText(R.id.tv_next, if (!last) "下一题" else if (isError) "完成" else "交卷")
        val recycler = holder.getView<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        if (isError) {
            recycler.adapter = Exam2ErrorAdapter(topic, topic.json)
        } else {
            val adapter = Exam2Adapter(topic.json)
            adapter.setOnItemClickListener { _, _, i ->
                val options = topic.json!!
                // Type 2 toggles the tapped option. Any other type chooses only the tapped one and
                // clears the rest, so at most one is chosen.
                if (topic.type == 2) options[i].choose = !options[i].choose
                else options.forEachIndexed { k, option -> option.choose = k == i }
                // The whole list is redrawn because a single choice can clear other rows.
                adapter.notifyDataSetChanged()
            }
            recycler.adapter = adapter
        }
    }
}
