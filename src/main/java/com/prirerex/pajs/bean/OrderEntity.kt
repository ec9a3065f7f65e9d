/*
 * Detail of one order under info: its status, prices as Strings, Int timestamps, logistics and
 * codes, the delivery or pick-up address, and the goods lines.
 */
package com.prirerex.pajs.bean

class OrderEntity {


    var info: InfoBean? = null

    class InfoBean {
        var id = 0
        var order_sn: String? = null
        var status = 0
        /**
         * 1 is courier delivery and reads addressInfo; 2 is self pick-up and reads sincePointInfo.
         */
        var address_type = 0
        var order_price: String? = null
        var money: String? = null
        /**
         * createtime and paytime are Ints and hold 0 until set.
         */
        var createtime = 0
        var paytime = 0
        var logistic_code: String? = null
        var logistic_num: String? = null
        var qrcode: String? = null
        var invite_code: String? = null
        var addressInfo: AddressInfoBean? = null
        var sincePointInfo: SincePointInfoBean? = null
        var order_goods: MutableList<OrderGoodsBean>? = null

        class AddressInfoBean {
            var name: String? = null
            var phone: String? = null
            var province: String? = null
            var city: String? = null
            var area: String? = null
            var address: String? = null
        }

        /**
         * Carries mobile where AddressInfoBean carries phone, and has no province or area.
         */
        class SincePointInfoBean {
            var name: String? = null
            var mobile: String? = null
            var city: String? = null
            var address: String? = null
        }

        class OrderGoodsBean {
            /**
             * images is one String per goods line, not a list, unlike GoodsInfoEntity.image_arr.
             */
            var images: String? = null
            var goods_name: String? = null
            var goods_price: String? = null
            var goods_num = 0
        }
    }
}
