/*
 * One page of answers with their counts, plus the last page number.
 */
package com.prirerex.pajs.bean

class AnswerListEntity {


    var last_page = 0
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id = 0
        var name: String? = null
        var createtime = 0
        var discuss = 0
        var like_num = 0
    }
}
