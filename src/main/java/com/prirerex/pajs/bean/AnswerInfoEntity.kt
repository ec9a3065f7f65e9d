/*
 * One answer under info: its author, content, images, like and discussion counts, is_check, and
 * createtime as an Int.
 */
package com.prirerex.pajs.bean

class AnswerInfoEntity {


    var info: InfoBean? = null

    class InfoBean {
        var id = 0
        var name: String? = null
        var username: String? = null
        var avatar: String? = null
        var content: String? = null
        var createtime = 0
        var like_num = 0
        var discuss = 0
        var images: MutableList<String>? = null
        var is_check = 0
    }
}
