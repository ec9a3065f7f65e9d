/*
 * One page of saved addresses plus last_page; region parts come as names only, and is_default is
 * an Int.
 */
package com.prirerex.pajs.bean

class AddressEntity {


    var last_page = 0
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id = 0
        var name: String? = null
        var phone: String? = null
        var province: String? = null
        var city: String? = null
        var area: String? = null
        var address: String? = null
        var is_default = 0
    }
}
