package com.prirerex.pajs.bean

/**
 * The region tree for PickerAddressView: provinces, each with its cities, each with its districts.
 */
class ProvinceListEntity {


    var list: MutableList<ListBean>? = null

    class ListBean {
        var id = 0
        var name: String? = null
        /**
         * The same class serves every level, so a district's childlist may be null.
         */
        var childlist: MutableList<ListBean>? = null
    }
}
