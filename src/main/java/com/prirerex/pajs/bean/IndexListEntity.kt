/*
 * Home-page data grouped under list: the bloc text, the honour entries and the engineering
 * entries.
 */
package com.prirerex.pajs.bean

class IndexListEntity {


    /**
     * An object holding the home-page sections, not an array.
     */
    var list: ListBean? = null

    class ListBean {
        var bloc: BlocBean? = null
        var honorList: MutableList<HonorListBean>? = null
        var enginList: MutableList<EnginListBean>? = null

        class BlocBean {
            var content: String? = null
        }

        class HonorListBean {
            var title: String? = null
            var image: String? = null
        }

        /**
         * Same fields as EngineeringListEntity.DataBean, yet a separate type, so items cannot move
         * between the two lists without copying.
         */
        class EnginListBean {
            var introduction: String? = null
            var image: String? = null
            var content: String? = null
            var createtime = 0
        }
    }
}
