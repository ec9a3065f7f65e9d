/*
 * Detail of one product: price as a String, sales, stock, images, content, is_check, and its
 * attributes.
 */
package com.prirerex.pajs.bean

class GoodsInfoEntity {


    var id = 0
    var name: String? = null
    var goods_price: String? = null
    var sold_number = 0
    var stock = 0
    var thumbnail_image: String? = null
    var content: String? = null
    var is_check = 0
    var image_arr: MutableList<String>? = null
    /**
     * Each attribute name comes with its list of values, and each value carries its own id.
     */
    var goods_attr: MutableList<GoodsAttrBean>? = null

    class GoodsAttrBean {
        var name: String? = null
        var attr_value: MutableList<AttrValueBean>? = null

        class AttrValueBean {
            var id = 0
            var value: String? = null
        }
    }
}
