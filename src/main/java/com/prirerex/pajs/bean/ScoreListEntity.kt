package com.prirerex.pajs.bean

class ScoreListEntity {


    /**
     * There is no last_page here; data is null when absent.
     */
    var data: MutableList<DataBean>? = null

    class DataBean {
        var memo: String? = null
        var createtime = 0
        /**
         * 1 is a gain and 2 a spend.
         */
        var type = 0
        var score = 0
    }
}
