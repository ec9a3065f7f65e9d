package com.prirerex.pajs.bean

class IntroEntity {


    var info: InfoBean? = null

    /**
     * The member-activity detail sends these fields at the top level instead of under info.
     */
    var title: String? = null
    var createtime = 0
    var file: String? = null
    var cover: String? = null
    var is_check = 0
    var content: String? = null

    /**
     * Mirrors the top-level fields one to one; keep both in step when adding a field.
     */
    class InfoBean {
        var title: String? = null
        var createtime = 0
        var file: String? = null
        var cover: String? = null
        var is_check = 0
        var content: String? = null
    }
}
