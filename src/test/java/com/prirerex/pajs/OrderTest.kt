/*
 * Drives the ordering flow end to end on Robolectric against the in-process `App.server`:
 * checkout, address and pick-up point choice, the my-orders tabs, the order details and pick-up
 * code, and the points list. Top-level helpers find and tap views by their shown text, log a fresh
 * user in by storing a server token in MMKV, and open activities with extras. Most tests place an
 * order with `buyNow` and `placeOrder`, edit `App.server.state` under its lock to put the order
 * into a given status, and then check the screens against the state. `screen` holds the last
 * my-orders controller, so a test can pause and resume it after leaving its details screen.
 */
package com.prirerex.pajs

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.prirerex.pajs.ui.activity.mine.AddressListActivity
import com.prirerex.pajs.ui.activity.mine.MyOrderActivity
import com.prirerex.pajs.ui.activity.mine.MyOrderDetailsActivity
import com.prirerex.pajs.ui.activity.mine.MyPointActivity
import com.prirerex.pajs.ui.activity.mine.PickAddressListActivity
import com.prirerex.pajs.ui.activity.mine.PickCodeActivity
import com.prirerex.pajs.ui.activity.shop.OrderActivity
import com.prirerex.pajs.utils.MMKVUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Address
import server.Order
import server.User

/** The first view under root that matches, depth first. */
fun findView(root: View, match: (View) -> Boolean): View? {
    // Skips an invisible or gone view together with its whole subtree, so text inside hidden
    // layouts can never be matched or tapped.
    if (root.visibility != View.VISIBLE) return null
    if (match(root)) return root
    // Children are searched in index order and the first hit returns at once, so the earliest
    // match in depth-first order wins.
    if (root is ViewGroup) for (i in 0 until root.childCount) findView(root.getChildAt(i), match)?.let { return it }
    return null
}

/** Taps the shown text, through the nearest view that listens for clicks. */
fun tap(root: View, text: String) {
    // Kept as a lambda so the search is re-run after the app has idled, since the view can be
    // replaced in the meantime.
    val shown = { findView(root) { it is TextView && it.text.toString() == text } }
    App.idleUntil { shown() != null }
    var v: View = shown()!!
    // The text view itself often has no listener, so this climbs through parents to the first one
    // with a click listener. If none has one, the topmost view gets the click.
    while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
    v.performClick()
}

/** Answers the confirm dialog on screen. */
fun confirmDialog(answer: String = "是") = tap(ShadowDialog.getLatestDialog().window!!.decorView, answer)

/** Logs a new user in (1000 points, as every new user gets), optionally with a default address. */
fun loginNewUser(mobile: String, withAddress: Boolean = false): User = synchronized(App.server.state) {
    MMKVUtil.encode("SP_KEY_TOKEN", App.server.tokenFor(mobile))
    val user = App.server.state.userByMobile(mobile)!!
    // Only this address gets `is_default = 1`, so it is the one the checkout fills in first.
    if (withAddress) App.server.state.addresses.add(Address().also {
        it.id = App.server.state.nextId(); it.user_id = user.id; it.name = "王五"; it.phone = mobile
        it.province = "浙江省"; it.province_id = 330000; it.city = "杭州市"; it.city_id = 330100
        it.area = "滨江区"; it.area_id = 330108; it.address = "江南大道1号"; it.is_default = 1
    })
    user
}

/**
 * `setup()` takes the activity through create, start and resume before it is returned, so its
 * views can be queried at once.
 */
fun <T : Activity> open(cls: Class<T>, extras: Bundle = Bundle()): T =
    Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras)).setup().get()

/**
 * Does not scroll. It waits until the holder at this adapter position is bound, so it only suits
 * rows already in the laid-out range.
 */
