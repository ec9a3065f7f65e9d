/*
 * Plain mutable holder for one page of entries: four integer counters describe the page, and data
 * holds the entries. Each entry may nest more entries through child_list, so the entries form a
 * tree of any depth.
 */
package com.prirerex.pajs.bean

import java.util.ArrayList

class CommonListEntity {


    var total = 0
    var per_page = 0
    var current_page = 0
    var last_page = 0
    /**
     * Null until assigned, which is not the same as an empty list, so readers must handle both.
     */
    var data: MutableList<DataBean>? = null


    class DataBean {
        var id = 0
        var user_id = 0
        var parent_id = 0
        var artcile_id = 0
        var comm_cont: String? = null
        var number_of_replies = 0
        var like_num = 0
        var createtime = 0
        var user: UserBean? = null
        var is_check = 0
        /**
         * Returns is_check unchanged; Java callers reach it as is_checkValue() because of the
         * JvmName annotation.
         */
        @JvmName("is_checkValue") fun is_check(): Int = is_check

        var child_list: ArrayList<DataBean>? = null

        class UserBean {
            var nickname: String? = null
            var avatar: String? = null
            var id = 0
        }

        class ChildListBean {
            var id = 0
            var user_id = 0
            var parent_id = 0
            var artcile_id = 0
            var comm_cont: String? = null
            var number_of_replies = 0
            var like_num = 0
            var createtime = 0
            var user: UserBeanX? = null
            var is_check = 0

            class UserBeanX {
                var nickname: String? = null
                var avatar: String? = null
                var id = 0
            }
        }
    }
}
