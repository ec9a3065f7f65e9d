package com.prirerex.pajs.bean

class ShopCartEntity {


    var list: MutableList<ListBean>? = null

    class ListBean {
        /**
         * The SKU id; the goods id is goods_id.
         */
        var id = 0
        var goods_id = 0
        var goods_name: String? = null
        var name: String? = null
        var thumbnail_image: String? = null
        var buy_num = 0
        var stock = 0
        /**
         * A nullable Long, unlike the String prices elsewhere; null when absent.
         */
        var all_price: Long? = null
        /**
         * Local selection flag; the server never sends it.
         */
        var choose = false
    }
}