fun RecyclerView.rowOf(position: Int): View {
    App.idleUntil { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

@RunWith(RobolectricTestRunner::class)
class OrderTest {

    /**
     * Filters the server's whole order list by user id, so each test sees only its own orders even
     * when the state is shared.
     */
    private fun ordersOf(user: User): List<Order> = synchronized(App.server.state) { App.server.state.orders.filter { it.user_id == user.id } }

    /** The checkout as ShopDetailsActivity opens it for "buy now" (2 of SKU 101, 120 points each). */
    private fun buyNow(): OrderActivity {
        val order = open(OrderActivity::class.java, Bundle().apply {
            putString("sku_ids", "101"); putInt("buys_type", 1); putInt("userBuyNum", 2)
        })
        // An empty total means the checkout data has not arrived yet. Waiting for it keeps later
        // assertions from reading blank fields.
        App.idleUntil { order.findViewById<TextView>(R.id.all_price).text.isNotEmpty() }
        return order
    }

    /** Picks the first pick-up point on the list the checkout opens, and hands it back. */
    private fun choosePickPoint(order: OrderActivity) {
        // Switching to pick-up changes the address row's label to the pick-point prompt, and the
        // next line checks that.
        order.findViewById<RadioButton>(R.id.pick_self).performClick()
        assertEquals("选择自取点", order.findViewById<TextView>(R.id.add_address).text.toString())
        order.findViewById<TextView>(R.id.add_address).performClick()
        // This gives the intent and request code that the checkout started, which `receiveResult`
        // later needs to route the pick list's result back to it.
        val started = shadowOf(order).nextStartedActivityForResult
        val pick = Robolectric.buildActivity(PickAddressListActivity::class.java, started.intent).setup().get()
        pick.findViewById<RecyclerView>(R.id.recycler).rowOf(0).performClick()
        // Tapping a row has to finish the list with a result. Otherwise the result code and intent
        // passed back below would be empty.
        assertTrue(pick.isFinishing)
        shadowOf(order).receiveResult(started.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
    }

    private fun placeOrder(user: User, pickUp: Boolean): Order {
        val order = buyNow()
        if (pickUp) choosePickPoint(order)
        order.findViewById<TextView>(R.id.btn).performClick()
        App.idleUntil { order.isFinishing }
        // The newest order is the one with the largest id, since ids come from `nextId()` as
        // orders are added.
        return ordersOf(user).maxByOrNull { it.id }!!
    }

    /** My orders as last opened, kept as a controller so that a test can leave and return to it. */
    private lateinit var screen: ActivityController<MyOrderActivity>

    /** My orders opened on a tab, as the mine tab opens it, and the card of the order on that tab. */
    private fun orderCard(tab: Int, order: Order): Pair<MyOrderActivity, View> {
        // The `position` extra selects the tab that opens first. The tests use tab 1 for unpaid
        // orders, 3 for shipped ones and 0 for cancelling.
        screen = Robolectric.buildActivity(MyOrderActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MyOrderActivity::class.java).putExtra("position", tab)).setup()
        return Pair(screen.get(), cardOn(screen.get(), tab, order))
    }

    private fun cardOn(orders: MyOrderActivity, tab: Int, order: Order): View {
        lateinit var recycler: RecyclerView
        App.idleUntil {
            // `android:switcher:<pager id>:<index>` is the tag a `FragmentPagerAdapter` gives each
            // page's fragment, which is how the tab's list is found.
            val page = orders.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:$tab")?.view
            page?.findViewById<RecyclerView>(R.id.recycler)?.also { recycler = it }?.adapter?.itemCount ?: 0 > 0
        }
        // Matches by server order id instead of row position, since a tab may list other orders.
        // If the order is missing, `indexOfFirst` gives -1.
        val row = (recycler.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as com.prirerex.pajs.bean.OrderListEntity.DataBean).id == order.id }
        return recycler.rowOf(row)
    }

    @Test
    fun placeOrderToTheDefaultAddressOrAnotherOne() {
        // The user starts with one default address. A second, non-default address is added next,
        // so switching addresses can be checked.
        val user = loginNewUser("13911440001", withAddress = true)
        synchronized(App.server.state) {
            App.server.state.addresses.add(Address().also {
                it.id = App.server.state.nextId(); it.user_id = user.id; it.name = "孙七"; it.phone = "13911449999"
                it.province = "江苏省"; it.city = "南京市"; it.area = "玄武区"; it.address = "北京东路2号"
            })
        }
        val order = buyNow()
        // 2 units at 120 points each gives 240 points.
        assertEquals("240积分", order.findViewById<TextView>(R.id.all_price).text.toString())
        assertEquals("王五", order.findViewById<TextView>(R.id.name).text.toString())
        assertTrue(App.visibleTexts(order.findViewById(R.id.recycler)).containsAll(listOf("中性笔套装", "黑色 10支装", "x2")))

        // Opens the address list for a result. Tapping another address there must send it back and
        // replace the shown one.
        order.findViewById<View>(R.id.address_lay).performClick()
        val started = shadowOf(order).nextStartedActivityForResult
        val list = Robolectric.buildActivity(AddressListActivity::class.java, started.intent).setup().get()
        tap(list.findViewById(R.id.recycler), "孙七")
        shadowOf(order).receiveResult(started.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals("江苏省南京市北京东路2号", order.findViewById<TextView>(R.id.address).text.toString())

        order.findViewById<TextView>(R.id.btn).performClick()
        App.idleUntil { order.isFinishing }
        // After a successful order the checkout finishes and starts my orders.
        assertEquals(MyOrderActivity::class.java.name, shadowOf(order).nextStartedActivity.component!!.className)
        val placed = ordersOf(user).single()
        // Status 1 is the unpaid status that the pay tests start from. Address type 1 marks home
        // delivery, against 2 for pick-up below, and 240 is the total traced above.
        assertEquals(listOf(1, 1, 240, "孙七"), listOf(placed.status, placed.address_type, placed.order_price, placed.address!!.name))
    }

    @Test
    fun placeOrderForPickUp() {
        val user = loginNewUser("13911440002")
        val order = buyNow()
        assertEquals(View.VISIBLE, order.findViewById<View>(R.id.add_address_lay).visibility)
        choosePickPoint(order)
        assertEquals(View.VISIBLE, order.findViewById<View>(R.id.pick_address_lay).visibility)
        assertEquals("总部自提点", order.findViewById<TextView>(R.id.pick_name).text.toString())

        order.findViewById<TextView>(R.id.btn).performClick()
        App.idleUntil { order.isFinishing }
        val placed = ordersOf(user).single()
        assertEquals(listOf(2, "总部自提点"), listOf(placed.address_type, placed.point!!.name))
        // The pick-up code is set when the order is placed, before any payment. The pick-up code
        // test later decodes it from a QR image.
        assertTrue(placed.invite_code.isNotEmpty())
    }

    @Test
    fun checkoutRefusesWithoutAnAddressForTheChosenMode() {
        loginNewUser("13911440003", withAddress = true)
        val order = buyNow()
        // Pick-up is chosen but no pick point is picked, so ordering must be refused even though a
        // home address exists.
        order.findViewById<RadioButton>(R.id.pick_self).performClick()
        order.findViewById<TextView>(R.id.btn).performClick()
        assertEquals("添加地址", App.lastToast())

        // A quantity of 999 is beyond what the server has in stock. The checkout shows the
        // out-of-stock toast and finishes without placing an order.
        val bad = open(OrderActivity::class.java, Bundle().apply { putString("sku_ids", "101"); putInt("buys_type", 1); putInt("userBuyNum", 999) })
        App.idleUntil { bad.isFinishing }
        assertEquals("中性笔套装库存不足", App.lastToast())
    }

    @Test
    fun payFromTheToPayTab() {
        val user = loginNewUser("13911440004", withAddress = true)
        val placed = placeOrder(user, pickUp = false)
        val (orders, card) = orderCard(1, placed)
        assertTrue(App.visibleTexts(card).containsAll(listOf("去付款", "取消订单", "合计：240积分")))

        tap(card, "去付款")
        confirmDialog()
        // The lock is taken because `placed` is the server's own object, which the server updates
        // on payment.
        App.idleUntil { synchronized(App.server.state) { placed.status == 2 } }
        // 1000 starting points minus the 240-point order leaves 760.
        assertEquals(760L, user.score)
        val list = orders.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:1")!!.requireView()
        // Once paid, the order leaves the to-pay tab, and that tab then shows only its empty-list
        // text.
        App.idleUntil { App.visibleTexts(list) == listOf("暂无数据") }
    }

    @Test
    fun payIsRefusedWithoutEnoughPoints() {
        val user = loginNewUser("13911440005", withAddress = true)
        val placed = placeOrder(user, pickUp = false)
        // 100 points is below the 240 the order costs, so payment must fail with the
        // not-enough-points toast.
        synchronized(App.server.state) { user.score = 100 }
        val (_, card) = orderCard(1, placed)
        tap(card, "去付款")
        confirmDialog()
        App.idleUntil { App.lastToast() == "积分不足" }
        // The failed payment leaves the order at status 1, still unpaid.
        assertEquals(1, placed.status)
    }

    @Test
    fun cancelFromTheOrderDetails() {
        val user = loginNewUser("13911440006", withAddress = true)
        val placed = placeOrder(user, pickUp = false)
        val (orders, card) = orderCard(0, placed)
        card.performClick()
        // Tapping the card starts the order details. `App.next` is used here to get that started
        // activity.
        val details = App.next(orders) as MyOrderDetailsActivity
        App.idleUntil { details.findViewById<TextView>(R.id.order_a_status).text == "待付款" }

        tap(details.findViewById(R.id.bottom_lay), "取消订单")
        confirmDialog()
        App.idleUntil { details.findViewById<TextView>(R.id.order_a_status).text == "已取消" }
        // Status 7 is what cancelling sets. With the order cancelled, the details hide the whole
        // bottom action bar.
        assertEquals(7, placed.status)
        assertEquals(View.GONE, details.findViewById<View>(R.id.bottom_lay).visibility)

        details.finish() // back to my orders: the card shows the new status
        // Pausing and resuming the kept controller stands for returning to my orders, and the test
        // expects the list to reload with the new status.
        screen.pause().resume()
        App.idleUntil { App.visibleTexts(cardOn(orders, 0, placed)).none { it == "去付款" || it == "取消订单" } }
    }

    @Test
    fun confirmReceiptOfADeliveredOrder() {
        val user = loginNewUser("13911440007", withAddress = true)
        val placed = placeOrder(user, pickUp = false)
        // Marks the order paid directly in server state, then ships it, so it appears on tab 3
        // with the receipt and tracking actions.
        synchronized(App.server.state) { placed.status = 2 }
        App.server.shipOrder(placed.id)
        val (_, card) = orderCard(3, placed)
        assertTrue(App.visibleTexts(card).containsAll(listOf("确认收货", "查看物流")))

        tap(card, "确认收货")
        confirmDialog()
        // Confirming receipt moves the order to status 4.
        App.idleUntil { synchronized(App.server.state) { placed.status == 4 } }
    }

    /**
     * Native graphics mode draws real pixels into the bitmap, which `qrText` needs in order to
     * decode the QR code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pickUpOrderDetailsShowThePickUpCode() {
        val user = loginNewUser("13911440008")
        val placed = placeOrder(user, pickUp = true)
        synchronized(App.server.state) { placed.status = 2 }
        App.server.shipOrder(placed.id)
        val (orders, card) = orderCard(3, placed)
        tap(card, "取货码")
        val details = App.next(orders) as MyOrderDetailsActivity
        App.idleUntil { details.findViewById<TextView>(R.id.order_a_status).text == "待收货" }
        val texts = App.visibleTexts(details.findViewById(R.id.multipleStatusView))
        assertTrue(texts.containsAll(listOf("总部自提点", "杭州市西湖区文三路100号一楼大厅", "中性笔套装", "240积分", placed.order_sn, "查看取货码")))
        // For a pick-up order the details show the pick-up code entry instead of the
        // confirm-receipt action.
        assertFalse(texts.contains("确认收货"))

        details.findViewById<TextView>(R.id.pick_code).performClick()
        val code = App.next(details) as PickCodeActivity
        assertEquals(placed.invite_code, code.findViewById<TextView>(R.id.code).text.toString())
        // The QR image may be drawn after the screen opens, so the decode is retried until it
        // matches the order's code.
        App.idleUntil { qrText(code.findViewById<ImageView>(R.id.pick_img)) == placed.invite_code }
    }

    /** The text of the QR code that the image view shows, or null if it shows none. */
    private fun qrText(view: ImageView): String? {
        // A drawable that is not a bitmap counts as no code yet, which keeps the wait above going.
        val bitmap = (view.drawable as? BitmapDrawable)?.bitmap ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        // Copies the ARGB pixels row by row, with the stride equal to the width.
        // `RGBLuminanceSource` turns them into the grey levels that `HybridBinarizer` thresholds
        // for the reader.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        // `NotFoundException` means no QR code was found in the image. It maps to null so the
        // caller can keep waiting.
        return try { QRCodeReader().decode(image).text } catch (e: NotFoundException) { null }
    }

    @Test
    fun pointsListShowsGainsAndSpends() {
        val user = loginNewUser("13911440009")
        // Records a 240-point spend on top of the 1000 starting points. The list then shows two
        // entries, newest first.
        synchronized(App.server.state) { App.server.state.addScore(user, 2, 240, "订单支付") }
        // The screen takes the balance from this string extra, so 1000 - 240 = 760 must appear as
        // passed.
        val points = open(MyPointActivity::class.java, Bundle().apply { putString("point", user.score.toString()) })
        assertEquals("760", points.findViewById<TextView>(R.id.jifen).text.toString())
        val recycler = points.findViewById<RecyclerView>(R.id.recycler)
        App.idleUntil { recycler.adapter!!.itemCount == 2 }
        // Dropping texts that start with "20" leaves only the label and the signed amount to
        // compare.
        assertEquals(listOf("订单支付", "-240"), App.visibleTexts(recycler.rowOf(0)).filterNot { it.startsWith("20") })
        assertEquals(listOf("新用户注册赠送", "+1000"), App.visibleTexts(recycler.rowOf(1)).filterNot { it.startsWith("20") })
        // The spend row's amount must use the red color resource, which tells spends apart from
        // gains.
        val spent = recycler.rowOf(0).findViewById<TextView>(R.id.tv_order_point).currentTextColor
        assertEquals(ContextCompat.getColor(points, R.color.air_color_red), spent)
    }
}
