/*
 * One page of entries, each with an introduction, image, content and an Int createtime, plus the
 * last page number.
 */
package com.prirerex.pajs.bean

import java.util.ArrayList

class EngineeringListEntity {


    var last_page = 0
    /**
     * Non-null because callers read it without !! or ?.
     */
    var data: MutableList<DataBean> = ArrayList()

    class DataBean {
        var introduction: String? = null
        var image: String? = null
        var content: String? = null
        var createtime = 0
    }
}
