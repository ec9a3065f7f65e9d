// Part of the stand-in for the app's API server (stubs/server): the core. It listens on
// 127.0.0.1 at a free port (okhttp3 MockWebServer with a Dispatcher), parses form-urlencoded and
// multipart bodies, authenticates from the PA-Token header, wraps every answer in the envelope
// {"code","msg","time","data"} and serves uploaded files back by GET, with one plain picture
// (seed.png beside the seed file) for every seed picture path, and each pick-up order's QR code
// of its invite code at its /uploads/qrcode/ path. The endpoints live in the
// area files (UserApi, IndexApi, ShopApi, OrderApi, LearnApi); each is looked up by name, so a
// dropped area file only removes its endpoints.
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import javax.imageio.ImageIO

/** Envelope code for success; 0 is a refused request, 401 "not logged in". */
const val CODE_OK = 1
const val CODE_REFUSED = 0
const val CODE_LOGIN = 401
/** Page size the server picks for every paged list. */
const val PAGE_SIZE = 10

class Reply(val code: Int, val msg: String, val data: Any?)

fun ok(data: Any? = emptyMap<String, Any>(), msg: String = "请求成功") = Reply(CODE_OK, msg, data)
fun fail(msg: String) = Reply(CODE_REFUSED, msg, emptyMap<String, Any>())

/** Thrown from deep inside an endpoint to refuse the request (code 0 with this message). */
class Refused(msg: String) : Exception(msg)

/** One uploaded multipart part. */
class Part(val name: String, val filename: String?, val contentType: String, val bytes: ByteArray)

/** One API request as the endpoints see it. */
class Call(
    val server: StandInServer,
    val path: String,
    val params: Map<String, String>,
    val parts: List<Part>,
    val user: User?
) {
    val state: State get() = server.state
    /** The logged-in user (every endpoint but the pre-login ones has one). */
    val me: User get() = user!!

    fun str(key: String): String = params[key]?.trim() ?: ""
    fun has(key: String): Boolean = str(key).isNotEmpty()
    fun int(key: String, default: Int = 0): Int {
        val v = str(key)
        return v.toIntOrNull() ?: v.toDoubleOrNull()?.toInt() ?: default
    }
    /** A comma-joined list of ids, e.g. "5,9" or a single "5". */
    fun ids(key: String): List<Int> = str(key).split(',').mapNotNull { it.trim().toIntOrNull() }

    /** A paginator {total, per_page, current_page, last_page (≥1), data:[…]} for `page`. */
    fun <T> page(items: List<T>, perPage: Int = PAGE_SIZE, row: (T) -> Any): Map<String, Any> {
        val page = maxOf(1, int("page", 1))
        val total = items.size
        val last = maxOf(1, (total + perPage - 1) / perPage)
        val rows = items.drop((page - 1) * perPage).take(perPage).map(row)
        return linkedMapOf("total" to total, "per_page" to perPage, "current_page" to page, "last_page" to last, "data" to rows)
    }

    /** Full URL for a stored image path ("/uploads/…"); empty stays empty. */
    fun url(path: String?): String = server.url(path)
}

typealias Handler = (Call) -> Reply

/** An area file registers its endpoints through this. */
interface ApiArea {
    fun register(server: StandInServer)
}

class StandInServer(seedPath: String = System.getProperty("stub.seed", "stubs/server/seed.json")) {
    val state: State = State.load(seedPath)
    private val seedPicture = Upload(File(seedPath).resolveSibling("seed.png").readBytes(), "image/png")
    private val web = MockWebServer()
    private val routes = HashMap<String, Handler>()
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private var port = 0

    /** "http://127.0.0.1:<port>/api/", once started. */
    val baseUrl: String
        get() {
            check(port != 0) { "stand-in server not started" }
            return "http://127.0.0.1:$port/api/"
        }
    /** "http://127.0.0.1:<port>", prefixed to stored image paths. */
    val origin: String get() = baseUrl.removeSuffix("/api/")

    init {
        MWS_LOG.level = Level.WARNING
        for (name in AREAS) {
            val cls = try { Class.forName(name) } catch (e: ClassNotFoundException) { continue }
            (cls.getDeclaredConstructor().newInstance() as ApiArea).register(this)
        }
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
    }

    fun route(path: String, handler: Handler) {
        routes[path] = handler
    }

    /** Paths of the registered endpoints, e.g. "user/mobilelogin". */
    val endpoints: Set<String> get() = routes.keys

    fun start(): StandInServer {
        web.start(InetAddress.getByName("127.0.0.1"), 0)
        port = web.port
        return this
    }

    fun shutdown() {
        web.shutdown()
    }

    // ---- helpers for tests -------------------------------------------------------------------

    /** The SMS code last sent to (mobile, event) and not yet used. */
    fun smsCode(mobile: String, event: String): String? = synchronized(state) { state.smsCodes["$mobile|$event"] }

    /** The handler of an endpoint, so that a test can wrap it. */
    fun handler(path: String): Handler = routes.getValue(path)

