/*
 * Binds entries of a comment's reply page to item_commit_second_2 rows: the author, time, like
 * count and icon, the avatar, and a delete icon shown only for the current user's own entries.
 * When an entry answers another user, its content is built as HTML with 回复 and that user's name in
 * blue.
 */
package com.prirerex.pajs.ui.adapter.study

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.CommonNextListEntity
import com.prirerex.pajs.changeBtnDW
import com.prirerex.pajs.utils.AppUtils
import com.prirerex.pajs.utils.MMKVUtil
import com.prirerex.pajs.utils.glide.GlideUtils

class CommitSecondListAdapter(data: List<CommonNextListEntity.NextCommBean.DataBean>?) :
    BaseQuickAdapter<CommonNextListEntity.NextCommBean.DataBean, BaseViewHolder>(
        R.layout.item_commit_second_2,
        data as MutableList<CommonNextListEntity.NextCommBean.DataBean>?
    ) {


    override fun convert(holder: BaseViewHolder, item: CommonNextListEntity.NextCommBean.DataBean) {
        holder.setText(R.id.tv_name, item.user!!.nickname)
            .setText(R.id.time, AppUtils.timeStamp2Date(item.createtime.toString(),"yyyy-MM-dd HH:mm:ss"))
            .setText(R.id.tv_zambia_yes, item.like_num.toString())//赞一个
        val tv_content=holder.getView<TextView>(R.id.tv_content)//评论内容

        // A parent_user_id above 0 marks a reply to another user. With parent_username A&B and
        // content ok, the HTML is 回复<font color='blue'>A&amp;B</font>：ok, which shows as 回复A&B：ok
        // with the name in blue; a null name or content becomes empty.
        if(item.parent_user_id>0){
            // Both the name and the content are escaped, so markup characters in them show as text.
            tv_content.setText(Html.fromHtml("回复<font color='blue'>"+TextUtils.htmlEncode(item.parent_username ?: "")+"</font>："+TextUtils.htmlEncode(item.comm_cont ?: "")));
        }else{
            tv_content.text=item.comm_cont
        }

        val iv_delete = holder.getView<ImageView>(R.id.iv_delete)
        val zan = holder.getView<TextView>(R.id.tv_zambia_yes)//赞一个

        // An is_check() of 1 picks the blue like icon; every other value picks the plain one.
        if (item.is_check() == 1) {
            zan.setCompoundDrawables(changeBtnDW(context, R.mipmap.ic_dianzan_blue), null, null, null)
        } else {
            zan.setCompoundDrawables(changeBtnDW(context, R.mipmap.ic_dianzan), null, null, null)
        }
        //获取本地用户id
        val userId = MMKVUtil.decodeInt("SP_KEY_USER_ID")
        //如果本地用户id==评论Id 为本人的评论
        if (userId != null) {
            if (item.user!!.id == userId) {
                iv_delete.visibility = View.VISIBLE
            } else {
                iv_delete.visibility = View.GONE
            }
        } else {
            iv_delete.visibility = View.GONE
        }
        GlideUtils.showImageView(context, R.mipmap.ic_default_head, item.user!!.avatar, holder.getView(R.id.image))
    }
}
