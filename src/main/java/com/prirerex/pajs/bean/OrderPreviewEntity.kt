/*
 * Order preview: an address, the overall price, and each line's price, with all prices kept as
 * Strings.
 */
package com.prirerex.pajs.bean

class OrderPreviewEntity {


    var addressInfo: AddressInfoBean? = null
    var all_price: String? = null
    var list: MutableList<ListBean>? = null

    /**
     * Has no area field, unlike the AddressInfoBean in OrderEntity.
     */
    class AddressInfoBean {
        var id = 0
        var name: String? = null
        var phone: String? = null
        var province: String? = null
        var city: String? = null
        var address: String? = null
    }

    class ListBean {
        var goods_name: String? = null
        var name: String? = null
        var all_price: String? = null
        var buy_num = 0
        var thumbnail_image: String? = null
    }
}
