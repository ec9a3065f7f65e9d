package com.prirerex.pajs.ui.adapter.study

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.LearnListEntity
import com.prirerex.pajs.utils.AppUtils

/**
 * @description: 大家都在讨论内部adapter
 */
class StudyQuesSAdapter(data: List<LearnListEntity.ListBean.AnswerListBean>?)
    : BaseQuickAdapter<LearnListEntity.ListBean.AnswerListBean, BaseViewHolder> (R.layout.item_study_ques_s,
    data as MutableList<LearnListEntity.ListBean.AnswerListBean>?){
    /**
     * The list arrives as List and is cast to MutableList; null gives an empty adapter.
     */
    override fun convert(helper: BaseViewHolder, item: LearnListEntity.ListBean.AnswerListBean) {
        helper.setText(R.id.name_tv,item.name)//标题
            .setText(R.id.tv_time,AppUtils.timeStamp2Date(item.createtime.toString(),"yyyy-MM-dd"))//时间
            .setText(R.id.tv_pl,item.discuss.toString())//评论数
            .setText(R.id.tv_zan,item.like_num.toString())//点赞数
    }

}
