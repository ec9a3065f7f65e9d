/*
 * Holds one top-level entry plus a paged list of further entries; both are nullable and set
 * independently of each other. The paged items repeat the top entry's fields and add parent_*
 * values and two integers, _level and _root. Their user type holds the name in nickname, while the
 * top entry's user holds it in username.
 */
package com.prirerex.pajs.bean

class CommonNextListEntity {


    var top_Comm: TopCommBean? = null
    var next_Comm: NextCommBean? = null

    class TopCommBean {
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

        class UserBean {
            var id = 0
            var username: String? = null
            var avatar: String? = null
        }
    }

    class NextCommBean {
        var total = 0
        var per_page = 0
        var current_page = 0
        var last_page = 0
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
            var user: UserBeanX? = null
            var is_check = 0
            /**
             * Returns the same value as is_check; Java code calls it as is_checkValue() because of
             * the JvmName annotation.
             */
            @JvmName("is_checkValue") fun is_check(): Int = is_check
            var parent_user_id = 0
            var parent_username: String? = null
            var parent_avatar: String? = null
            var parent_comm_cont: String? = null
            var _level = 0
            var _root = 0

            /**
             * Unlike TopCommBean.UserBean, the name is in nickname, not username, so display code
             * must pick the field by type.
             */
            class UserBeanX {
                var id = 0
                var nickname: String? = null
                var avatar: String? = null
            }
        }
    }
}
