// Part of the stand-in for the app's API server (stubs/server): the in-memory state and the seed
// file it starts from. The same classes are read from seed.json with Gson and then changed by the
// endpoints; replies are built from them as Maps/Lists, never from the app's bean classes.
package server

import com.google.gson.Gson
import java.io.File
import java.io.InputStreamReader

class Settings {
    var kefushouji = ""
    var new_user_score = 0L
    var intro = ""
    var bloc = ""
}

class User {
    var id = 0
    var username = ""
    var nickname = ""
    var mobile = ""
    var avatar = ""
    var score = 0L
    var user_type = 1
    var identity_number = ""
    var createtime = 0
    var token = ""
    var tokentime = 0
}

class Banner {
    var id = 0
    var type = 0
    var image = ""
    var jump_type = 0
    var jump_value = ""
}

/** News, learning-world items, staff style and member activities all share this shape. */
class Article {
    var id = 0
    var title = ""
    var introduction = ""
    var image = ""
    var content = ""
    var file = ""
    var cover = ""
    var read_num = 0
    var createtime = 0
}

class Honor {
    var id = 0
    var title = ""
    var image = ""
}

class Engineering {
    var id = 0
    var introduction = ""
    var image = ""
    var content = ""
    var createtime = 0
}

class AboutMember {
    var id = 0
    var name = ""
    var position = ""
    var image = ""
}

class Category {
    var id = 0
    var pid = 0
    var name = ""
    var keywords = ""
    var image = ""
}

class AttrValue {
    var id = 0
    var value = ""
}

class Attr {
    var name = ""
    var values: MutableList<AttrValue> = ArrayList()
}

class Sku {
    var id = 0
    /** attr value ids joined with "-" in attribute-row order, e.g. "1-3". */
    var path = ""
    var price = 0
    var stock = 0
    var img = ""
}

class Goods {
    var id = 0
    var category1 = 0
    var category2 = 0
    var name = ""
    var thumbnail_image = ""
    var images: MutableList<String> = ArrayList()
    var content = ""
    var sold_number = 0
    var hot = false
    var createtime = 0
    var attrs: MutableList<Attr> = ArrayList()
    var skus: MutableList<Sku> = ArrayList()
}

class PickPoint {
    var id = 0
    var name = ""
    var mobile = ""
    var city = ""
    var address = ""
}

class Region {
    var id = 0
    var name = ""
    var children: MutableList<Region> = ArrayList()
}

class Address {
    var id = 0
    var user_id = 0
    var name = ""
    var phone = ""
    var province = ""
    var province_id = 0
    var city = ""
    var city_id = 0
    var area = ""
    var area_id = 0
    var address = ""
    var is_default = 0
}

class TestBank {
    var id = 0
    var name = ""
}

class TopicOption {
    var options = ""
    var content = ""
}

class Topic {
    var id = 0
    var name = ""
    /** 1 single choice, 2 multiple choice. */
    var type = 1
    var point = 0
    /** Correct option letters, comma-joined, e.g. "A,C". */
    var answer = ""
    var resolve = ""
    var json: MutableList<TopicOption> = ArrayList()
    var images: MutableList<String> = ArrayList()
}

/** One row of a bank's paper: which topic, in what order, worth how much. */
class PaperRow {
    var id = 0
    var test_bank_id = 0
    var topic_id = 0
    var point = 0
    var sort = 0
}

class Question {
    var id = 0
    var user_id = 0
    var name = ""
    var content = ""
    var images: MutableList<String> = ArrayList()
    var createtime = 0
    var likes: MutableSet<Int> = LinkedHashSet()
}

class Comment {
    var id = 0
    var artcile_id = 0
    var user_id = 0
    var parent_id = 0
    var first_comm_id = 0
    var comm_cont = ""
    var createtime = 0
    var likes: MutableSet<Int> = LinkedHashSet()
}

class Seed {
    var settings = Settings()
    var users: MutableList<User> = ArrayList()
    var banners: MutableList<Banner> = ArrayList()
    var news: MutableList<Article> = ArrayList()
    var honors: MutableList<Honor> = ArrayList()
    var engineering: MutableList<Engineering> = ArrayList()
    var about: MutableList<AboutMember> = ArrayList()
    var categories: MutableList<Category> = ArrayList()
    var goods: MutableList<Goods> = ArrayList()
    var pick_points: MutableList<PickPoint> = ArrayList()
    var regions: MutableList<Region> = ArrayList()
    var addresses: MutableList<Address> = ArrayList()
    var test_banks: MutableList<TestBank> = ArrayList()
    var topics: MutableList<Topic> = ArrayList()
    var test_papers: MutableList<PaperRow> = ArrayList()
    var learn_world: MutableList<Article> = ArrayList()
    var staff_style: MutableList<Article> = ArrayList()
    var member_activities: MutableList<Article> = ArrayList()
    var questions: MutableList<Question> = ArrayList()
    var comments: MutableList<Comment> = ArrayList()
}

class CartRow {
    var goods_id = 0
    var sku_id = 0
    var buy_num = 0
    var createtime = 0
}

class OrderLine {
    var goods_id = 0
    var sku_id = 0
    var goods_name = ""
    var sku_name = ""
    var image = ""
    var price = 0
    var num = 0
}

