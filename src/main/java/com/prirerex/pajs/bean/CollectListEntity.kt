package com.prirerex.pajs.bean

class CollectListEntity {


    var last_page = 0
    var data: MutableList<DataBean>? = null

    class DataBean {
        var goods: GoodsBean? = null
        /**
         * Local flags, never sent by the server: edit is read from the first item only and stands
         * for the whole list; choose marks the row for removal.
         */
        var edit = false
        /**
         * A fresh parse resets choose to false, so selections do not survive a reload.
         */
        var choose = false

        class GoodsBean {
            var id = 0
            var name: String? = null
            var goods_price: String? = null
            var thumbnail_image: String? = null
        }
    }
}
