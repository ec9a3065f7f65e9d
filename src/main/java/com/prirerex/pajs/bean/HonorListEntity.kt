/*
 * One page of honours, each a title and an image.
 */
package com.prirerex.pajs.bean

class HonorListEntity {


    var last_page = 0
    var data: MutableList<DataBean>? = null

    class DataBean {
        var title: String? = null
        var image: String? = null
    }
}
