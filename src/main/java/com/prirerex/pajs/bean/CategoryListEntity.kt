/*
 * Category entries, each with an id, name, keywords and image.
 */
package com.prirerex.pajs.bean

class CategoryListEntity {


    var list: MutableList<ListBean>? = null

    class ListBean {
        var id = 0
        var name: String? = null
        var keywords: String? = null
        var image: String? = null
    }
}
