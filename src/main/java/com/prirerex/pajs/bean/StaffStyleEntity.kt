package com.prirerex.pajs.bean

import java.util.ArrayList

/**
 * One page of items; data starts empty, so a missing key gives an empty list.
 */
class StaffStyleEntity {


    var last_page = 0
    /**
     * Non-null because callers read it without !! or ?.
     */
    var data: MutableList<DataBean> = ArrayList()

    class DataBean {
        var id = 0
        var title: String? = null
        var image: String? = null
    }
}
