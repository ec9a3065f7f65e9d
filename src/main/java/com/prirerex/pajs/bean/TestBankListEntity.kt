/*
 * One page of test banks, each with counts, a percentage and user avatars, plus the last page
 * number.
 */
package com.prirerex.pajs.bean

class TestBankListEntity {


    var last_page = 0
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id = 0
        var name: String? = null
        var testBankNum = 0
        var usernum = 0
        var percentage = 0
        var userList: MutableList<UserListBean>? = null

        class UserListBean {
            var avatar: String? = null
        }
    }
}
