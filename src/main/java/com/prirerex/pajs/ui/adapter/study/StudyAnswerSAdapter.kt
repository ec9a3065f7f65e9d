/*
 * Binds each exam bank row: the name, answer count and completed-user count go into text views,
 * and one inflated avatar view per userList entry is added to a WarpLinearLayout.
 */
package com.prirerex.pajs.ui.adapter.study

import android.view.LayoutInflater
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.LearnListEntity
import com.prirerex.pajs.utils.glide.GlideUtils
import com.prirerex.pajs.widget.WarpLinearLayout

/**
 * @description: 在线考答内部adapter
 */
class StudyAnswerSAdapter(data: List<LearnListEntity.ListBean.TestBankListBean>?)
    : BaseQuickAdapter<LearnListEntity.ListBean.TestBankListBean, BaseViewHolder> (R.layout.item_study_answer_s,
    data as MutableList<LearnListEntity.ListBean.TestBankListBean>){
    override fun convert(helper: BaseViewHolder, item: LearnListEntity.ListBean.TestBankListBean) {
        helper.setText(R.id.content,item.name)//标题
            .setText(R.id.all_ques,"共"+item.answer_num+"节答题")
            .setText(R.id.all_per,"等"+item.usernum+"人已完成答题")

        val question_head_list = helper.getView<WarpLinearLayout>(R.id.question_head_list)
        // Rows are recycled, so avatars from the previously bound item are removed first; without
        // this, heads would pile up across binds.
        if(question_head_list.childCount>0){
            question_head_list.removeAllViews()
        }
        val userList=item.userList
        // A null or empty userList leaves the avatar row empty after the clear above.
        if(userList!=null&&userList.isNotEmpty()){
            for (i in 0 until userList.size){
                // Inflated with a null parent, so the view's layout params come from addView on
                // the WarpLinearLayout, not from the XML root.
                var view = LayoutInflater.from(context).inflate(R.layout.common_user_head,null)
                var mImg=view.findViewById<ImageView>(R.id.img)
                // GlideUtils is given ic_default_head alongside the avatar URL for this image.
                GlideUtils.showImageView(context,R.mipmap.ic_default_head,userList[i].avatar,mImg)
                question_head_list.addView(view)
            }
        }
    }

}
