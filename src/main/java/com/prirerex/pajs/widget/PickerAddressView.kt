/*
 * Builds its layout in code: a bar of 取消, title and 确定 over three equal-width scrolling columns
 * for province, city and district. Loading starts in the constructor; show fills a column and
 * choose picks an entry, then fills the next column, so one choice cascades down to the district.
 * chosen holds each level's current entry, and 确定 reads it only once a district is chosen.
 */
package com.prirerex.pajs.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.ProvinceListEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast

/**
 * Province / city / district picker fed by address/getProvinceList: three columns, the first of
 * each chosen as the list loads; 确定 reports the three names and ids, 取消 reports nothing.
 */
class PickerAddressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    interface OnAddressPickerSureListener {
        fun onSureClick(province: String?, city: String?, district: String?, provinceCode: Int, cityCode: Int, districtCode: Int)
        fun onCancelClick()
    }

    private var listener: OnAddressPickerSureListener? = null
    private val columns = List(3) { LinearLayout(context).apply { orientation = VERTICAL } }
    /**
     * Index 0 is the province, 1 the city, 2 the district; null where that level has nothing
     * chosen.
     */
    private val chosen = arrayOfNulls<ProvinceListEntity.ListBean>(3)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val bar = LinearLayout(context)
        bar.addView(barText("取消", 1f) { listener?.onCancelClick() })
        bar.addView(barText("请选择所在地区", 2f) {}.apply { gravity = Gravity.CENTER })
        bar.addView(barText("确定", 1f) {
            // 确定 does nothing while no district is chosen, e.g. when the chosen city's childlist
            // is empty.
            if (chosen[2] != null) listener?.onSureClick(chosen[0]!!.name, chosen[1]!!.name, chosen[2]!!.name,
                chosen[0]!!.id, chosen[1]!!.id, chosen[2]!!.id)
        }.apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL })
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, dp(48)))
        val lists = LinearLayout(context)
        columns.forEach { column ->
            lists.addView(ScrollView(context).apply { addView(column) }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // The columns take the height left under the 48 dp bar.
        addView(lists, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        loadRegions()
    }

    fun setOnAddressPickerSure(listener: OnAddressPickerSureListener) {
        this.listener = listener
    }

    private fun loadRegions() {
        // A request is made only when the context is a BaseActivity; in any other context the
        // columns stay empty.
        val activity = context as? BaseActivity ?: return
        ApiServerResponse.getInstence().getProvinceList(HashMap(), object : RetrofitObserver<BaseResponse<ProvinceListEntity>>(activity) {
            override fun onSuccess(response: BaseResponse<ProvinceListEntity>) {
                // Filling level 0 chooses the first province, which in turn fills the city and
                // district columns.
                show(0, response.data.list)
            }

            override fun onServiceError(response: BaseResponse<ProvinceListEntity>) {
                showToast(context, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    /** Fills a column and chooses its first entry, which fills the columns to its right. */
    private fun show(level: Int, items: List<ProvinceListEntity.ListBean>?) {
        val column = columns[level]
        column.removeAllViews()
        items.orEmpty().forEach { item ->
            column.addView(TextView(context).apply {
                text = item.name
                tag = item
                gravity = Gravity.CENTER
                // A tap chooses that entry and refills the columns to its right.
                setOnClickListener { choose(level, item) }
            }, LayoutParams(LayoutParams.MATCH_PARENT, dp(44)))
        }
        val first = items?.firstOrNull()
        // With no entries, this level and those to its right are cleared from chosen and the
        // right-hand columns emptied; this column was already emptied above.
        if (first != null) choose(level, first) else for (i in level until 3) {
            chosen[i] = null
            if (i > level) columns[i].removeAllViews()
        }
    }

    private fun choose(level: Int, item: ProvinceListEntity.ListBean) {
        chosen[level] = item
        val column = columns[level]
        for (i in 0 until column.childCount) {
            val tv = column.getChildAt(i) as TextView
            // Each row's tag is its item, compared by identity, so only the chosen row gets the
            // primary colour.
            tv.setTextColor(ContextCompat.getColor(context,
                if (tv.tag === item) R.color.colorPrimary else R.color.color_first_text))
        }
        // The district level fills no further column.
        if (level < 2) show(level + 1, item.childlist)
    }

    private fun barText(text: String, weight: Float, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(15), 0, dp(15), 0)
        setTextColor(ContextCompat.getColor(context, R.color.color_first_text))
        layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, weight)
        setOnClickListener { onClick() }
    }

    /**
     * Converts dp to pixels, truncated: 15 dp at density 2.75 is 41 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
