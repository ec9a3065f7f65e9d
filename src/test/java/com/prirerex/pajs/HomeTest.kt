/*
 * Checks the home tab against the server's data: banners, lists and entry buttons open the right
 * detail pages, collecting on learning and activity pages toggles on the server, the first start
 * asks for the agreement, and a verifier scans and confirms a pick-up order. Most tests log in by
 * writing a server token into MMKV and start from the splash. They wait with settleUntil where
 * layout matters and with App.idleUntil where only replies do.
 */
package com.prirerex.pajs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.journeyapps.barcodescanner.CaptureActivity
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.activity.MainActivity
import com.prirerex.pajs.ui.activity.home.HomeBoutiqueActivity
import com.prirerex.pajs.ui.activity.home.HomeHonorActivity
import com.prirerex.pajs.ui.activity.home.NewsActivity
import com.prirerex.pajs.ui.activity.mine.OrderDetailsActivity
import com.prirerex.pajs.ui.dialog.MainDialog
import com.prirerex.pajs.ui.fragment.home.HomeFragment
import com.prirerex.pajs.utils.MMKVUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Order
import server.OrderLine
import server.ok
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Stores the server's token for this number where the app reads its login, so the splash goes
     * past the login screen.
     */
    private fun login(mobile: String) = MMKVUtil.encode("SP_KEY_TOKEN", App.server.tokenFor(mobile))

    /** Lets the main looper run frames (layout) until the condition holds. */
    private fun settleUntil(condition: () -> Boolean) = App.idleUntil {
        // Advancing the clock lets queued frames run, which a plain idle does not, so views get
        // laid out between checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    private fun RecyclerView.clickItem(position: Int) {
        // Rows have holders only once they are laid out, so this waits for the row before clicking
        // it.
        settleUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun Activity.texts() = App.visibleTexts(window.decorView)

    /**
     * The HTML the page was last given as data, or an empty string if none was loaded.
     */
    private fun Activity.webData() = shadowOf(findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data.orEmpty()

    /** The main screen of a user who agreed already, its home tab loaded. */
    private fun home(mobile: String = "13800000001"): Pair<MainActivity, HomeFragment> {
        login(mobile)
        // With the agreement already stored, the first-start dialog stays away.
        MMKVUtil.encode("SP_KEY_AGREEMENT", true)
        val main = App.startFromSplash() as MainActivity
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The home tab fills from several replies; adapter rows together with a project title on
        // screen mark it as loaded.
        settleUntil { home.jAdapter.data.isNotEmpty() && main.texts().contains("市民中心综合楼") }
        return Pair(main, home)
    }

    @Test
    fun homeShowsTheServersBannersListsAndEntries() {
        val (main, home) = home()
        assertTrue(main.texts().containsAll(listOf("首页", "省级优质工程奖", "守合同重信用企业", "滨江大桥引桥工程", "市民中心综合楼")))
        // The scan entry is hidden for this number; the pick-up test below logs in with another
        // number and waits for the entry to show.
        assertFalse(main.texts().contains("扫码核销"))
        // The card banner holds its ViewPager as its first child.
        val pager = home.requireView().findViewById<View>(R.id.card_banner).let { (it as ViewGroup).getChildAt(0) as ViewPager }
        assertEquals(2, pager.adapter!!.count)
        // The adapter counts two banners before the pager has made both page views, and the click
        // needs those views.
        settleUntil { pager.childCount == 2 }
        // the second banner (jump_type 1) opens its news item
        pager.getChildAt(1).performClick()
        val news = App.next(main) as H5UrlActivity
        // The title arrives by reply after the page opens.
        App.idleUntil { news.findViewById<TextView>(R.id.name).text == "公司承建的市民中心项目顺利封顶" }

        home.requireView().findViewById<View>(R.id.qyjs).performClick()
        val intro = App.next(main) as H5UrlActivity
        App.idleUntil { intro.webData().contains("本公司成立于2008年") }
        assertEquals("企业介绍", intro.mTopBar.title.toString())
        val page = intro.findViewById<WebView>(R.id.webView) // a phone link in the page opens the dialer
        // Returning true means the web view does not load the phone link itself; the activity
        // starts an intent with it instead.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "tel:400-800-1234"))
        assertEquals(Uri.parse("tel:400-800-1234"), shadowOf(intro).nextStartedActivity.data)
        home.requireView().findViewById<View>(R.id.jtjg).performClick()
        assertTrue((App.next(main) as H5UrlActivity).webData().contains("集团下设工程管理部"))
    }

    @Test
    fun homeTakesABannerReplyWithoutItsList() {
        // Requests for banner type 1 get what ok() builds instead of the server's own reply, and
        // other types go to the own handler. home() must still load, and withRoute fails the test
        // if a reply callback threw meanwhile.
        App.withRoute("index/getBannerList", { own -> { c -> if (c.int("type") == 1) ok() else own(c) } }) { home() }
    }

    @Test
    fun listsOpenTheirDetailPages() {
        val (main, home) = home()
        home.requireView().findViewById<RecyclerView>(R.id.qiye_recycler).clickItem(0)
        val honors = App.next(main) as HomeHonorActivity
        // The honor list's three titles come from the server.
        App.idleUntil { honors.texts().containsAll(listOf("省级优质工程奖", "安全生产先进单位", "守合同重信用企业")) }

        home.requireView().findViewById<View>(R.id.jingpin_more_tv).performClick()
        val boutique = App.next(main) as HomeBoutiqueActivity
        val list = boutique.findViewById<RecyclerView>(R.id.recycler)
        App.idleUntil { list.adapter!!.itemCount == 2 }
        list.clickItem(0)
        val detail = App.next(boutique) as H5UrlActivity
        assertEquals("精品工程", detail.mTopBar.title.toString())
        // The title shows in the page, while the body goes to the web view as data.
        assertTrue(detail.texts().contains("滨江大桥引桥工程"))
        assertTrue(detail.webData().contains("全长2.4公里"))

        // Nothing in the app opens the news list; it is started as its class is declared
        val news = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        val rows = news.findViewById<RecyclerView>(R.id.recycler)
        App.idleUntil { rows.adapter!!.itemCount == 3 }
        // Read count before the article opens; the first row is the item with id 3.
        val read = App.server.state.news.first { it.id == 3 }.read_num
        rows.clickItem(0)
        val article = App.next(news) as H5UrlActivity
        App.idleUntil { article.texts().contains("公司荣获省级优质工程奖") }
        assertTrue(article.webData().contains("两个项目荣获省级优质工程奖"))
        // Opening the article is expected to raise its count on the server by one.
        assertEquals(read + 1, App.server.state.news.first { it.id == 3 }.read_num)
    }

    @Test
    fun collectAndUncollectOnLearningAndActivityDetailPages() {
        login("13800000001")
        // Type 2 pages collect under the learn family and type 4 pages under activity; each runs
        // the same steps on item 1.
        for ((type, family) in listOf(2 to "learn", 4 to "activity")) {
            val intent = Intent(RuntimeEnvironment.getApplication(), H5UrlActivity::class.java)
                .putExtra("title", "详情").putExtra("type", type).putExtra("id", 1)
            val page = Robolectric.buildActivity(H5UrlActivity::class.java, intent).setup().get()
            App.idleUntil { page.findViewById<TextView>(R.id.name).text.isNotEmpty() }
            val collect = page.findViewById<ImageButton>(R.id.right)
            collect.performClick()
            // The icon change marks the server's answer; the server then holds the collect for
            // user 1, the id this number logs in as.
            App.idleUntil { shadowOf(collect.drawable).createdFromResId == R.mipmap.ic_shoucang_blue }
            assertTrue(App.server.state.learnCollects.any { it.user_id == 1 && it.family == family && it.item_id == 1 })
            // a second tap takes the collect back
            collect.performClick()
            App.idleUntil { shadowOf(collect.drawable).createdFromResId == R.mipmap.ic_shoucang_black }
            assertFalse(App.server.state.learnCollects.any { it.user_id == 1 && it.family == family })
        }
    }

    @Test
    fun firstStartAsksForTheAgreementAgreeIsKeptDisagreeLeaves() {
        // No agreement is stored, so the main screen shows the dialog on start.
        login("13800000001")
        val main = App.startFromSplash() as MainActivity
        fun agreement() = ShadowDialog.getShownDialogs().filterIsInstance<MainDialog>()
        val dialog = agreement().single()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.url_2).performClick()
        val policy = App.next(main) as H5UrlActivity
        // The policy link opens a page that loads the given address instead of data.
        assertEquals("http://admin.example/user.html", shadowOf(policy.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        dialog.findViewById<View>(R.id.btn1).performClick()
        App.idleUntil { MMKVUtil.decodeBool("SP_KEY_AGREEMENT") }
        // Agreeing only closes the dialog, and the main screen stays.
        assertFalse(dialog.isShowing || main.isFinishing)
        App.startFromSplash()
        // A later start finds the agreement stored and shows no second dialog.
        assertEquals(listOf(dialog), agreement())

        MMKVUtil.removeKey("SP_KEY_AGREEMENT")
        val again = App.startFromSplash() as MainActivity
        // The newest dialog belongs to the start just made.
        agreement().last().findViewById<View>(R.id.btn2).performClick()
        // Disagreeing is expected to close every main screen, including the earlier one.
        App.idleUntil { again.isFinishing && main.isFinishing }
    }

    private fun pickUpOrder(code: String) = Order().apply {
        // The order belongs to user 1 and uses the first pick point; its code is what the scanner
        // hands back below.
        id = App.server.state.nextId(); user_id = 1; order_sn = "PA$code"; status = 3; address_type = 2
        // 240 is the line's price times its count, 120 × 2, and the detail page shows it with its
        // unit.
        point = App.server.state.pickPoints[0]; invite_code = code; order_price = 240; createtime = 1700000000
        lines = mutableListOf(OrderLine().apply { goods_name = "中性笔套装"; price = 120; num = 2 })
        App.server.state.orders.add(this)
    }

    @Test
    fun verifierScansAPickUpCodeAndConfirmsIt() {
        val order = pickUpOrder("20261213")
        val (main, home) = home("13800000002")
        val scan = home.requireView().findViewById<View>(R.id.right_msg)
        // The scan entry becomes visible after loading for this number.
        App.idleUntil { scan.visibility == View.VISIBLE }
        scan.performClick()
        val asked = shadowOf(main).lastRequestedPermission
        // Answers the request as the system would, with both permissions refused; the array size
        // matches the two permissions granted below.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        assertEquals("请允许使用相机后再扫码", App.lastToast())

        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE)
        scan.performClick()
        val scanner = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(CaptureActivity::class.java.name, scanner.component!!.className)
        // Hands the scanner's result back as the capture screen would, with the code under
        // SCAN_RESULT.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "20261213"))
        val details = App.next(main) as OrderDetailsActivity
        App.idleUntil { details.texts().contains("PA20261213") }
        assertTrue(details.texts().containsAll(listOf("总部自提点", "中性笔套装", "240积分", "x2")))
        details.findViewById<View>(R.id.code_ver).performClick()
        App.idleUntil { details.isFinishing }
        assertEquals("核销订单成功", App.lastToast())
        // Confirming moves the order on the server from status 3 to 4.
        assertEquals(4, order.status)

        // the same code again: the server says it is done; an unknown code: the server's message
        for ((code, msg) in listOf("20261213" to "该订单已核销", "99999999" to "取货码无效")) {
            val intent = Intent(main, OrderDetailsActivity::class.java).putExtra("invite_code", code)
            val page = Robolectric.buildActivity(OrderDetailsActivity::class.java, intent).setup().get()
            // The known code loads its order and needs the confirm tap; the unknown one fails
            // while loading, so its message comes without a tap.
            if (code == "20261213") {
                App.idleUntil { page.texts().contains("PA20261213") }
                page.findViewById<View>(R.id.code_ver).performClick()
            }
            App.idleUntil { App.lastToast() == msg }
            assertFalse(page.isFinishing)
        }
    }
}
