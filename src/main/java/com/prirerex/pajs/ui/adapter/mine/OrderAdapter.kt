/*
 * Binds each order row: a goods count, a total line, two action buttons picked from the order's
 * status and address type, and one inflated sub-view per goods entry. View holders are reused
 * across rows, so the status switch sets the buttons' visibility and labels again for each item
 * bound, and the goods container is emptied before refilling.
 */
package com.prirerex.pajs.ui.adapter.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.OrderListEntity
import com.prirerex.pajs.utils.glide.GlideUtils
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class OrderAdapter(data: List<OrderListEntity.DataBean>?) : BaseQuickAdapter<OrderListEntity.DataBean, BaseViewHolder>(R.layout.item_my_order_header, data as MutableList<OrderListEntity.DataBean>?) {

    override fun convert(helper: BaseViewHolder, item: OrderListEntity.DataBean) {
        // order_goods must be non-null, as the !! assertion throws otherwise; its size drives both
        // the shown count and the loop that builds goods rows.
        val goodsBeans: List<OrderListEntity.DataBean.OrderGoodsBean> = item.order_goods!!
        val count: Int = goodsBeans.size
        helper.setText(R.id.count, count.toString())
                .setText(R.id.all_count, "合计：" + item.order_price + "积分")
        val e_lay: LinearLayout = helper.getView(R.id.edit_lay)
        val finish: TextView = helper.getView(R.id.btn1)
        val commit: QMUIRoundButton = helper.getView(R.id.btn0)
        // Status 1 shows both buttons; status 3 shows btn1 and takes its label and btn0 from
        // address_type (1 shows btn0, 2 hides it); statuses 2, 4 and any other value hide both.
        when (item.status) {
            1 -> {
                finish.text = "去付款"
                finish.visibility = View.VISIBLE
                commit.visibility = View.VISIBLE
                commit.text = "取消订单"
            }
            3 -> {
                finish.visibility = View.VISIBLE
                if (1 == item.address_type) {
                    finish.text = "确认收货"
                    commit.visibility = View.VISIBLE
                    commit.text = "查看物流"
                } else if (2 == item.address_type) {
                    finish.text = "取货码"
                    commit.visibility = View.GONE
                }
            }
            4 -> {
                finish.visibility = View.GONE
                commit.visibility = View.GONE
            }

            2 -> {
                finish.visibility = View.GONE
                commit.visibility = View.GONE
            }
            else -> {
                finish.visibility = View.GONE
                commit.visibility = View.GONE
            }
        }
        val product_lay: LinearLayout = helper.getView(R.id.product_lay)
        // A reused holder still carries the goods views of the order it showed before, so they are
        // removed first; without this, goods rows would pile up as the list scrolls.
        if (product_lay.childCount > 0) {
            product_lay.removeAllViews()
        }
        for (i in 0 until count) {
            val shopBean = goodsBeans[i]
            // Inflated with no parent, so the item layout root's own layout params are dropped and
            // addView gives it product_lay's default params.
            val view: View = LayoutInflater.from(context).inflate(R.layout.item_order_second, null)
            val icon: ImageView = view.findViewById(R.id.product_icon)
            val name: TextView = view.findViewById(R.id.name)
            val money: TextView = view.findViewById(R.id.product_money)
            val goodsNum: TextView = view.findViewById(R.id.num)
            GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1, shopBean.images, icon)
            name.text = shopBean.goods_name
            money.text = shopBean.goods_price
            goodsNum.text = "x" + shopBean.goods_num
            product_lay.addView(view)
        }
    }


}