    /** A token for the user with this mobile (created if new), as after an SMS login. */
    fun tokenFor(mobile: String): String = synchronized(state) { login(state.userByMobile(mobile) ?: createUser(mobile, "", "")) }

    /** Back office: ship a paid order (2 → 3). False if the order is not in status 2. */
    fun shipOrder(id: Int): Boolean = synchronized(state) {
        val o = state.order(id) ?: return false
        if (o.status != 2) return false
        o.status = 3
        if (o.address_type == 1) {
            o.logistic_code = "顺丰速运"
            o.logistic_num = "SF" + (1000000000L + (Math.random() * 8999999999L).toLong())
        }
        true
    }

    // ---- shared by the areas -----------------------------------------------------------------

    fun url(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        return origin + (if (path.startsWith("/")) path else "/$path")
    }

    /** Strips this server's origin so state keeps paths. */
    fun pathOf(url: String): String = if (port != 0 && url.startsWith(origin)) url.removePrefix(origin) else url

    fun createUser(mobile: String, username: String, identity: String): User {
        val u = User()
        u.id = state.nextId()
        u.mobile = mobile
        u.username = username
        u.nickname = if (username.isNotEmpty()) username else mobile.take(3) + "****" + mobile.takeLast(4)
        u.identity_number = identity
        u.createtime = now()
        state.users.add(u)
        if (state.settings.new_user_score > 0) state.addScore(u, 1, state.settings.new_user_score, "新用户注册赠送")
        return u
    }

    /** Issues a new random token for the user. */
    fun login(u: User): String {
        u.token = UUID.randomUUID().toString()
        u.tokentime = now()
        return u.token
    }

    /** Checks and uses up the SMS code for (mobile, event). */
    fun useSmsCode(mobile: String, event: String, code: String): Boolean {
        val key = "$mobile|$event"
        val kept = state.smsCodes[key] ?: return false
        if (code.isEmpty() || kept != code) return false
        state.smsCodes.remove(key)
        return true
    }

    /** Stores an uploaded part and returns its path ("/uploads/…"). */
    fun store(part: Part): String {
        val ext = part.filename?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() && it.length <= 5 }
            ?: when (part.contentType) { "image/png" -> "png"; "image/gif" -> "gif"; else -> "jpg" }
        val day = SimpleDateFormat("yyyyMMdd").format(Date())
        val path = "/uploads/$day/" + UUID.randomUUID().toString().replace("-", "") + "." + ext.lowercase()
        state.uploads[path] = Upload(part.bytes, part.contentType.ifEmpty { "application/octet-stream" })
        return path
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private fun handle(request: RecordedRequest): MockResponse {
        val full = request.path ?: "/"
        val path = full.substringBefore('?')
        if (request.method == "GET" || request.method == "HEAD") return serveFile(path)
        if (!path.startsWith("/api/")) return envelope(404, Reply(CODE_REFUSED, "接口不存在", emptyMap<String, Any>()))
        val endpoint = path.removePrefix("/api/").trim('/')
        val handler = routes[endpoint] ?: return envelope(404, Reply(CODE_REFUSED, "接口不存在", emptyMap<String, Any>()))
        val body = request.body.readByteArray()
        val contentType = request.getHeader("Content-Type") ?: ""
        val params = LinkedHashMap<String, String>()
        if (full.contains('?')) parseForm(full.substringAfter('?'), params)
        var parts: List<Part> = emptyList()
        if (contentType.startsWith("multipart/", ignoreCase = true)) {
            parts = parseMultipart(body, contentType)
            for (p in parts) if (p.filename == null) params[p.name] = String(p.bytes, Charsets.UTF_8)
        } else {
            parseForm(String(body, Charsets.UTF_8), params)
        }
        return try {
            val reply = synchronized(state) {
                val user = state.userByToken(request.getHeader("PA-Token")?.trim() ?: "")
                if (endpoint !in PRE_LOGIN && user == null) Reply(CODE_LOGIN, "请先登录", emptyMap<String, Any>())
                else handler(Call(this, endpoint, params, parts, user))
            }
            envelope(200, reply)
        } catch (e: Refused) {
            envelope(200, fail(e.message ?: "请求失败"))
        } catch (e: Exception) {
            e.printStackTrace()
            envelope(500, Reply(CODE_REFUSED, "服务器错误：" + e, emptyMap<String, Any>()))
        }
    }

    private fun envelope(status: Int, reply: Reply): MockResponse {
        val json = gson.toJson(linkedMapOf("code" to reply.code, "msg" to reply.msg, "time" to now(), "data" to (reply.data ?: emptyMap<String, Any>())))
        return MockResponse().setResponseCode(status)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(Buffer().writeUtf8(json))
    }

