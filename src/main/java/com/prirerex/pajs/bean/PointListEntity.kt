/*
 * Each point has an id plus the fields of OrderEntity's SincePointInfoBean: name, mobile, city and
 * address.
 */
package com.prirerex.pajs.bean

/**
 * Self pick-up points, not score points.
 */
class PointListEntity {


    var list: MutableList<DataBean>? = null

    class DataBean {
        var id = 0
        var name: String? = null
        var mobile: String? = null
        var city: String? = null
        var address: String? = null
    }
}
