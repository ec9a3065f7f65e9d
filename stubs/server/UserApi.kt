// Part of the stand-in for the app's API server (stubs/server): sms/send, user/* and common/*
// (SMS codes, login, register, profile, change of phone, score log, uploads).
package server

private val MOBILE = Regex("^1[3-9]\\d{9}$")
private val SMS_EVENTS = setOf("mobilelogin", "register", "changemobile")
private const val TOKEN_LIFE = 30 * 24 * 3600

class UserApi : ApiArea {
    override fun register(server: StandInServer) {
        server.route("sms/send") { c -> smsSend(c) }
        server.route("user/mobilelogin") { c -> mobileLogin(c) }
        server.route("user/register") { c -> register(c) }
        server.route("user/getUserInfo") { c -> ok(userinfo(c, c.me)) }
        server.route("user/profile") { c -> profile(c) }
        server.route("user/changemobile") { c -> changeMobile(c) }
        server.route("user/getScoreList") { c -> scoreList(c) }
        server.route("common/upload") { c -> upload(c) }
        server.route("common/uploadArr") { c -> uploadArr(c) }
    }

    private fun smsSend(c: Call): Reply {
        val mobile = c.str("mobile")
        val event = c.str("event")
        if (mobile.isEmpty()) return fail("请输入手机号")
        if (!MOBILE.matches(mobile)) return fail("手机号格式不正确")
        if (event !in SMS_EVENTS) return fail("短信事件不正确")
        val existing = c.state.userByMobile(mobile)
        if (event == "register" && existing != null) return fail("该手机号已注册")
        if (event == "changemobile" && existing != null) return fail("该手机号已被占用")
        val code = (1000 + (Math.random() * 9000).toInt()).toString()
        c.state.smsCodes["$mobile|$event"] = code
        // No text message is sent here; the code is only printed to standard output and flushed at
        // once so it can be read while the server runs.
        println("SMS to $mobile: $code")
        System.out.flush()
        return ok(msg = "发送成功")
    }

    private fun mobileLogin(c: Call): Reply {
        val mobile = c.str("mobile")
        if (!MOBILE.matches(mobile)) return fail("手机号格式不正确")
        if (c.str("captcha").isEmpty()) return fail("请输入验证码")
        if (!c.server.useSmsCode(mobile, "mobilelogin", c.str("captcha"))) return fail("验证码不正确")
        val user = c.state.userByMobile(mobile) ?: c.server.createUser(mobile, "", "")
        c.server.login(user)
        return ok(mapOf("userinfo" to userinfo(c, user)), "登录成功")
    }

    private fun register(c: Call): Reply {
        val mobile = c.str("mobile")
        if (c.str("username").isEmpty()) return fail("请输入姓名")
        if (!MOBILE.matches(mobile)) return fail("手机号格式不正确")
        if (c.str("identity_number").isEmpty()) return fail("请输入身份证号")
        if (c.str("code").isEmpty()) return fail("请输入验证码")
        if (c.state.userByMobile(mobile) != null) return fail("该手机号已注册")
        if (!c.server.useSmsCode(mobile, "register", c.str("code"))) return fail("验证码不正确")
        val user = c.server.createUser(mobile, c.str("username"), c.str("identity_number"))
        c.server.login(user)
        return ok(mapOf("userinfo" to userinfo(c, user)), "注册成功")
    }

    private fun profile(c: Call): Reply {
        if (listOf("avatar", "username", "nickname").none { c.params.containsKey(it) }) return fail("没有要修改的内容")
        if (c.params.containsKey("username") && c.str("username").isEmpty()) return fail("用户名不能为空")
        if (c.params.containsKey("nickname") && c.str("nickname").isEmpty()) return fail("昵称不能为空")
        if (c.params.containsKey("avatar") && c.str("avatar").isEmpty()) return fail("头像不能为空")
        if (c.has("username")) c.me.username = c.str("username")
        if (c.has("nickname")) c.me.nickname = c.str("nickname")
        if (c.has("avatar")) c.me.avatar = c.server.pathOf(c.str("avatar"))
        return ok(msg = "修改成功")
    }

    private fun changeMobile(c: Call): Reply {
        val mobile = c.str("mobile")
        if (!MOBILE.matches(mobile)) return fail("手机号格式不正确")
        if (c.str("captcha").isEmpty()) return fail("请输入验证码")
        val other = c.state.userByMobile(mobile)
        if (other != null && other.id != c.me.id) return fail("该手机号已被占用")
        if (!c.server.useSmsCode(mobile, "changemobile", c.str("captcha"))) return fail("验证码不正确")
        c.me.mobile = mobile
        return ok(msg = "修改成功")
    }

    private fun scoreList(c: Call): Reply {
        val rows = c.state.scoreLog.filter { it.user_id == c.me.id }.sortedByDescending { it.id }
        return ok(c.page(rows) { e ->
            mapOf("memo" to e.memo, "createtime" to e.createtime, "type" to e.type, "score" to e.score)
        })
    }

    private fun upload(c: Call): Reply {
        val part = c.parts.firstOrNull { it.name == "file" && it.filename != null }
            ?: c.parts.firstOrNull { it.filename != null }
            ?: return fail("请选择上传文件")
        if (part.bytes.isEmpty()) return fail("上传文件为空")
        return ok(mapOf("url" to c.url(c.server.store(part))), "上传成功")
    }

    private fun uploadArr(c: Call): Reply {
        val files = c.parts.filter { it.filename != null && it.bytes.isNotEmpty() }
        if (files.isEmpty()) return fail("请选择上传文件")
        val urls = files.map { c.url(c.server.store(it)) }
        return ok(mapOf("url" to urls.joinToString(",")), "上传成功")
    }

    companion object {
        /** The UserinfoBean shape: login/register wrap it in {userinfo}, getUserInfo sends it bare. */
        fun userinfo(c: Call, u: User): Map<String, Any> {
            val st = c.state
            val collects = st.goodsCollects.count { it.user_id == u.id } + st.learnCollects.count { it.user_id == u.id }
            val expire = if (u.tokentime > 0) u.tokentime + TOKEN_LIFE else 0
            return linkedMapOf(
                "id" to u.id,
                "username" to u.username,
                "nickname" to u.nickname,
                "mobile" to u.mobile,
                "avatar" to c.url(u.avatar),
                "score" to u.score,
                "token" to u.token,
                "user_id" to u.id,
                "user_type" to u.user_type,
                "createtime" to u.createtime,
                "expiretime" to expire,
                "expires_in" to maxOf(0, expire - now()),
                "commnum" to collects,
                "kefushouji" to st.settings.kefushouji
            )
        }
    }
}
