/*
 * One address with each region's id beside its name; is_default is kept as an Int.
 */
package com.prirerex.pajs.bean

class AddressInfoEntity {


    var name: String? = null
    var phone: String? = null
    var province_id = 0
    var province: String? = null
    var city_id = 0
    var city: String? = null
    var area_id = 0
    var area: String? = null
    var address: String? = null
    var is_default = 0
}
