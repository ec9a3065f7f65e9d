/*
 * Mutable holder that wraps one nullable InfoBean; its prices are kept as strings, so they must be
 * parsed before any arithmetic.
 */
package com.prirerex.pajs.bean

class GoodsAttrEntity {


    var info: InfoBean? = null

    class InfoBean {
        var id = 0
        var goods_id = 0
        var name: String? = null
        var attr_symbol_path: String? = null
        var original_price: String? = null
        var current_price: String? = null
        var stock = 0
        var images: String? = null
        var createtime = 0
        var updatetime = 0
        var deletetime: Any? = null
        var img: String? = null
    }
}
