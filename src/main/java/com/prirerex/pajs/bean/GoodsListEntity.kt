/*
 * Paged holder with the same shape as the other list entities: four integer counters plus a
 * nullable list of goods entries. Each entry has up to three nullable category objects, and each
 * of those carries only a name.
 */
package com.prirerex.pajs.bean

class GoodsListEntity {


    var total = 0
    var per_page = 0
    var current_page = 0
    var last_page = 0
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id = 0
        var category_id = 0
        var category2_id = 0
        var category3_id = 0
        var brand_id = 0
        var name: String? = null
        /**
         * Prices are text here, so parse them before comparing: string order differs from numeric
         * order, for example "10" sorts before "9".
         */
        var goods_price: String? = null
        var goods_price_max: String? = null
        var sold_number = 0
        var thumbnail_image: String? = null
        var goods_images: String? = null
        var content: String? = null
        var status: String? = null
        var recommend: String? = null
        var createtime = 0
        var updatetime = 0
        var category2: Category2Bean? = null
        var category1: Category1Bean? = null
        var category3: Category3Bean? = null
        var image_arr: MutableList<String>? = null

        class Category2Bean {
            var name: String? = null
        }

        class Category1Bean {
            var name: String? = null
        }

        class Category3Bean {
            var name: String? = null
        }
    }
}
