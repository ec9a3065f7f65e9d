/*
 * Search history as a list of entries holding only a name.
 */
package com.prirerex.pajs.bean

class SearchRecordEntity {


    var list: MutableList<DataBean>? = null

    class DataBean {
        var name: String? = null
    }
}
