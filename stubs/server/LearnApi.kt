// Part of the stand-in for the app's API server (stubs/server): learn/* (study-tab aggregate,
// exams with scoring and wrong-answer review, learning world, staff style, member activities and
// their collections, questions with likes, comments and replies).
package server

private const val LEARN = "learn"
private const val ACTIVITY = "activity"

class LearnApi : ApiArea {
    override fun register(server: StandInServer) {
        server.route("learn/getLearnList") { c -> learnList(c) }

        server.route("learn/getTestBankList") { c -> testBankList(c) }
        server.route("learn/getTestPaperList") { c -> testPaperList(c) }
        server.route("learn/addAnswer") { c -> addAnswer(c) }
        server.route("learn/finishTask") { c -> finishTask(c) }
        server.route("learn/getErrorTask") { c -> errorTask(c) }

        server.route("learn/getLearnWorldList") { c ->
            ok(c.page(newest(c.state.learnWorld)) { a -> item(c, LEARN, a) })
        }
        server.route("learn/getLearnWorldInfo") { c ->
            val a = c.state.learnWorld.firstOrNull { it.id == c.int("id") } ?: throw Refused("内容不存在")
            ok(mapOf("info" to detail(c, LEARN, a)))
        }
        server.route("learn/getStaffStyle") { c ->
            ok(c.page(newest(c.state.staffStyle)) { a -> mapOf("id" to a.id, "title" to a.title, "image" to c.url(a.image)) })
        }
        server.route("learn/getStaffStyleInfo") { c ->
            val a = c.state.staffStyle.firstOrNull { it.id == c.int("id") } ?: throw Refused("内容不存在")
            a.read_num++
            ok(mapOf("info" to mapOf("title" to a.title, "createtime" to a.createtime, "content" to a.content)))
        }
        server.route("learn/getMemberActivityList") { c ->
            ok(c.page(newest(c.state.memberActivities)) { a -> item(c, ACTIVITY, a) })
        }
        server.route("learn/getMemberActivityInfo") { c ->
            // This one detail is read at the top level of data, not under info.
            val a = c.state.memberActivities.firstOrNull { it.id == c.int("id") } ?: throw Refused("活动不存在")
            ok(detail(c, ACTIVITY, a))
        }
        server.route("learn/addLearnCollect") { c -> toggleCollect(c, LEARN) }
        server.route("learn/delLearnCollect") { c -> delCollect(c, LEARN) }
        server.route("learn/getLearnCollectList") { c -> collectList(c, LEARN) }
        server.route("learn/addActivityCollect") { c -> toggleCollect(c, ACTIVITY) }
        server.route("learn/delActivityCollect") { c -> delCollect(c, ACTIVITY) }
        server.route("learn/getActivityCollectList") { c -> collectList(c, ACTIVITY) }

        server.route("learn/getAnswerList") { c -> answerList(c) }
        server.route("learn/getAnswerInfo") { c -> answerInfo(c) }
        server.route("learn/addProblem") { c -> addProblem(c) }
        server.route("learn/delAnswer") { c -> delAnswer(c) }
        server.route("learn/setAnswerLike") { c ->
            val q = question(c, c.int("id"))
            if (!q.likes.remove(c.me.id)) q.likes.add(c.me.id)
            ok(msg = if (c.me.id in q.likes) "点赞成功" else "取消点赞成功")
        }

        server.route("learn/getCommonList") { c -> commonList(c) }
        server.route("learn/getCommonNextList") { c -> commonNextList(c) }
        server.route("learn/addAnswerComm") { c -> addComment(c) }
        server.route("learn/delCommon") { c -> delComment(c) }
        server.route("learn/setComm") { c ->
            val cm = c.state.comments.firstOrNull { it.id == c.int("id") } ?: throw Refused("评论不存在")
            if (!cm.likes.remove(c.me.id)) cm.likes.add(c.me.id)
            ok(msg = if (c.me.id in cm.likes) "点赞成功" else "取消点赞成功")
        }
    }

