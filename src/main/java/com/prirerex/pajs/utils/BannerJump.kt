package com.prirerex.pajs.utils

import android.content.Context
import android.content.Intent
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.activity.shop.ShopDetailsActivity

/** Where a banner tap goes, by its jump_type, with the id in jump_value. */
object BannerJump {

    fun startAct(context: Context, jumpType: Int, jumpValue: String?) {
        // A missing or non-numeric jump_value goes nowhere, even for a type that would open a
        // page.
        val id = jumpValue?.toIntOrNull() ?: return
        val intent = when (jumpType) {
            // a news item
            1 -> Intent(context, H5UrlActivity::class.java).putExtra("title", "企业新闻").putExtra("type", 5)
            // a goods item
            2 -> Intent(context, ShopDetailsActivity::class.java)
                .putExtra("goods_id", id)
            // a learning-world item
            3 -> Intent(context, H5UrlActivity::class.java).putExtra("title", "详情").putExtra("type", 2)
            // 0: the banner goes nowhere
            else -> return
        }
        // Every target gets the id under "id"; a goods item also carries it as "goods_id".
        context.startActivity(intent.putExtra("id", id))
    }
}
