/*
 * A list of entries, each with a name, a position and an image.
 */
package com.prirerex.pajs.bean

class AboutListEntity {


    var list: MutableList<InfoBean>? = null

    class InfoBean {
        var name: String? = null
        var position: String? = null
        var image: String? = null
    }
}
