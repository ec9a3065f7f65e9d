/*
 * Hot products; each entry wraps its product in goods, so reads go one level deeper.
 */
package com.prirerex.pajs.bean

class HotGoodsListEntity {


    var list: MutableList<ListBean>? = null

    class ListBean {
        var goods: GoodsBean? = null

        class GoodsBean {
            var id = 0
            var name: String? = null
            var goods_price: String? = null
            var thumbnail_image: String? = null
        }
    }
}