    private fun newest(list: List<Article>) = list.sortedWith(compareByDescending<Article> { it.createtime }.thenByDescending { it.id })

    // ---- study-tab aggregate -----------------------------------------------------------------

    private fun learnList(c: Call): Reply {
        val st = c.state
        val list = linkedMapOf(
            "learnList" to newest(st.learnWorld).take(4).map { a ->
                mapOf("id" to a.id, "image" to c.url(a.image), "title" to a.title, "introduction" to a.introduction,
                    "read_num" to a.read_num, "createtime" to a.createtime)
            },
            "testBankList" to st.testBanks.take(3).map { b ->
                mapOf("id" to b.id, "name" to b.name, "answer_num" to paper(c, b.id).size, "usernum" to finishers(c, b.id).size,
                    "userList" to userList(c, b.id))
            },
            "answerList" to st.questions.sortedByDescending { it.id }.take(3).map { q -> questionRow(c, q) },
            "staffList" to newest(st.staffStyle).take(4).map { a -> mapOf("id" to a.id, "title" to a.title, "image" to c.url(a.image)) },
            "memberActList" to newest(st.memberActivities).take(3).map { a ->
                mapOf("id" to a.id, "title" to a.title, "read_num" to a.read_num, "createtime" to a.createtime, "image" to c.url(a.image))
            }
        )
        return ok(mapOf("list" to list))
    }

    // ---- exams -------------------------------------------------------------------------------

    private fun paper(c: Call, bankId: Int): List<PaperRow> =
        c.state.testPapers.filter { it.test_bank_id == bankId }.sortedWith(compareBy<PaperRow> { it.sort }.thenBy { it.id })

    private fun finishers(c: Call, bankId: Int): List<User> =
        c.state.results.keys.filter { it.endsWith("|$bankId") }.mapNotNull { c.state.user(it.substringBefore('|').toInt()) }

    private fun userList(c: Call, bankId: Int) = finishers(c, bankId).take(5).map { u -> mapOf("avatar" to c.url(u.avatar)) }

    private fun bank(c: Call, id: Int): TestBank = c.state.testBanks.firstOrNull { it.id == id } ?: throw Refused("题库不存在")

    /** Option letters as a sorted comma list: " c,A " -> "A,C". */
    private fun norm(answer: String): String =
        answer.split(Regex("[,，;；|\\s]+")).map { it.trim().uppercase() }.filter { it.isNotEmpty() }.distinct().sorted().joinToString(",")

    private fun testBankList(c: Call): Reply {
        val fulfil = c.int("fulfil")
        val rows = c.state.testBanks.filter { b ->
            val done = c.state.results.containsKey("${c.me.id}|${b.id}")
            when (fulfil) { 1 -> done; 2 -> !done; else -> true }
        }
        return ok(c.page(rows) { b ->
            linkedMapOf("id" to b.id, "name" to b.name, "testBankNum" to paper(c, b.id).size, "usernum" to finishers(c, b.id).size,
                "percentage" to (c.state.results["${c.me.id}|${b.id}"]?.percentage ?: 0), "userList" to userList(c, b.id))
        })
    }

    private fun topicMap(c: Call, t: Topic): LinkedHashMap<String, Any> = linkedMapOf(
        "id" to t.id, "name" to t.name, "type" to t.type, "point" to t.point,
        "json" to t.json.map { o -> mapOf("options" to o.options, "content" to o.content) },
        "images" to t.images.map { c.url(it) }
    )

    private fun paperRowMap(r: PaperRow, topic: Map<String, Any>) = linkedMapOf(
        "id" to r.id, "point" to r.point, "test_bank_id" to r.test_bank_id, "topic_id" to r.topic_id, "sort" to r.sort, "topic" to topic
    )

