package com.prirerex.pajs.bean

class TestPaperListEntity {


    var list: MutableList<ListBean>? = null

    class ListBean {
        var topic: TopicBean? = null

        class TopicBean {
            var id = 0
            /**
             * name (the question) and type (2 = several answers) are for ExamAdapter.
             */
            var name: String? = null
            /**
             * Any type other than 2 takes a single answer.
             */
            var type = 0
            /**
             * answer and user_answer hold option letters joined by commas.
             */
            var answer: String? = null
            var user_answer: String? = null
            /**
             * Despite its name, json is the list of options; it is null when the reply omits it.
             */
            var json: MutableList<JsonBean>? = null

            class JsonBean {
                var options: String? = null
                var content: String? = null
                /**
                 * Local flag for the option the user picked; the server never sends it.
                 */
                var choose = false
            }
        }
    }
}
