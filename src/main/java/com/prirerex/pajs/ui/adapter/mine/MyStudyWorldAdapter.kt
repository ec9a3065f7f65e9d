/*
 * Binds collected learning entries into the same item_study_act_list layout used by the activity
 * list. Each row shows title, introduction, a read or unread icon and image, plus a checkbox only
 * in edit mode. The edit flag is set through setEditStatus and read on every bind.
 */
package com.prirerex.pajs.ui.adapter.mine

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.LearnCollectListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

/**
 * The List argument is cast to MutableList before it reaches the base adapter.
 */
class MyStudyWorldAdapter (data :List<LearnCollectListEntity.DataBean>?) : BaseQuickAdapter<LearnCollectListEntity.DataBean, BaseViewHolder>(R.layout.item_study_act_list, data as MutableList<LearnCollectListEntity.DataBean>?) {

    private var edit = false //是否编辑删除

    override fun convert(holder: BaseViewHolder, item: LearnCollectListEntity.DataBean) {
        // member is asserted non-null, so an entry without member throws during binding.
        holder.setText(R.id.title,item.member!!.title)
            .setText(R.id.tv_content,item.member!!.introduction)
        var checkbox = holder.getView<CheckBox>(R.id.checkbox)
        var readIcon = holder.getView<ImageView>(R.id.iv_status)
        // is_read equal to 1 picks ic_study_yixue, and every other value picks ic_study_weixue.
        if(1 == item.is_read){
            readIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_study_yixue));
        }else{
            readIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_study_weixue));

        }
        if (edit) {
            checkbox.visibility = View.VISIBLE
            // The checked state is taken from the item's choose flag.
            checkbox.isChecked = item.choose
        } else {
            checkbox.visibility = View.GONE
        }
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1,item.member!!.image,holder.getView(R.id.image))


    }

    /**
     * Stores the flag without refreshing, so visible rows update only when the list is rebound.
     */
    fun setEditStatus(edit :Boolean){
        this.edit = edit

    }

}