    private fun testPaperList(c: Call): Reply {
        val b = bank(c, c.int("id"))
        // Opening the paper starts a fresh attempt.
        c.state.attempts["${c.me.id}|${b.id}"] = LinkedHashMap()
        val list = paper(c, b.id).mapNotNull { r ->
            val t = c.state.topics.firstOrNull { it.id == r.topic_id } ?: return@mapNotNull null
            paperRowMap(r, topicMap(c, t))
        }
        return ok(mapOf("list" to list))
    }

    private fun addAnswer(c: Call): Reply {
        val b = bank(c, c.int("test_bank_id"))
        val topicId = c.int("topic_id")
        if (paper(c, b.id).none { it.topic_id == topicId }) return fail("题目不存在")
        val answer = norm(c.str("user_answer"))
        if (answer.isEmpty()) return fail("请先选择此题答案")
        c.state.attempts.getOrPut("${c.me.id}|${b.id}") { LinkedHashMap() }[topicId] = answer
        return ok(msg = "提交成功")
    }

    private fun finishTask(c: Call): Reply {
        val b = bank(c, c.int("test_bank_id"))
        val key = "${c.me.id}|${b.id}"
        val answers = c.state.attempts[key]
        if (answers.isNullOrEmpty()) return fail("请先答题")
        val rows = paper(c, b.id)
        var point = 0
        var right = 0
        for (r in rows) {
            val t = c.state.topics.firstOrNull { it.id == r.topic_id } ?: continue
            if (answers[t.id] == norm(t.answer)) {
                right++
                point += if (r.point > 0) r.point else t.point
            }
        }
        val result = ExamResult().also {
            it.answers = HashMap(answers)
            it.point = point
            it.errorNum = rows.size - right
            it.percentage = if (rows.isEmpty()) 0 else right * 100 / rows.size
            it.jifen = point
            it.createtime = now()
        }
        c.state.results[key] = result
        c.state.attempts.remove(key)
        if (result.jifen > 0) c.state.addScore(c.me, 1, result.jifen.toLong(), "完成考试：${b.name}")
        return ok(linkedMapOf("point" to result.point, "errorNum" to result.errorNum, "percentage" to result.percentage, "jifen" to result.jifen))
    }

    private fun errorTask(c: Call): Reply {
        val b = bank(c, c.int("test_bank_id"))
        val result = c.state.results["${c.me.id}|${b.id}"] ?: return fail("请先完成考试")
        val list = paper(c, b.id).mapNotNull { r ->
            val t = c.state.topics.firstOrNull { it.id == r.topic_id } ?: return@mapNotNull null
            val given = result.answers[t.id] ?: ""
            if (given == norm(t.answer)) return@mapNotNull null
            val topic = topicMap(c, t)
            topic["answer"] = norm(t.answer)
            topic["user_answer"] = given
            topic["resolve"] = t.resolve
            paperRowMap(r, topic)
        }
        return ok(mapOf("list" to list))
    }

    // ---- learning world / member activities ------------------------------------------------

    private fun isRead(c: Call, family: String, id: Int) = if ("$family|${c.me.id}|$id" in c.state.reads) 1 else 0

    private fun item(c: Call, family: String, a: Article) = linkedMapOf(
        "id" to a.id, "title" to a.title, "introduction" to a.introduction, "image" to c.url(a.image), "is_read" to isRead(c, family, a.id)
    )

    /** Opening a detail marks it read for the user and counts the read. */
    private fun detail(c: Call, family: String, a: Article): Map<String, Any> {
        if (c.state.reads.add("$family|${c.me.id}|${a.id}")) a.read_num++
        val collected = c.state.learnCollects.any { it.user_id == c.me.id && it.family == family && it.item_id == a.id }
        return linkedMapOf("title" to a.title, "createtime" to a.createtime, "file" to c.url(a.file), "cover" to c.url(a.cover),
            "is_check" to (if (collected) 1 else 0), "content" to a.content)
    }

    private fun items(c: Call, family: String) = if (family == LEARN) c.state.learnWorld else c.state.memberActivities