    private fun serveFile(path: String): MockResponse {
        val up = synchronized(state) { state.uploads[path] }
            ?: seedPicture.takeIf { path.startsWith("/uploads/seed/") && path.endsWith(".png") }
            ?: synchronized(state) { state.orders.firstOrNull { it.qrcode == path } }?.let { qrPicture(it.invite_code) }
            ?: return MockResponse().setResponseCode(404).setBody("not found")
        return MockResponse().setResponseCode(200).setHeader("Content-Type", up.contentType).setBody(Buffer().write(up.bytes))
    }

    /** The pick-up QR code of an invite code: dark modules on white, with zxing's quiet zone. */
    private fun qrPicture(code: String): Upload {
        val m = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240)
        val img = BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until m.width) for (y in 0 until m.height) img.setRGB(x, y, if (m[x, y]) 0 else 0xFFFFFF)
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return Upload(out.toByteArray(), "image/png")
    }

    companion object {
        /** MockWebServer logs every request at INFO; kept here so the quieter level sticks. */
        private val MWS_LOG: Logger = Logger.getLogger(MockWebServer::class.java.name)
        val PRE_LOGIN = setOf("sms/send", "user/mobilelogin", "user/register")
        private val AREAS = listOf("server.UserApi", "server.IndexApi", "server.ShopApi", "server.OrderApi", "server.LearnApi")

        /** application/x-www-form-urlencoded, UTF-8: `+` is a space, %XX a byte. */
        fun parseForm(text: String, into: MutableMap<String, String>) {
            for (pair in text.split('&')) {
                if (pair.isEmpty()) continue
                val k = pair.substringBefore('=')
                val v = if (pair.contains('=')) pair.substringAfter('=') else ""
                into[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
            }
        }

        /** multipart/form-data: every part with its name, filename (null for plain fields) and bytes. */
        fun parseMultipart(body: ByteArray, contentType: String): List<Part> {
            val boundary = Regex("boundary=\"?([^\";]+)\"?", RegexOption.IGNORE_CASE).find(contentType)?.groupValues?.get(1)
                ?: return emptyList()
            val delim = ("--$boundary").toByteArray(Charsets.ISO_8859_1)
            val crlf2 = "\r\n\r\n".toByteArray(Charsets.ISO_8859_1)
            val parts = ArrayList<Part>()
            var pos = indexOf(body, delim, 0)
            while (pos >= 0) {
                var start = pos + delim.size
                if (start + 1 < body.size && body[start] == '-'.code.toByte() && body[start + 1] == '-'.code.toByte()) break
                if (start + 1 < body.size && body[start] == '\r'.code.toByte() && body[start + 1] == '\n'.code.toByte()) start += 2
                val next = indexOf(body, delim, start)
                if (next < 0) break
                var end = next
                if (end - 2 >= start && body[end - 2] == '\r'.code.toByte() && body[end - 1] == '\n'.code.toByte()) end -= 2
                val headerEnd = indexOf(body, crlf2, start)
                if (headerEnd in start until end + 1) {
                    val headers = String(body, start, headerEnd - start, Charsets.UTF_8).split("\r\n")
                    var disposition = ""
                    var type = ""
                    for (h in headers) {
                        val n = h.substringBefore(':').trim().lowercase()
                        val v = h.substringAfter(':', "").trim()
                        if (n == "content-disposition") disposition = v
                        if (n == "content-type") type = v
                    }
                    val name = Regex("(?:^|;)\\s*name=\"([^\"]*)\"", RegexOption.IGNORE_CASE).find(disposition)?.groupValues?.get(1) ?: ""
                    val filename = Regex("filename=\"([^\"]*)\"", RegexOption.IGNORE_CASE).find(disposition)?.groupValues?.get(1)
                    val from = minOf(headerEnd + crlf2.size, end)
                    parts.add(Part(name, filename, type, body.copyOfRange(from, end)))
                }
                pos = next
            }
            return parts
        }

        private fun indexOf(hay: ByteArray, needle: ByteArray, from: Int): Int {
            var i = maxOf(0, from)
            outer@ while (i <= hay.size - needle.size) {
                for (j in needle.indices) if (hay[i + j] != needle[j]) { i++; continue@outer }
                return i
            }
            return -1
        }
    }
}

// ---- shapes shared by more than one area -------------------------------------------------------

/** Lowest SKU price, as the goods list shows it ("120"). */
fun goodsPrice(g: Goods): String = (g.skus.minOfOrNull { it.price } ?: 0).toString()

fun goodsStock(g: Goods): Int = g.skus.sumOf { it.stock }

/** Goods summary {id, name, goods_price, thumbnail_image} (collect list, hot goods). */
fun goodsSummary(c: Call, g: Goods): Map<String, Any> = linkedMapOf(
    "id" to g.id, "name" to g.name, "goods_price" to goodsPrice(g), "thumbnail_image" to c.url(g.thumbnail_image)
)

/** SKU label from its attribute values, e.g. "黑色 10支装". */
fun skuName(g: Goods, s: Sku): String {
    val byId = g.attrs.flatMap { it.values }.associateBy { it.id }
    return s.path.split('-').mapNotNull { it.trim().toIntOrNull()?.let { id -> byId[id]?.value } }.joinToString(" ")
}