class Order {
    var id = 0
    var user_id = 0
    var order_sn = ""
    /** 1 unpaid, 2 paid/to ship, 3 shipped or ready for pick-up, 4 done, 7 cancelled. */
    var status = 1
    /** 1 courier to an address, 2 self pick-up at a point. */
    var address_type = 1
    var address: Address? = null
    var point: PickPoint? = null
    var lines: MutableList<OrderLine> = ArrayList()
    var order_price = 0
    var createtime = 0
    var paytime = 0
    var logistic_code = ""
    var logistic_num = ""
    var invite_code = ""
    var qrcode = ""
}

class GoodsCollect {
    var id = 0
    var user_id = 0
    var goods_id = 0
    var createtime = 0
}

/** A learning-world (family "learn") or member-activity (family "activity") collect record. */
class LearnCollect {
    var id = 0
    var user_id = 0
    var family = ""
    var item_id = 0
    var createtime = 0
}

class ScoreEntry {
    var id = 0
    var user_id = 0
    /** 1 gain, 2 spend. */
    var type = 1
    var score = 0L
    var memo = ""
    var createtime = 0
}

/** A finished exam: the answers given and the result. */
class ExamResult {
    var answers: Map<Int, String> = HashMap()
    var point = 0
    var errorNum = 0
    var percentage = 0
    var jifen = 0
    var createtime = 0
}

class Upload(val bytes: ByteArray, val contentType: String)

fun now(): Int = (System.currentTimeMillis() / 1000).toInt()

/** Everything the stand-in server knows; guarded by the server's lock while a request runs. */
class State(seed: Seed) {
    val settings = seed.settings
    val users = seed.users
    val banners = seed.banners
    val news = seed.news
    val honors = seed.honors
    val engineering = seed.engineering
    val about = seed.about
    val categories = seed.categories
    val goods = seed.goods
    val pickPoints = seed.pick_points
    val regions = seed.regions
    val addresses = seed.addresses
    val testBanks = seed.test_banks
    val topics = seed.topics
    val testPapers = seed.test_papers
    val learnWorld = seed.learn_world
    val staffStyle = seed.staff_style
    val memberActivities = seed.member_activities
    val questions = seed.questions
    val comments = seed.comments

    /** "mobile|event" -> code. */
    val smsCodes = HashMap<String, String>()
    /** userId -> (skuId -> row); the cart row id is the SKU id. */
    val carts = HashMap<Int, LinkedHashMap<Int, CartRow>>()
    val orders = ArrayList<Order>()
    val goodsCollects = ArrayList<GoodsCollect>()
    val learnCollects = ArrayList<LearnCollect>()
    /** userId -> keywords, newest first. */
    val searchRecords = HashMap<Int, MutableList<String>>()
    val scoreLog = ArrayList<ScoreEntry>()
    /** "family|userId|itemId" for items a user has opened (is_read). */
    val reads = HashSet<String>()
    /** "userId|bankId" -> topicId -> answer, for the attempt in progress. */
    val attempts = HashMap<String, MutableMap<Int, String>>()
    /** "userId|bankId" -> the last finished attempt. */
    val results = HashMap<String, ExamResult>()
    /** URL path -> stored bytes. */
    val uploads = HashMap<String, Upload>()

    private var seq = 10000
    fun nextId(): Int = ++seq

    fun user(id: Int): User? = users.firstOrNull { it.id == id }
    fun userByToken(token: String): User? = if (token.isEmpty()) null else users.firstOrNull { it.token == token }
    fun userByMobile(mobile: String): User? = users.firstOrNull { it.mobile == mobile }
    fun goods(id: Int): Goods? = goods.firstOrNull { it.id == id }
    fun sku(id: Int): Pair<Goods, Sku>? {
        for (g in goods) for (s in g.skus) if (s.id == id) return Pair(g, s)
        return null
    }
    fun cart(userId: Int): LinkedHashMap<Int, CartRow> = carts.getOrPut(userId) { LinkedHashMap() }
    fun order(id: Int): Order? = orders.firstOrNull { it.id == id }

    fun addScore(user: User, type: Int, score: Long, memo: String) {
        user.score += if (type == 1) score else -score
        scoreLog.add(ScoreEntry().also {
            it.id = nextId(); it.user_id = user.id; it.type = type; it.score = score; it.memo = memo; it.createtime = now()
        })
    }

    companion object {
        fun load(path: String): State {
            val f = File(path)
            require(f.isFile) { "stand-in server: seed file not found: ${f.absolutePath} (set -Dstub.seed=…)" }
            val seed = InputStreamReader(f.inputStream(), Charsets.UTF_8).use { Gson().fromJson(it, Seed::class.java) }
            val state = State(seed)
            // New records get ids above every seeded one.
            val maxSeed = listOf(
                seed.users.map { it.id }, seed.goods.flatMap { g -> g.skus.map { it.id } + g.id },
                seed.addresses.map { it.id }, seed.questions.map { it.id }, seed.comments.map { it.id },
                seed.test_papers.map { it.id }, seed.topics.map { it.id }
            ).flatten().maxOrNull() ?: 0
            state.seq = maxOf(state.seq, maxSeed)
            return state
        }
    }
}
