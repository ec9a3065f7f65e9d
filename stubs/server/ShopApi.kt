// Part of the stand-in for the app's API server (stubs/server): goods/*, cart/* and search/*
// (categories, goods list with filters and sorting, details and SKUs, the cart, search history).
package server

class ShopApi : ApiArea {
    override fun register(server: StandInServer) {
        server.route("goods/getCategoryList") { c -> categoryList(c) }
        server.route("goods/getGoodsList") { c -> goodsList(c) }
        server.route("goods/getHotGoodsList") { c ->
            ok(mapOf("list" to c.state.goods.filter { it.hot }.map { g -> mapOf("goods" to goodsSummary(c, g)) }))
        }
        server.route("goods/getGoodsInfo") { c -> goodsInfo(c) }
        server.route("goods/getGoodsAttr") { c -> goodsAttr(c) }
        server.route("cart/addGoods") { c -> addToCart(c) }
        server.route("cart/getShopCart") { c -> shopCart(c) }
        server.route("cart/delShopCart") { c -> delShopCart(c) }
        server.route("cart/updateCartNum") { c -> updateCartNum(c) }
        server.route("search/getSearchRecord") { c -> searchRecords(c) }
        server.route("search/addSearchRecord") { c -> addSearchRecord(c) }
        server.route("search/delAllKeyWords") { c ->
            c.state.searchRecords.remove(c.me.id)
            ok(msg = "清除成功")
        }
    }

    private fun categoryList(c: Call): Reply {
        val parent = c.int("id")
        val list = c.state.categories.filter { it.pid == parent }.map { k ->
            mapOf("id" to k.id, "name" to k.name, "keywords" to k.keywords, "image" to c.url(k.image))
        }
        return ok(mapOf("list" to list))
    }

    private fun goodsList(c: Call): Reply {
        var rows: List<Goods> = c.state.goods
        if (c.int("category1") > 0) rows = rows.filter { it.category1 == c.int("category1") }
        if (c.int("category2") > 0) rows = rows.filter { it.category2 == c.int("category2") }
        val name = c.str("goods_name")
        if (name.isNotEmpty()) rows = rows.filter { it.name.contains(name, ignoreCase = true) }
        val min = c.str("price_min").toDoubleOrNull()
        val max = c.str("price_max").toDoubleOrNull()
        if (min != null) rows = rows.filter { goodsPrice(it).toDouble() >= min }
        if (max != null) rows = rows.filter { goodsPrice(it).toDouble() <= max }
        rows = when (c.int("type", 1)) {
            3 -> rows.sortedByDescending { it.sold_number }
            4 -> rows.sortedByDescending { goodsPrice(it).toInt() }
            5 -> rows.sortedBy { goodsPrice(it).toInt() }
            else -> rows.sortedBy { it.id }
        }
        return ok(c.page(rows) { g ->
            mapOf("id" to g.id, "name" to g.name, "goods_price" to goodsPrice(g), "sold_number" to g.sold_number,
                "thumbnail_image" to c.url(g.thumbnail_image))
        })
    }

    private fun goodsInfo(c: Call): Reply {
        val g = c.state.goods(c.int("goods_id")) ?: return fail("商品不存在")
        val collected = c.state.goodsCollects.any { it.user_id == c.me.id && it.goods_id == g.id }
        return ok(linkedMapOf(
            "id" to g.id,
            "name" to g.name,
            "goods_price" to goodsPrice(g),
            "sold_number" to g.sold_number,
            "stock" to goodsStock(g),
            "content" to g.content,
            "is_check" to (if (collected) 1 else 0),
            "thumbnail_image" to c.url(g.thumbnail_image),
            "image_arr" to g.images.map { c.url(it) },
            "goods_attr" to g.attrs.map { a ->
                mapOf("name" to a.name, "attr_value" to a.values.map { v -> mapOf("id" to v.id, "value" to v.value) })
            }
        ))
    }

    private fun goodsAttr(c: Call): Reply {
        val g = c.state.goods(c.int("goods_id")) ?: return fail("商品不存在")
        val path = c.str("attr_symbol_path").split('-').map { it.trim() }.joinToString("-")
        val s = g.skus.firstOrNull { it.path == path } ?: return fail("该规格不存在")
        return ok(mapOf("info" to mapOf(
            "id" to s.id, "img" to c.url(s.img.ifEmpty { g.thumbnail_image }), "current_price" to s.price.toString(), "stock" to s.stock
        )))
    }

    private fun addToCart(c: Call): Reply {
        val (g, s) = c.state.sku(c.int("sku_id")) ?: return fail("商品规格不存在")
        if (c.has("goods_id") && c.int("goods_id") != g.id) return fail("商品规格不存在")
        val num = c.int("buys_num", 1)
        if (num < 1) return fail("购买数量不能小于1")
        val cart = c.state.cart(c.me.id)
        val row = cart[s.id]
        val total = (row?.buy_num ?: 0) + num
        if (total > s.stock) return fail("库存不足")
        if (row != null) row.buy_num = total
        else cart[s.id] = CartRow().also { it.goods_id = g.id; it.sku_id = s.id; it.buy_num = num; it.createtime = now() }
        return ok(msg = "加入购物车成功")
    }

    private fun shopCart(c: Call): Reply {
        val list = c.state.cart(c.me.id).values.reversed().mapNotNull { row ->
            val (g, s) = c.state.sku(row.sku_id) ?: return@mapNotNull null
            linkedMapOf(
                "id" to s.id,
                "goods_id" to g.id,
                "goods_name" to g.name,
                "name" to skuName(g, s),
                "all_price" to s.price * row.buy_num,
                "buy_num" to row.buy_num,
                "stock" to s.stock,
                "thumbnail_image" to c.url(s.img.ifEmpty { g.thumbnail_image })
            )
        }
        return ok(mapOf("list" to list))
    }

    private fun delShopCart(c: Call): Reply {
        val ids = c.ids("sku_ids")
        if (ids.isEmpty()) return fail("请选择要删除的商品")
        val cart = c.state.cart(c.me.id)
        ids.forEach { cart.remove(it) }
        return ok(msg = "删除成功")
    }

    private fun updateCartNum(c: Call): Reply {
        val row = c.state.cart(c.me.id)[c.int("sku_id")] ?: return fail("购物车商品不存在")
        if (c.has("goods_id") && c.int("goods_id") != row.goods_id) return fail("购物车商品不存在")
        val num = c.int("buys_num")
        if (num < 1) return fail("购买数量不能小于1")
        val (_, s) = c.state.sku(row.sku_id) ?: return fail("商品规格不存在")
        if (num > s.stock) return fail("库存不足")
        row.buy_num = num
        return ok(msg = "修改成功")
    }

    private fun searchRecords(c: Call): Reply {
        val limit = c.int("limit", PAGE_SIZE).let { if (it > 0) it else PAGE_SIZE }
        val list = (c.state.searchRecords[c.me.id] ?: emptyList<String>()).take(limit).map { mapOf("name" to it) }
        return ok(mapOf("list" to list))
    }

    private fun addSearchRecord(c: Call): Reply {
        val kw = c.str("keywords")
        if (kw.isEmpty()) return fail("请输入搜索内容")
        val list = c.state.searchRecords.getOrPut(c.me.id) { ArrayList() }
        list.remove(kw)
        list.add(0, kw)
        return ok()
    }
}
