// Part of the stand-in for the app's API server (stubs/server): order/* and address/* (checkout
// preview, placing, paying, cancelling and completing orders, pick-up points and pick-up
// write-off, the user's addresses and the region list).
package server

import java.text.SimpleDateFormat
import java.util.Date

class OrderApi : ApiArea {
    override fun register(server: StandInServer) {
        server.route("order/getPointList") { c ->
            ok(mapOf("list" to c.state.pickPoints.map { p -> point(p) + ("id" to p.id) }))
        }
        server.route("order/orderPreview") { c -> preview(c) }
        server.route("order/addOrder") { c -> addOrder(c) }
        server.route("order/getOrderList") { c -> orderList(c) }
        server.route("order/getOrderInfo") { c ->
            val o = c.state.order(c.int("order_id"))?.takeIf { it.user_id == c.me.id } ?: throw Refused("订单不存在")
            ok(mapOf("info" to orderInfo(c, o)))
        }
        server.route("order/payOrder") { c -> payOrder(c) }
        server.route("order/cancelOrder") { c -> cancelOrder(c) }
        server.route("order/completeOrder") { c -> completeOrder(c) }
        server.route("order/writeOff") { c -> ok(mapOf("info" to orderInfo(c, byInviteCode(c)))) }
        server.route("order/confirmWrite") { c -> confirmWrite(c) }

        server.route("address/getProvinceList") { c -> ok(mapOf("list" to c.state.regions.map { region(it) })) }
        server.route("address/addAddress") { c -> saveAddress(c, null) }
        server.route("address/editAddress") { c -> saveAddress(c, myAddress(c, c.int("id"))) }
        server.route("address/getUserAddressList") { c -> addressList(c) }
        server.route("address/getAddressInfo") { c -> addressInfo(c) }
        server.route("address/deleteAddress") { c ->
            val a = myAddress(c, c.int("id"))
            c.state.addresses.remove(a)
            ok(msg = "删除成功")
        }
    }

    // ---- orders ------------------------------------------------------------------------------

    /** The lines a checkout is about: one SKU for buy-now (1), cart rows (row id = SKU id) for 2. */
    private fun lines(c: Call): List<OrderLine> {
        val wanted: List<Pair<Int, Int>> = when (c.int("buys_type")) {
            1 -> {
                val num = c.int("userBuyNum", 1)
                if (num < 1) throw Refused("购买数量不能小于1")
                val id = c.ids("sku_ids").firstOrNull() ?: throw Refused("请选择商品规格")
                listOf(Pair(id, num))
            }
            2 -> {
                val ids = c.ids("sku_ids")
                if (ids.isEmpty()) throw Refused("请选择要结算的商品")
                val cart = c.state.cart(c.me.id)
                ids.map { id -> Pair(id, cart[id]?.buy_num ?: throw Refused("购物车商品不存在")) }
            }
            else -> throw Refused("购买方式不正确")
        }
        return wanted.map { (skuId, num) ->
            val (g, s) = c.state.sku(skuId) ?: throw Refused("商品规格不存在")
            if (num > s.stock) throw Refused("${g.name}库存不足")
            OrderLine().also {
                it.goods_id = g.id; it.sku_id = s.id; it.goods_name = g.name; it.sku_name = skuName(g, s)
                it.image = s.img.ifEmpty { g.thumbnail_image }; it.price = s.price; it.num = num
            }
        }
    }

    private fun preview(c: Call): Reply {
        val lines = lines(c)
        val data = linkedMapOf<String, Any>(
            "all_price" to lines.sumOf { it.price * it.num },
            "list" to lines.map { l ->
                mapOf("goods_name" to l.goods_name, "name" to l.sku_name, "all_price" to l.price * l.num,
                    "buy_num" to l.num, "thumbnail_image" to c.url(l.image))
            }
        )
        val def = c.state.addresses.firstOrNull { it.user_id == c.me.id && it.is_default == 1 }
        if (def != null) data["addressInfo"] = mapOf(
            "id" to def.id, "name" to def.name, "phone" to def.phone, "province" to def.province, "city" to def.city, "address" to def.address
        )
        return ok(data)
    }

