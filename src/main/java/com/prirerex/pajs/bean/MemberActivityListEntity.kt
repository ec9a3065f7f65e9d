/*
 * One page of member activities with an is_read Int, plus the last page number.
 */
package com.prirerex.pajs.bean

class MemberActivityListEntity {


    var last_page = 0
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id = 0
        var title: String? = null
        var introduction: String? = null
        var image: String? = null
        var is_read = 0
    }
}