    private fun toggleCollect(c: Call, family: String): Reply {
        val a = items(c, family).firstOrNull { it.id == c.int("id") } ?: return fail("内容不存在")
        val mine = c.state.learnCollects.firstOrNull { it.user_id == c.me.id && it.family == family && it.item_id == a.id }
        if (mine != null) {
            c.state.learnCollects.remove(mine)
            return ok(msg = "取消收藏成功")
        }
        c.state.learnCollects.add(LearnCollect().also {
            it.id = c.state.nextId(); it.user_id = c.me.id; it.family = family; it.item_id = a.id; it.createtime = now()
        })
        return ok(msg = "收藏成功")
    }

    private fun delCollect(c: Call, family: String): Reply {
        val ids = c.ids("ids")
        if (ids.isEmpty()) return fail("请选择要取消收藏的内容")
        c.state.learnCollects.removeAll { it.user_id == c.me.id && it.family == family && it.id in ids }
        return ok(msg = "取消收藏成功")
    }

    private fun collectList(c: Call, family: String): Reply {
        val all = items(c, family)
        val rows = c.state.learnCollects.filter { it.user_id == c.me.id && it.family == family }.sortedByDescending { it.id }
            .mapNotNull { r -> all.firstOrNull { it.id == r.item_id }?.let { Pair(r, it) } }
        return ok(c.page(rows) { (r, a) ->
            linkedMapOf("id" to r.id, "is_read" to isRead(c, family, a.id),
                "member" to mapOf("id" to a.id, "title" to a.title, "introduction" to a.introduction, "image" to c.url(a.image)))
        })
    }

    // ---- questions -------------------------------------------------------------------------

    private fun question(c: Call, id: Int): Question = c.state.questions.firstOrNull { it.id == id } ?: throw Refused("问答不存在")

    private fun questionRow(c: Call, q: Question): LinkedHashMap<String, Any> = linkedMapOf(
        "id" to q.id, "name" to q.name, "createtime" to q.createtime,
        "discuss" to c.state.comments.count { it.artcile_id == q.id }, "like_num" to q.likes.size
    )

    private fun answerList(c: Call): Reply {
        var rows = c.state.questions.sortedByDescending { it.id }
        if (c.int("is_mine") == 1) rows = rows.filter { it.user_id == c.me.id }
        return ok(c.page(rows) { q -> questionRow(c, q) })
    }

    private fun answerInfo(c: Call): Reply {
        val q = question(c, c.int("id"))
        val author = c.state.user(q.user_id)
        val info = questionRow(c, q)
        info["username"] = author?.nickname ?: ""
        info["avatar"] = c.url(author?.avatar)
        info["content"] = q.content
        info["images"] = q.images.map { c.url(it) }
        info["is_check"] = if (c.me.id in q.likes) 1 else 0
        return ok(mapOf("info" to info))
    }

    private fun addProblem(c: Call): Reply {
        if (c.str("name").isEmpty()) return fail("请输入问题标题")
        if (c.str("content").isEmpty()) return fail("请输入问题内容")
        c.state.questions.add(Question().also {
            it.id = c.state.nextId(); it.user_id = c.me.id; it.name = c.str("name"); it.content = c.str("content")
            it.images = c.str("images").split(',').map { u -> c.server.pathOf(u.trim()) }.filter { u -> u.isNotEmpty() }.toMutableList()
            it.createtime = now()
        })
        return ok(msg = "发布成功")
    }

    private fun delAnswer(c: Call): Reply {
        val q = question(c, c.int("id"))
        if (q.user_id != c.me.id) return fail("只能删除自己的问答")
        c.state.questions.remove(q)
        c.state.comments.removeAll { it.artcile_id == q.id }
        return ok(msg = "删除成功")
    }

    // ---- comments --------------------------------------------------------------------------

    private fun userOf(c: Call, id: Int) = c.state.user(id)

