/*
 * One page of news items with their read counts, plus the last page number.
 */
package com.prirerex.pajs.bean

class NewsListEntity {


    var last_page = 0
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id = 0
        var title: String? = null
        var image: String? = null
        var read_num = 0
        var createtime = 0
    }
}
