package com.prirerex.pajs.bean

/**
 * One page of collection records; data stays null when the reply omits it, so read it with ?.
 */
class ActivityCollectListEntity {


    var last_page = 0
    var data: MutableList<DataBean>? = null

    class DataBean {
        /**
         * The collection record's id, not the activity's; the activity id is member.id.
         */
        var id = 0
        var is_read = 0
        var member: MemberBean? = null
        /**
         * Local selection flag for edit mode; the server never sends it.
         */
        var choose = false

        class MemberBean {
            var id = 0
            var title: String? = null
            var introduction: String? = null
            var image: String? = null
        }
    }
}