    private fun commentRow(c: Call, cm: Comment, nameKey: String = "nickname"): LinkedHashMap<String, Any> {
        val u = userOf(c, cm.user_id)
        val replies = if (cm.parent_id == 0) c.state.comments.count { it.first_comm_id == cm.id && it.id != cm.id }
        else c.state.comments.count { it.parent_id == cm.id }
        return linkedMapOf(
            "id" to cm.id, "user_id" to cm.user_id, "parent_id" to cm.parent_id, "artcile_id" to cm.artcile_id,
            "comm_cont" to cm.comm_cont, "number_of_replies" to replies, "like_num" to cm.likes.size, "createtime" to cm.createtime,
            "user" to mapOf("id" to cm.user_id, nameKey to (u?.nickname ?: ""), "avatar" to c.url(u?.avatar)),
            "is_check" to (if (c.me.id in cm.likes) 1 else 0)
        )
    }

    private fun thread(c: Call, firstId: Int) =
        c.state.comments.filter { it.first_comm_id == firstId && it.parent_id != 0 }.sortedByDescending { it.id }

    private fun commonList(c: Call): Reply {
        val q = question(c, c.int("artcile_id"))
        val rows = c.state.comments.filter { it.artcile_id == q.id && it.parent_id == 0 }.sortedByDescending { it.id }
        return ok(c.page(rows) { cm ->
            commentRow(c, cm).also { it["child_list"] = thread(c, cm.id).take(3).map { r -> commentRow(c, r) } }
        })
    }

    private fun commonNextList(c: Call): Reply {
        val top = c.state.comments.firstOrNull { it.id == c.int("id") && it.parent_id == 0 } ?: return fail("评论不存在")
        val next = c.page(thread(c, top.id)) { r ->
            val row = commentRow(c, r)
            val parent = if (r.parent_id != top.id) c.state.comments.firstOrNull { it.id == r.parent_id } else null
            row["parent_user_id"] = parent?.user_id ?: 0
            row["parent_username"] = parent?.let { userOf(c, it.user_id)?.nickname } ?: ""
            row
        }
        return ok(mapOf("top_Comm" to commentRow(c, top, "username"), "next_Comm" to next))
    }

    private fun addComment(c: Call): Reply {
        val q = question(c, c.int("artcile_id"))
        val text = c.str("comm_cont")
        if (text.isEmpty()) return fail("请输入评论内容")
        val parentId = maxOf(0, c.int("parent_id"))
        // A reply belongs to the thread of its parent's first-level comment, whatever first_comm_id says.
        val firstId = if (parentId == 0) 0 else {
            val parent = c.state.comments.firstOrNull { it.id == parentId && it.artcile_id == q.id } ?: return fail("回复的评论不存在")
            if (parent.parent_id == 0) parent.id else parent.first_comm_id
        }
        val cm = Comment().also {
            it.id = c.state.nextId(); it.artcile_id = q.id; it.user_id = c.me.id; it.parent_id = parentId
            it.first_comm_id = firstId; it.comm_cont = text; it.createtime = now()
        }
        c.state.comments.add(cm)
        return ok(commentRow(c, cm).also { it["child_list"] = emptyList<Any>() }, "评论成功")
    }

    private fun delComment(c: Call): Reply {
        val cm = c.state.comments.firstOrNull { it.id == c.int("id") } ?: return fail("评论不存在")
        if (cm.user_id != c.me.id) return fail("只能删除自己的评论")
        // The comment goes with every reply below it (a first-level comment takes its thread).
        val gone = HashSet<Int>()
        gone.add(cm.id)
        var grew = true
        while (grew) {
            grew = false
            for (x in c.state.comments) if (x.id !in gone && (x.parent_id in gone || (cm.parent_id == 0 && x.first_comm_id == cm.id))) {
                gone.add(x.id); grew = true
            }
        }
        c.state.comments.removeAll { it.id in gone }
        return ok(msg = "删除成功")
    }
}