    private fun addOrder(c: Call): Reply {
        val lines = lines(c)
        val o = Order()
        o.address_type = c.int("address_type")
        when (o.address_type) {
            1 -> {
                val a = c.state.addresses.firstOrNull { it.id == c.int("address_id") && it.user_id == c.me.id }
                    ?: return fail("请选择收货地址")
                o.address = copyAddress(a)
            }
            2 -> o.point = c.state.pickPoints.firstOrNull { it.id == c.int("address_id") } ?: return fail("请选择自提点")
            else -> return fail("请选择配送方式")
        }
        o.id = c.state.nextId()
        o.user_id = c.me.id
        o.order_sn = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + (1000 + (Math.random() * 9000).toInt())
        o.lines = lines.toMutableList()
        o.order_price = lines.sumOf { it.price * it.num }
        o.createtime = now()
        if (o.address_type == 2) {
            var code: String
            do { code = (10000000 + (Math.random() * 89999999).toInt()).toString() } while (c.state.orders.any { it.invite_code == code })
            o.invite_code = code
            o.qrcode = "/uploads/qrcode/$code.png"
        }
        // Stock is held from placing the order; cancelling gives it back.
        for (l in lines) c.state.sku(l.sku_id)!!.second.stock -= l.num
        if (c.int("buys_type") == 2) {
            val cart = c.state.cart(c.me.id)
            lines.forEach { cart.remove(it.sku_id) }
        }
        c.state.orders.add(o)
        return ok(msg = "下单成功")
    }

    private fun orderList(c: Call): Reply {
        val status = c.int("status")
        val rows = c.state.orders.filter { it.user_id == c.me.id && (status == 0 || it.status == status) }.sortedByDescending { it.id }
        return ok(c.page(rows) { o ->
            linkedMapOf("id" to o.id, "status" to o.status, "address_type" to o.address_type, "order_sn" to o.order_sn,
                "order_price" to o.order_price.toString(), "logistic_num" to o.logistic_num, "order_goods" to orderGoods(c, o))
        })
    }

    private fun orderGoods(c: Call, o: Order) = o.lines.map { l ->
        mapOf("images" to c.url(l.image), "goods_name" to l.goods_name, "goods_price" to l.price.toString(), "goods_num" to l.num)
    }

    private fun point(p: PickPoint) = mapOf("name" to p.name, "mobile" to p.mobile, "city" to p.city, "address" to p.address)

    private fun orderInfo(c: Call, o: Order): Map<String, Any> {
        val info = linkedMapOf<String, Any>(
            "id" to o.id, "status" to o.status, "address_type" to o.address_type, "paytime" to o.paytime,
            "createtime" to o.createtime, "logistic_code" to o.logistic_code, "logistic_num" to o.logistic_num,
            "order_sn" to o.order_sn, "order_price" to o.order_price.toString(), "money" to o.order_price.toString(),
            "order_goods" to orderGoods(c, o)
        )
        o.address?.let { a ->
            info["addressInfo"] = mapOf("name" to a.name, "phone" to a.phone, "province" to a.province, "city" to a.city,
                "area" to a.area, "address" to a.address)
        }
        o.point?.let { p ->
            info["sincePointInfo"] = point(p)
            info["qrcode"] = c.url(o.qrcode)
            info["invite_code"] = o.invite_code
        }
        return info
    }

    private fun myOrderBy(c: Call, match: (Order) -> Boolean): Order =
        c.state.orders.firstOrNull { it.user_id == c.me.id && match(it) } ?: throw Refused("订单不存在")

    private fun payOrder(c: Call): Reply {
        val sn = c.str("order_sn")
        if (sn.isEmpty()) return fail("订单不存在")
        val o = myOrderBy(c) { it.order_sn == sn }
        if (o.status != 1) return fail("订单不是待付款状态")
        if (c.me.score < o.order_price) return fail("积分不足")
        c.state.addScore(c.me, 2, o.order_price.toLong(), "订单支付 ${o.order_sn}")
        o.status = 2
        o.paytime = now()
        for (l in o.lines) c.state.goods(l.goods_id)?.let { it.sold_number += l.num }
        return ok(msg = "支付成功")
    }

