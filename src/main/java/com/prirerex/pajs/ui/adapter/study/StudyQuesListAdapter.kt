/*
 * Binds each discussion row from AnswerListEntity.DataBean into item_study_ques_his, filling the
 * name, the creation time as yyyy-MM-dd HH:mm, the comment count and the like count.
 */
package com.prirerex.pajs.ui.adapter.study

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.AnswerListEntity
import com.prirerex.pajs.utils.AppUtils

class StudyQuesListAdapter(data: MutableList<AnswerListEntity.DataBean>?)
    : BaseQuickAdapter<AnswerListEntity.DataBean, BaseViewHolder>(R.layout.item_study_ques_his, data) {


    /**
     * Unlike StudyQuesHisAdapter on the same layout, del_iv's visibility is not set here, so it
     * keeps what the layout declares.
     */
    override fun convert(helper: BaseViewHolder, item: AnswerListEntity.DataBean) {
        helper.setText(R.id.name_tv,item.name)//标题
            .setText(R.id.tv_time,AppUtils.timeStamp2Date(item.createtime.toString(),"yyyy-MM-dd HH:mm"))//时间
            .setText(R.id.tv_pl,item.discuss.toString())//评论数
            .setText(R.id.tv_zan,item.like_num.toString())//点赞数


    }


}
