// Part of the stand-in for the app's API server (stubs/server): index/* (banners, news, intro,
// honours, featured projects, about us, the home aggregate and the user's goods collections).
package server

class IndexApi : ApiArea {
    override fun register(server: StandInServer) {
        server.route("index/getBannerList") { c -> bannerList(c) }
        server.route("index/getNewsList") { c -> newsList(c) }
        server.route("index/getNewsInfo") { c -> newsInfo(c) }
        server.route("index/getIntro") { c ->
            ok(mapOf("info" to mapOf("content" to c.state.settings.intro)))
        }
        server.route("index/getEngineeringList") { c ->
            ok(c.page(c.state.engineering.sortedByDescending { it.createtime }) { e -> engineering(c, e) })
        }
        server.route("index/getHonorList") { c -> ok(c.page(c.state.honors) { h -> honor(c, h) }) }
        server.route("index/getAboutList") { c ->
            ok(mapOf("list" to c.state.about.map { a -> mapOf("name" to a.name, "position" to a.position, "image" to c.url(a.image)) }))
        }
        server.route("index/getIndexList") { c -> indexList(c) }
        server.route("index/getCollectList") { c -> collectList(c) }
        server.route("index/addCollect") { c -> addCollect(c) }
        server.route("index/delCollect") { c -> delCollect(c) }
    }

    private fun bannerList(c: Call): Reply {
        val type = c.int("type", 1)
        val list = c.state.banners.filter { it.type == type }.map { b ->
            mapOf("image" to c.url(b.image), "jump_type" to b.jump_type, "jump_value" to b.jump_value)
        }
        return ok(mapOf("list" to list))
    }

    private fun newsList(c: Call): Reply {
        val rows = c.state.news.sortedWith(compareByDescending<Article> { it.createtime }.thenByDescending { it.id })
        return ok(c.page(rows) { n ->
            mapOf("id" to n.id, "title" to n.title, "read_num" to n.read_num, "createtime" to n.createtime, "image" to c.url(n.image))
        })
    }

    private fun newsInfo(c: Call): Reply {
        val n = c.state.news.firstOrNull { it.id == c.int("id") } ?: return fail("新闻不存在")
        n.read_num++
        return ok(mapOf("info" to mapOf("title" to n.title, "createtime" to n.createtime, "content" to n.content)))
    }

    private fun honor(c: Call, h: Honor) = mapOf("title" to h.title, "image" to c.url(h.image))

    private fun engineering(c: Call, e: Engineering) = mapOf(
        "introduction" to e.introduction, "image" to c.url(e.image), "content" to e.content, "createtime" to e.createtime
    )

    private fun indexList(c: Call): Reply {
        val st = c.state
        val list = linkedMapOf(
            "bloc" to mapOf("content" to st.settings.bloc),
            "honorList" to st.honors.take(6).map { honor(c, it) },
            "enginList" to st.engineering.sortedByDescending { it.createtime }.take(6).map { engineering(c, it) }
        )
        return ok(mapOf("list" to list))
    }

    private fun collectList(c: Call): Reply {
        val rows = c.state.goodsCollects.filter { it.user_id == c.me.id }.sortedByDescending { it.id }
            .mapNotNull { r -> c.state.goods(r.goods_id) }
        return ok(c.page(rows) { g -> mapOf("goods" to goodsSummary(c, g)) })
    }

    private fun addCollect(c: Call): Reply {
        val g = c.state.goods(c.int("goods_id")) ?: return fail("商品不存在")
        if (c.state.goodsCollects.none { it.user_id == c.me.id && it.goods_id == g.id }) {
            c.state.goodsCollects.add(GoodsCollect().also {
                it.id = c.state.nextId(); it.user_id = c.me.id; it.goods_id = g.id; it.createtime = now()
            })
        }
        return ok(msg = "收藏成功")
    }

    private fun delCollect(c: Call): Reply {
        val ids = c.ids("goods_ids")
        if (ids.isEmpty()) return fail("请选择要取消收藏的商品")
        c.state.goodsCollects.removeAll { it.user_id == c.me.id && it.goods_id in ids }
        return ok(msg = "取消收藏成功")
    }
}
