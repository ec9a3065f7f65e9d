/*
 * One page of order summaries, each with its goods lines, plus the last page number.
 */
package com.prirerex.pajs.bean

class OrderListEntity {


    var last_page = 0
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id = 0
        var order_sn: String? = null
        var status = 0
        var address_type = 0
        var order_price: String? = null
        var logistic_num: String? = null
        var order_goods: MutableList<OrderGoodsBean>? = null

        /**
         * Same fields as OrderEntity.InfoBean.OrderGoodsBean, in a separate type.
         */
        class OrderGoodsBean {
            var images: String? = null
            var goods_name: String? = null
            var goods_price: String? = null
            var goods_num = 0
        }
    }
}
