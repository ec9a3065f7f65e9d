/*
 * Study-tab data grouped under list, with one list each for learn items, test banks, answers,
 * staff and member activities. Every list stays null until it is set.
 */
package com.prirerex.pajs.bean

class LearnListEntity {


    /**
     * An object holding the study-tab sections, not an array.
     */
    var list: ListBean? = null

    class ListBean {
        var learnList: MutableList<LearnListBean>? = null
        var testBankList: MutableList<TestBankListBean>? = null
        var answerList: MutableList<AnswerListBean>? = null
        var staffList: MutableList<StaffListBean>? = null
        var memberActList: MutableList<MemberActListBean>? = null

        class LearnListBean {
            /**
             * Int? rather than Int, so an absent id stays null instead of becoming 0;
             * StaffListBean.id works the same way.
             */
            var id: Int? = null
            var title: String? = null
            var introduction: String? = null
            var image: String? = null
            var read_num = 0
            var createtime = 0
        }

        class TestBankListBean {
            var id = 0
            var name: String? = null
            var answer_num = 0
            var usernum = 0
            /**
             * Holds avatars only; TestBankListEntity.DataBean.UserListBean has the same shape but
             * is a separate type.
             */
            var userList: MutableList<UserListBean>? = null

            class UserListBean {
                var avatar: String? = null
            }
        }

        /**
         * Same fields as AnswerListEntity.DataBean, in a separate type.
         */
        class AnswerListBean {
            var id = 0
            var name: String? = null
            var createtime = 0
            var discuss = 0
            var like_num = 0
        }

        class StaffListBean {
            var id: Int? = null
            var title: String? = null
            var image: String? = null
        }

        /**
         * Unlike MemberActivityListEntity.DataBean, this carries read_num and createtime, and has
         * no introduction or is_read.
         */
        class MemberActListBean {
            var id = 0
            var title: String? = null
            var image: String? = null
            var read_num = 0
            var createtime = 0
        }
    }
}
