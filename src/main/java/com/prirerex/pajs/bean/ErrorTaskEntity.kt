/*
 * Nested mutable holder: a nullable list of entries, each linked to a TopicBean. The TopicBean
 * carries text fields, an optional list of options/content pairs in json, and a list of image
 * strings.
 */
package com.prirerex.pajs.bean

class ErrorTaskEntity {


    var list: MutableList<ListBean>? = null

    class ListBean {
        var id = 0
        var point = 0
        var test_bank_id = 0
        var topic_id = 0
        var sort = 0
        var createtime = 0
        var updatetime = 0
        /**
         * Typed Any? and null by default, so callers must check the runtime type before using it.
         */
        var deletetime: Any? = null
        var topic: TopicBean? = null

        class TopicBean {
            var id = 0
            var name: String? = null
            var type = 0
            var resolve: String? = null
            var point = 0
            var createtime = 0
            var updatetime = 0
            var deletetime: Any? = null
            var user_answer: String? = null
            var answer: String? = null
            var json: MutableList<JsonBean>? = null
            var images: MutableList<String>? = null

            class JsonBean {
                var options: String? = null
                var content: String? = null
            }
        }
    }
}