    private fun cancelOrder(c: Call): Reply {
        val o = myOrderBy(c) { it.id == c.int("order_id") }
        if (o.status != 1) return fail("只能取消待付款的订单")
        o.status = 7
        for (l in o.lines) c.state.sku(l.sku_id)?.let { it.second.stock += l.num }
        return ok(msg = "取消成功")
    }

    private fun completeOrder(c: Call): Reply {
        val o = myOrderBy(c) { it.id == c.int("order_id") }
        if (o.status != 3) return fail("订单不是待收货状态")
        o.status = 4
        return ok(msg = "确认收货成功")
    }

    private fun byInviteCode(c: Call): Order {
        val code = c.str("invite_code")
        if (code.isEmpty()) throw Refused("请输入取货码")
        return c.state.orders.firstOrNull { it.address_type == 2 && it.invite_code == code } ?: throw Refused("取货码无效")
    }

    private fun confirmWrite(c: Call): Reply {
        val o = byInviteCode(c)
        return when (o.status) {
            3 -> { o.status = 4; ok(msg = "核销成功") }
            4 -> fail("该订单已核销")
            1 -> fail("该订单未付款")
            2 -> fail("该订单尚未备货，暂不能核销")
            else -> fail("该订单已取消")
        }
    }

    // ---- addresses ---------------------------------------------------------------------------

    private fun myAddress(c: Call, id: Int): Address =
        c.state.addresses.firstOrNull { it.id == id && it.user_id == c.me.id } ?: throw Refused("地址不存在")

    private fun copyAddress(a: Address) = Address().also {
        it.id = a.id; it.user_id = a.user_id; it.name = a.name; it.phone = a.phone
        it.province = a.province; it.province_id = a.province_id; it.city = a.city; it.city_id = a.city_id
        it.area = a.area; it.area_id = a.area_id; it.address = a.address
    }

    private fun saveAddress(c: Call, existing: Address?): Reply {
        if (c.str("name").isEmpty()) return fail("请输入收货人姓名")
        if (c.str("phone").isEmpty()) return fail("请输入手机号")
        if (c.str("province").isEmpty() || c.str("city").isEmpty()) return fail("请选择所在地区")
        if (c.str("address").isEmpty()) return fail("请输入详细地址")
        val a = existing ?: Address().also { it.id = c.state.nextId(); it.user_id = c.me.id }
        a.name = c.str("name"); a.phone = c.str("phone"); a.address = c.str("address")
        a.province = c.str("province"); a.city = c.str("city"); a.area = c.str("area")
        a.province_id = c.int("province_id"); a.city_id = c.int("city_id"); a.area_id = c.int("area_id")
        val mine = c.state.addresses.filter { it.user_id == c.me.id && it !== a }
        // The first address becomes the default; choosing a default clears the others.
        a.is_default = if (c.int("is_default") == 1 || mine.isEmpty()) 1 else 0
        if (a.is_default == 1) mine.forEach { it.is_default = 0 }
        if (existing == null) c.state.addresses.add(a)
        return ok(msg = "保存成功")
    }

    private fun addressList(c: Call): Reply {
        val rows = c.state.addresses.filter { it.user_id == c.me.id }
            .sortedWith(compareByDescending<Address> { it.is_default }.thenByDescending { it.id })
        return ok(c.page(rows) { a ->
            linkedMapOf("id" to a.id, "name" to a.name, "phone" to a.phone, "province" to a.province, "city" to a.city,
                "area" to a.area, "address" to a.address, "is_default" to a.is_default)
        })
    }

    private fun addressInfo(c: Call): Reply {
        val a = myAddress(c, c.int("id"))
        return ok(linkedMapOf(
            "name" to a.name, "phone" to a.phone, "province_id" to a.province_id, "province" to a.province,
            "city_id" to a.city_id, "city" to a.city, "area_id" to a.area_id, "area" to a.area,
            "address" to a.address, "is_default" to a.is_default
        ))
    }

    private fun region(r: Region): Map<String, Any> =
        if (r.children.isEmpty()) mapOf("id" to r.id, "name" to r.name)
        else mapOf("id" to r.id, "name" to r.name, "childlist" to r.children.map { region(it) })
}
