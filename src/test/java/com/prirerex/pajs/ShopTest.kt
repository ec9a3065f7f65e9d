/*
 * Drives the shop screens under Robolectric against the in-process App.server, whose state the
 * tests read and seed directly. Each test logs in a fresh user and opens a screen in one of three
 * ways: from the splash, by building it with an intent, or through open. It then taps views and
 * lets the main looper settle before asserting on visible texts, started intents and server state.
 * App.withRoute swaps a route's handler for one block, so a reply can fail, come back empty or
 * pass through to the route's own handler. Goods added to the shared state are removed in a
 * finally block so later tests see the seeded catalogue.
 */
package com.prirerex.pajs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prirerex.pajs.bean.GoodsListEntity
import com.prirerex.pajs.ui.activity.MainActivity
import com.prirerex.pajs.ui.activity.SearchActivity
import com.prirerex.pajs.ui.activity.shop.OrderActivity
import com.prirerex.pajs.ui.activity.shop.ShopCartActivity
import com.prirerex.pajs.ui.activity.shop.ShopDetailsActivity
import com.prirerex.pajs.ui.activity.shop.ShopListActivity
import com.prirerex.pajs.ui.fragment.shop.ShopFragment
import com.prirerex.pajs.utils.MMKVUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.CartRow
import server.Goods
import server.fail
import server.ok
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShopTest {

    /**
     * A getter rather than a stored field, so it reads App.server.state anew on each use.
     */
    private val state get() = App.server.state

    /** Lets the main looper run frames (layout) until the condition holds. */
    private fun settleUntil(condition: () -> Boolean) = App.idleUntil {
        // Each check first advances the main looper by 20 ms so that pending frames, animations
        // and posted work run. The condition is then tested, and App.idleUntil repeats the pair
        // until it holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    private fun texts(root: View) = App.visibleTexts(root)

    /**
     * Reads the names straight from the adapter's data, so rows not yet laid out count too. Every
     * item must be a GoodsListEntity.DataBean or the cast throws.
     */
    private fun goodsNames(list: ShopListActivity) =
        (list.findViewById<RecyclerView>(R.id.recycler).adapter as BaseQuickAdapter<*, *>).data.map { (it as GoodsListEntity.DataBean).name }

    /**
     * Compares the whole ordered list, so it checks both which goods came back and their order.
     */
    private fun waitForGoods(list: ShopListActivity, names: List<String?>) = settleUntil { goodsNames(list) == names }

    /** Taps the text once a layout pass has put it on screen. */
    private fun tapShown(root: View, text: String) {
        // Waits only until a TextView with exactly this text exists in the tree; tap then makes
        // the click.
        settleUntil { findView(root) { it is TextView && it.text.toString() == text } != null }
        tap(root, text)
    }

    /** Opens the screen the activity started last, kept as a controller so that the test can close it again. */
    private fun nextScreen(from: Activity): ActivityController<out Activity> {
        // nextStartedActivity takes the intent off the shadow's queue, so each started screen can
        // be taken once. The intent is passed on, so the built activity sees its extras.
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
    }

    /** The class the activity started last (not launched, so that no stray screen keeps listening for events). */
    private fun startedClass(from: Activity) = shadowOf(from).nextStartedActivity.component!!.className

    @Test
    fun shopTabShowsCategoriesHotGoodsAndOpensThem() {
        loginNewUser("13900000501")
        MMKVUtil.encode("SP_KEY_AGREEMENT", true)
        val main = App.startFromSplash() as MainActivity
        // The tab is switched by clicking the RadioButton labelled "商城". The fragment is searched
        // for only after a settle, because the fragment transaction runs on the looper.
        findView(main.window.decorView) { it is RadioButton && it.text == "商城" }!!.performClick()
        settleUntil { main.supportFragmentManager.fragments.any { it is ShopFragment } }
        val shop = main.supportFragmentManager.fragments.filterIsInstance<ShopFragment>().single().requireView()
        // The assertTrue below checks further texts without waiting, so it relies on them having
        // arrived together with the ones awaited here.
        settleUntil { texts(shop).containsAll(listOf("办公用品", "数码电器", "热门兑换", "保温杯", "全部商品", "收纳箱")) }
        assertTrue(texts(shop).containsAll(listOf("Office", "中性笔套装", "60积分", "35人已兑换")))

        // a category opens its goods list
        val page = shop.findViewById<ViewPager>(R.id.main_home_entrance_vp).getChildAt(0) as RecyclerView
        // Row 0 of the first category page opens the list titled "办公用品", whose goods are awaited
        // below.
        page.rowOf(0).performClick()
        val screen = nextScreen(main)
        val list = screen.get() as ShopListActivity
        assertEquals("办公用品", list.mTopBar.title.toString())
        waitForGoods(list, listOf("中性笔套装", "A4 笔记本"))
        // The list screen is destroyed before the banner checks, so it stops taking events.
        screen.destroy()

        // the shop banner of jump_type 2 opens its goods; the search box and the cart icon open their screens
        val pager = (shop.findViewById<ViewGroup>(R.id.card_banner)).getChildAt(0) as ViewPager
        // The banner pager adds its page views during layout, so the click waits until both pages
        // exist.
        settleUntil { pager.childCount == 2 }
        pager.getChildAt(0).performClick()
        // The intent is read without launching the screen; this banner must point at goods_id 1.
        val goods = shadowOf(main).nextStartedActivity
        assertEquals(ShopDetailsActivity::class.java.name, goods.component!!.className)
        assertEquals(1, goods.getIntExtra("goods_id", 0))
        shop.findViewById<View>(R.id.search_lay).performClick()
        // For the search box and the cart icon only the started class matters, so nothing is
        // launched.
        assertEquals(SearchActivity::class.java.name, startedClass(main))
        shop.findViewById<View>(R.id.right_msg).performClick()
        assertEquals(ShopCartActivity::class.java.name, startedClass(main))
    }

    @Test
    fun shopTabTakesABannerReplyWithoutItsList() {
        loginNewUser("13900000506")
        MMKVUtil.encode("SP_KEY_AGREEMENT", true)
        // For banner type 2 the handler answers ok() with no payload, while every other type goes
        // to own. The tab must still show its categories and lists from the other replies.
        App.withRoute("index/getBannerList", { own -> { c -> if (c.int("type") == 2) ok() else own(c) } }) {
            val main = App.startFromSplash() as MainActivity
            findView(main.window.decorView) { it is RadioButton && it.text == "商城" }!!.performClick()
            settleUntil { main.supportFragmentManager.fragments.any { it is ShopFragment } }
            val shop = main.supportFragmentManager.fragments.filterIsInstance<ShopFragment>().single().requireView()
            settleUntil { texts(shop).containsAll(listOf("办公用品", "热门兑换", "全部商品")) }
        }
    }

    @Test
    fun searchKeepsAndClearsRecordsAndOpensResults() {
        val user = loginNewUser("13900000502")
        val controller = Robolectric.buildActivity(SearchActivity::class.java).setup()
        val search = controller.get()
        val field = search.findViewById<EditText>(R.id.search_title)
        field.setText("耳机")
        // Fires the keyboard's search action as the IME would; the results screen this starts is
        // awaited just below.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        App.idleUntil { shadowOf(search).peekNextStartedActivity() != null }
        val screen = nextScreen(search)
        val list = screen.get() as ShopListActivity
        assertEquals("耳机", list.mTopBar.title.toString())
        waitForGoods(list, listOf("蓝牙耳机"))
        // Once the results have started, the field is empty again and the server keeps "耳机" as
        // this user's only record.
        assertEquals("", field.text.toString())
        assertEquals(listOf("耳机"), App.server.state.searchRecords[user.id])
        screen.destroy()

        // back on the search screen the record shows; tapping it searches again
        controller.pause().resume()
        // The pause and resume above stand for coming back to the screen, after which the record
        // must show as a tag.
        val tags = search.findViewById<ViewGroup>(R.id.flow_search)
        App.idleUntil { texts(tags) == listOf("耳机") }
        tap(tags, "耳机")
        // Tapping a record searches again and passes the tag's text as the keywords extra.
        assertEquals("耳机", shadowOf(search).nextStartedActivity.getStringExtra("keywords"))

        // del clears every record: the tag strip empties, and the user's entry is gone from the
        // server, so the lookup is null rather than an empty list.
        search.findViewById<View>(R.id.del).performClick()
        App.idleUntil { tags.childCount == 0 }
        assertNull(App.server.state.searchRecords[user.id])
    }

    @Test
    fun sortAndFilterChangeTheList() {
        loginNewUser("13900000503")
        // first_cate_id 1 with title "办公用品" lists 中性笔套装 then A4 笔记本 in the default order.
        val list = open(ShopListActivity::class.java, Bundle().apply { putInt("first_cate_id", 1); putString("title", "办公用品") })
        waitForGoods(list, listOf("中性笔套装", "A4 笔记本"))
        // by sales, then by price up and, tapped again, down
        list.findViewById<View>(R.id.rb_2).performClick()
        waitForGoods(list, listOf("A4 笔记本", "中性笔套装"))
        list.findViewById<View>(R.id.rb_3).performClick()
        waitForGoods(list, listOf("A4 笔记本", "中性笔套装"))
        list.findViewById<View>(R.id.rb_3).performClick()
        waitForGoods(list, listOf("中性笔套装", "A4 笔记本"))

        // the drawer offers the category's sub-categories and a points range
        list.findViewById<View>(R.id.rb_4).performClick()
        val drawer = list.findViewById<DrawerLayout>(R.id.drawer_layout)
        // the slide runs as frames draw the drawer
        fun slid(open: Boolean) = settleUntil { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.RIGHT) == open && drawer.isDrawerVisible(Gravity.RIGHT) == open }
        slid(true)
        val menu = list.findViewById<View>(R.id.fg_right_menu)
        // The sub-category tags come with a reply, so the tap waits until both are shown.
        App.idleUntil { texts(menu).containsAll(listOf("书写工具", "纸品本册")) }
        tap(menu, "纸品本册")
        menu.findViewById<EditText>(R.id.price_min).setText("100")
        // With only a minimum filled in, confirming is refused with the "完善积分区间" toast.
        menu.findViewById<View>(R.id.filter_sure).performClick()
        assertEquals("完善积分区间", App.lastToast())
        menu.findViewById<EditText>(R.id.price_max).setText("300")
        menu.findViewById<View>(R.id.filter_sure).performClick()
        // 纸品本册 from 100 to 300 points matches nothing, so the status view shows only "暂无数据".
        settleUntil { list.findViewById<View>(R.id.multipleStatusView).let { texts(it) == listOf("暂无数据") } }
        slid(false)

        // 纸品本册 from 0 to 300 points: the 60-point notebook; reset clears both the category and the range
        list.findViewById<View>(R.id.rb_4).performClick()
        slid(true)
        // Only the minimum changes. The sub-category and the 300 maximum stay from the last
        // filter, giving 纸品本册 from 0 to 300.
        menu.findViewById<EditText>(R.id.price_min).setText("0")
        menu.findViewById<View>(R.id.filter_sure).performClick()
        waitForGoods(list, listOf("A4 笔记本"))
        // Reset empties the range fields, and confirming with nothing set brings back the whole
        // category in the default order.
        menu.findViewById<View>(R.id.filter_reset).performClick()
        assertEquals("", menu.findViewById<EditText>(R.id.price_max).text.toString())
        menu.findViewById<View>(R.id.filter_sure).performClick()
        waitForGoods(list, listOf("中性笔套装", "A4 笔记本"))
    }

    @Test
    fun filterAfterLoadingMoreStartsAtTheFirstPageAndResetNeedsNoTags() {
        loginNewUser("13900000507")
        // Each call builds a fresh list screen for category 1, so the failing category route
        // applies only to the first one.
        fun listOfOffice() = Robolectric.buildActivity(ShopListActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ShopListActivity::class.java)
            .putExtra("first_cate_id", 1).putExtra("title", "办公用品")).setup()
        // With the category route failing, the drawer gets no tags, and reset must still go
        // through without them.
        App.withRoute("goods/getCategoryList", { _ -> { fail("服务器繁忙") } }) {
            val screen = listOfOffice()
            waitForGoods(screen.get(), listOf("中性笔套装", "A4 笔记本"))
            screen.get().findViewById<View>(R.id.filter_reset).performClick() // the drawer's tags never came
            screen.destroy()
        }

        // Seeds ten more goods into category 1, sub-category 11, under the state's lock like the
        // other writes here. The ids come from state.nextId, so they do not clash with seeded
        // goods.
        val pens = synchronized(state) {
            (1..10).map { i -> Goods().also { it.id = state.nextId(); it.category1 = 1; it.category2 = 11; it.name = "铅笔$i" } }.also { state.goods.addAll(it) }
        }
        try {
            val screen = listOfOffice()
            val list = screen.get()
            // The first page shows 10 rows. The category now holds 2 + 10 = 12 goods, so loading
            // more brings the count to 12.
            settleUntil { goodsNames(list).size == 10 }
            list.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
            settleUntil { goodsNames(list).size == 12 }
            list.findViewById<View>(R.id.rb_4).performClick()
            val menu = list.findViewById<View>(R.id.fg_right_menu)
            settleUntil { list.findViewById<DrawerLayout>(R.id.drawer_layout).run { computeScroll(); isDrawerOpen(Gravity.RIGHT) } && texts(menu).contains("纸品本册") }
            // Filtering after the second page must start again at page one: only A4 笔记本 shows,
            // with none of the 12 rows kept.
            tap(menu, "纸品本册")
            menu.findViewById<View>(R.id.filter_sure).performClick()
            waitForGoods(list, listOf("A4 笔记本"))
            screen.destroy()
        } finally {
            // Removes exactly the added goods, even after a failed assertion.
            synchronized(state) { state.goods.removeAll(pens) }
        }
    }

    @Test
    fun detailsChooseAttributesAddToCartBuyNowAndCollect() {
        val user = loginNewUser("13900000504")
        // goods_id 1 is 中性笔套装, shown below at 120 points with 35 exchanges and 100 in stock.
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity::class.java).putExtra("goods_id", 1)
        val controller = Robolectric.buildActivity(ShopDetailsActivity::class.java, intent).setup()
        val details = controller.get()
        val root = details.window.decorView
        App.idleUntil { texts(root).contains("中性笔套装") }
        assertTrue(texts(root).containsAll(listOf("120", "35人已兑换", "剩余库存100件")))

        details.findViewById<View>(R.id.like_iv).performClick()
        // The first tap collects and the second removes the collect; the server's collects are
        // checked after each.
        App.idleUntil { App.lastToast() == "收藏成功" }
        assertTrue(App.server.state.goodsCollects.any { it.user_id == user.id && it.goods_id == 1 })
        // The icon only swaps after the reply, so it is awaited frame by frame.
        settleUntil { shadowOf(details.findViewById<android.widget.ImageView>(R.id.like_iv).drawable).createdFromResId == R.mipmap.ic_shoucang_blue }
        details.findViewById<View>(R.id.like_iv).performClick()
        App.idleUntil { App.lastToast() == "取消收藏" }
        assertFalse(App.server.state.goodsCollects.any { it.user_id == user.id })

        // add to cart: refused until every attribute is chosen, then the chosen SKU goes in
        details.findViewById<View>(R.id.iv_add).performClick()
        // The spec dialog is the latest shown dialog, and its buttons are found by their text.
        var dialog = ShadowDialog.getLatestDialog().window!!.decorView
        tapShown(dialog, "确定")
        assertEquals("请选择完规格", App.lastToast())
        tapShown(dialog, "黑色")
        tapShown(dialog, "10支装")
        settleUntil { texts(dialog).contains("剩余库存50件") }
        // Tapping a chosen value again unchooses it. ShadowToast.reset is needed because the same
        // refusal was already shown, so lastToast would otherwise pass on the stale toast.
        tapShown(dialog, "10支装") // unchosen again: refused as before
        ShadowToast.reset()
        tap(dialog, "确定")
        assertEquals("请选择完规格", App.lastToast())
        // 黑色 with 20支装 is another SKU, at 200 points with 30 left. jia raises the count to 2, so
        // the cart then holds sku 102 with buy_num 2.
        tapShown(dialog, "20支装")
        settleUntil { texts(dialog).containsAll(listOf("200积分", "剩余库存30件")) }
        dialog.findViewById<View>(R.id.jia).performClick()
        tap(dialog, "确定")
        App.idleUntil { App.lastToast() == "已加入购物车" }
        assertEquals(2, App.server.state.cart(user.id)[102]!!.buy_num)

        // the specification row offers both; buy now opens the checkout with that SKU
        details.findViewById<View>(R.id.specification_lay).performClick()
        // The specification row opens the same dialog, which also offers "立即兑换".
        dialog = ShadowDialog.getLatestDialog().window!!.decorView
        tapShown(dialog, "黑色")
        tapShown(dialog, "10支装")
        settleUntil { texts(dialog).contains("剩余库存50件") }
        tapShown(dialog, "立即兑换")
        settleUntil { shadowOf(details).peekNextStartedActivity() != null }
        val order = shadowOf(details).nextStartedActivity
        assertEquals(OrderActivity::class.java.name, order.component!!.className)
        // Buy now passes the chosen SKU as the string "101", with buys_type 1 and quantity 1. The
        // cart settle below passes buys_type 2 instead.
        assertEquals(listOf("101", 1, 1), listOf(order.getStringExtra("sku_ids"), order.getIntExtra("buys_type", 0), order.getIntExtra("userBuyNum", 0)))

        // a second choice whose lookup fails leaves no SKU: the first is not bought under its path
        details.findViewById<View>(R.id.iv_add).performClick()
        dialog = ShadowDialog.getLatestDialog().window!!.decorView
        tapShown(dialog, "黑色")
        tapShown(dialog, "10支装")
        settleUntil { texts(dialog).contains("剩余库存50件") }
        // The lookup for the second choice fails, which drops the SKU chosen before, so 确定 is
        // refused again.
        App.withRoute("goods/getGoodsAttr", { _ -> { fail("规格已下架") } }) {
            tapShown(dialog, "20支装")
            App.idleUntil { App.lastToast() == "规格已下架" }
        }
        tap(dialog, "确定")
        assertEquals("请选择完规格", App.lastToast())
        controller.destroy()
    }

    @Test
    fun cartChangesQuantityDeletesAndSettles() {
        val user = loginNewUser("13900000505")
        // Seeds the cart under the state's lock with the notebook (sku 201, 1 unit) and the cup
        // (sku 301, 2 units).
        synchronized(App.server.state) {
            val cart = App.server.state.cart(user.id)
            cart[201] = CartRow().also { it.goods_id = 2; it.sku_id = 201; it.buy_num = 1 }
            cart[301] = CartRow().also { it.goods_id = 3; it.sku_id = 301; it.buy_num = 2 }
        }
        val cart = open(ShopCartActivity::class.java)
        val rows = cart.findViewById<RecyclerView>(R.id.recycler)
        App.idleUntil { rows.adapter!!.itemCount == 2 }
        val total = cart.findViewById<TextView>(R.id.all_money)
        val submit = cart.findViewById<TextView>(R.id.btn)
        // nothing chosen: settling does nothing
        submit.performClick()
        // With no row chosen, submitting starts no screen.
        assertNull(shadowOf(cart).peekNextStartedActivity())

        // newest first: the cup (2 x 580), then the notebook (1 x 60); "-" at 1 sends nothing
        assertEquals(listOf("保温杯", "350ml", "1160积分", "-", "2", "+"), texts(rows.rowOf(0)))
        // "-" at 1 changes nothing. "+" raises the notebook to 2, shown as 2 × 60 = 120 points and
        // stored as buy_num 2.
        rows.rowOf(1).findViewById<View>(R.id.iv_reduce).performClick()
        rows.rowOf(1).findViewById<View>(R.id.iv_add).performClick()
        App.idleUntil { texts(rows.rowOf(1)).contains("120积分") }
        assertEquals(2, App.server.state.cart(user.id)[201]!!.buy_num)

        // Choosing the cup gives 2 × 580 = 1160. The click on hide_radius_none then adds the
        // notebook, making 1160 + 120 = 1280.
        rows.rowOf(0).performClick()
        assertEquals("1160积分", total.text.toString())
        settleUntil { rows.rowOf(0).findViewById<CheckBox>(R.id.checkbox).isChecked }
        cart.findViewById<View>(R.id.hide_radius_none).performClick()
        assertEquals("1280积分", total.text.toString())
        submit.performClick()
        val order = shadowOf(cart).nextStartedActivity
        assertEquals(OrderActivity::class.java.name, order.component!!.className)
        // sku_ids lists the chosen rows in list order, cup first, joined by commas; buys_type 2
        // comes with the cart settle.
        assertEquals("301,201", order.getStringExtra("sku_ids"))
        assertEquals(2, order.getIntExtra("buys_type", 0))

        // manage: the same button deletes the chosen rows
        cart.findViewById<View>(R.id.right).performClick()
        // In manage mode the submit button reads "删除" and deletes the chosen rows instead of
        // settling.
        assertEquals("删除", submit.text.toString())
        rows.rowOf(0).performClick() // the cup is no longer chosen; the notebook goes
        submit.performClick()
        App.idleUntil { rows.adapter!!.itemCount == 1 }
        // Only the cup's sku 301 stays in the user's cart on the server.
        assertEquals(setOf(301), App.server.state.cart(user.id).keys)
    }
}
