/*
 * Banner entries: an image with a jump type and its value.
 */
package com.prirerex.pajs.bean

class BannerListEntity {


    var list: MutableList<DataBean>? = null

    class DataBean {
        var image: String? = null
        var jump_type = 0
        var jump_value: String? = null
    }
}
