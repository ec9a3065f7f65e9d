/*
 * Binds collected study activities into item_study_act_list rows. Each row shows title,
 * introduction, a read or unread icon and image, plus a checkbox only in edit mode. The edit flag
 * is kept in the adapter and set from outside through setEditStatus.
 */
package com.prirerex.pajs.ui.adapter.mine

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.ActivityCollectListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

class MyStudyActAdapter (data :List<ActivityCollectListEntity.DataBean>?) : BaseQuickAdapter<ActivityCollectListEntity.DataBean, BaseViewHolder>(R.layout.item_study_act_list, data as MutableList<ActivityCollectListEntity.DataBean>?) {
    /**
     * This flag is read in convert for every row, so all rows share one edit state.
     */
    private var edit = false //是否编辑删除


    override fun convert(holder: BaseViewHolder, item: ActivityCollectListEntity.DataBean) {

        holder.setText(R.id.title,item.member!!.title)
            .setText(R.id.tv_content,item.member!!.introduction)
        var checkbox = holder.getView<CheckBox>(R.id.checkbox)
        var readIcon = holder.getView<ImageView>(R.id.iv_status)
        // is_read equal to 1 shows the ic_study_yixue icon, and any other value shows
        // ic_study_weixue. Both branches set the icon so recycled rows are overwritten.
        if(1 == item.is_read){
            readIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_study_yixue));
        }else{
            readIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_study_weixue));

        }
        if (edit) {
            checkbox.visibility = View.VISIBLE
            // The checked state follows the item's choose flag.
            checkbox.isChecked = item.choose
        } else {
            checkbox.visibility = View.GONE
        }
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1,item.member!!.image,holder.getView(R.id.image))


    }

    /**
     * Only stores the flag. Rows already on screen change only when they are bound again, so the
     * caller has to trigger a rebind after this call.
     */
    fun setEditStatus(edit :Boolean){
        this.edit = edit

    }
}
