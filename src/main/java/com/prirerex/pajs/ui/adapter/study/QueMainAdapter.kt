/*
 * Binds each question-bank entry into a list row showing its name, question count, completion
 * count and accuracy percentage. It also sets an exam button label chosen by the adapter-wide
 * type, and builds a wrapping row of avatars for users who finished. The avatar row is cleared and
 * rebuilt on every bind because recycled holders still carry views from earlier items.
 */
package com.prirerex.pajs.ui.adapter.study

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.TestBankListEntity
import com.prirerex.pajs.utils.glide.GlideUtils
import com.prirerex.pajs.widget.WarpLinearLayout

class QueMainAdapter(
    /**
     * 1、考过 其他、没有考过
     */
    var type: Int,
    data: MutableList<TestBankListEntity.DataBean>?
) : BaseQuickAdapter<TestBankListEntity.DataBean, BaseViewHolder>(R.layout.item_study_que_main, data) {
    override fun convert(holder: BaseViewHolder, item: TestBankListEntity.DataBean) {
        holder
            .setText(R.id.content, item.name)
            .setText(R.id.all_ques, "共" + item.testBankNum + "节答题")
            .setText(R.id.all_per, "等" + item.usernum + "人已完成答题")
            .setText(R.id.tv_zhengque, "正确率" + item.percentage + "%")
        val tvKaoshi = holder.getView<TextView>(R.id.tv_kaoshi)
        // type is read on every bind, so changing it only relabels visible rows after they are
        // rebound; 1 gives the retake label, and any other value gives the take-exam label.
        if (1 == type) {
            tvKaoshi.text = "重新考试"
        } else {
            tvKaoshi.text = "点击考试"
        }
        val llLayout = holder.getView<WarpLinearLayout>(R.id.ll_layout)
        // Without this clear, a recycled row would keep the previous item's avatars and append the
        // new ones after them.
        if (llLayout.childCount > 0) {
            llLayout.removeAllViews()
        }
        //已答题用户头像
        val userList = item.userList
        // A null or empty userList leaves the row blank; otherwise one head view is added per
        // user, so three users give three avatars.
        if (userList != null && !userList.isEmpty()) {
            val size = userList.size
            for (i in 0 until size) {
                // Inflating with a null parent skips the layout root's layout params, so
                // WarpLinearLayout supplies its own when the view is added.
                val view = LayoutInflater.from(context).inflate(R.layout.common_user_head, null)
                val img = view.findViewById<ImageView>(R.id.img)
                GlideUtils.showImageView(context, R.mipmap.ic_default_head, userList[i].avatar, img)
                llLayout.addView(view)
            }
        }
    }
}
