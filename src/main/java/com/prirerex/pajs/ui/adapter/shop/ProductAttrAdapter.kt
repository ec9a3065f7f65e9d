/*
 * Renders one row per goods attribute, each holding a single-choice tag list of its values, and
 * after every tag click tells a listener whether every attribute has a pick. Picks live in tagArr,
 * one slot per row position, and the listener gets the chosen value ids joined by "-" once all
 * slots are filled.
 */
package com.prirerex.pajs.ui.adapter.shop

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.GoodsInfoEntity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class ProductAttrAdapter(data: List<GoodsInfoEntity.GoodsAttrBean>?) : BaseQuickAdapter<GoodsInfoEntity.GoodsAttrBean, BaseViewHolder>(R.layout.item_pro_attr, data as MutableList<GoodsInfoEntity.GoodsAttrBean>?) {
    private var mAttrSymbolListener: AttrSymbolListener? = null
    /**
     * Sized once from the constructor list, one slot per attribute row; null means nothing is
     * picked for that row, and a null list throws here.
     */
    val tagArr = arrayOfNulls<Int>(data!!.size)

    fun setOnAttrSymbolSure(listener: AttrSymbolListener) {
        mAttrSymbolListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: GoodsInfoEntity.GoodsAttrBean) {
        holder.setText(R.id.title, item.name)
        val tagLayout: TagFlowLayout = holder.getView(R.id.flow_type)
        val tagAdapter = object : TagAdapter<GoodsInfoEntity.GoodsAttrBean.AttrValueBean>(item.attr_value) {

            override fun getView(parent: FlowLayout, position: Int, t: GoodsInfoEntity.GoodsAttrBean.AttrValueBean?): View {
                val tv: TextView = LayoutInflater.from(tagLayout.context).inflate(R.layout.item_tag_pro_dialog,
                        parent, false) as TextView
                tv.text = t!!.value
                return tv
            }
        }
        tagLayout.adapter = tagAdapter
        tagLayout.setMaxSelectCount(1)
        // setOnAttrSymbolSure must be called before the first click, since the listener is
        // dereferenced with !!; returning true marks the click as handled.
        tagLayout.setOnTagClickListener { view, position, parent ->
            val p = holder.adapterPosition
            if (tagLayout.selectedList.size > 0) {
                tagArr[p] = item.attr_value!![position].id
                val length = tagArr.size
                var complete = true// whether every attribute has a selection
                var id = ""
                // Ids join in row order, e.g. [5, 9] builds "-5-9" and substring(1) yields "5-9";
                // the first empty slot stops the loop and marks the set incomplete.
                for (i in 0 until (length)) {
                    if (null != tagArr[i]) {
                        id += "-" + tagArr[i].toString()
                    } else {
                        complete = false
                        break
                    }
                }
                if (complete) {
                    mAttrSymbolListener!!.onSureClick(true, id.substring(1))
                } else {
                    mAttrSymbolListener!!.onSureClick(false, "")
                }
            } else {
                // An empty selection after the click means the tag was deselected, so this row's
                // slot is cleared and the set is reported incomplete.
                tagArr[p] = null
                mAttrSymbolListener!!.onSureClick(false, "")
            }
            true
        }
    }

    interface AttrSymbolListener {
        fun onSureClick(canGo: Boolean, attrSymbol: String)
    }
}
