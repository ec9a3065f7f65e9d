/*
 * Binds discussion history rows from AnswerListEntity.DataBean into item_study_ques_his: the name,
 * the creation time formatted as yyyy-MM-dd HH:mm, the comment count and the like count, and it
 * shows the delete icon on every row.
 */
package com.prirerex.pajs.ui.adapter.study

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.AnswerListEntity
import com.prirerex.pajs.utils.AppUtils

class StudyQuesHisAdapter(data: MutableList<AnswerListEntity.DataBean>?)
    : BaseQuickAdapter<AnswerListEntity.DataBean, BaseViewHolder>(R.layout.item_study_ques_his,data) {


    override fun convert(helper: BaseViewHolder, item: AnswerListEntity.DataBean) {
        helper.setText(R.id.name_tv,item.name)//标题
            .setText(R.id.tv_time,AppUtils.timeStamp2Date(item.createtime.toString(),"yyyy-MM-dd HH:mm"))//时间
            .setText(R.id.tv_pl,item.discuss.toString())//评论数
            .setText(R.id.tv_zan,item.like_num.toString())//点赞数

        // del_iv is made visible on each bind; StudyQuesListAdapter uses the same layout and
        // leaves this icon untouched.
        helper.getView<ImageView>(R.id.del_iv).visibility=View.VISIBLE


    }


}
