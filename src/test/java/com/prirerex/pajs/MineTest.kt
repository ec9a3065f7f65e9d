/*
 * Covers the mine tab and the screens it opens: the profile and its counts, each entry's target
 * screen, the service phone, avatar upload through picking and cropping, and nickname and phone
 * changes. It also covers goods, learning and activity collections, the about page, logging out
 * and cancelling the account. Each test starts from a fresh user with its own number, adds any
 * server rows under the state's lock, and keeps activities as controllers so they can be paused
 * and resumed to reload. Checks read both the screens and the server's state.
 */
package com.prirerex.pajs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.activity.MainActivity
import com.prirerex.pajs.ui.activity.SplashActivity
import com.prirerex.pajs.ui.activity.login.LoginActivity
import com.prirerex.pajs.ui.activity.mine.AboutUsActivity
import com.prirerex.pajs.ui.activity.mine.AddressListActivity
import com.prirerex.pajs.ui.activity.mine.MyCollectionActivity
import com.prirerex.pajs.ui.activity.mine.MyOrderActivity
import com.prirerex.pajs.ui.activity.mine.MyPointActivity
import com.prirerex.pajs.ui.activity.mine.MyStudyActActivity
import com.prirerex.pajs.ui.activity.mine.MyStudyWorldActivity
import com.prirerex.pajs.ui.activity.mine.RepairPhoneActivity
import com.prirerex.pajs.ui.activity.mine.UserInfoActivity
import com.prirerex.pajs.ui.activity.mine.UserNickNameActivity
import com.prirerex.pajs.ui.dialog.CallPhoneDialog
import com.prirerex.pajs.ui.fragment.mine.MineFragment
import com.prirerex.pajs.utils.MMKVUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.GoodsCollect
import server.LearnCollect
import server.User
import server.ok
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * A getter, so every read goes to the one server of the run.
     */
    private val state get() = App.server.state

    /** The screen the given one started last, kept as a controller so it can be paused and resumed. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> opened(from: Activity): ActivityController<T> {
        // Takes the newest intent the activity started and builds its target with that intent, as
        // the system would; unlike App.next, it keeps the controller.
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
    }

    /**
     * Bundles the user, the main screen's controller and the mine fragment, so tests can read and
     * click its views by id.
     */
    private class Mine(val user: User, val main: ActivityController<MainActivity>, val page: MineFragment) {
        fun text(id: Int) = page.requireView().findViewById<TextView>(id).text.toString()
        fun click(id: Int) = page.requireView().findViewById<View>(id).performClick()
    }

    /** A new user starts the app and opens the mine tab, its profile loaded. */
    private fun mineTab(mobile: String, setUp: (User) -> Unit = {}): Mine {
        val user = loginNewUser(mobile)
        // Rows are added under the state's lock, the same lock the tests' reads take.
        synchronized(state) { setUp(user) }
        MMKVUtil.encode("SP_KEY_AGREEMENT", true)
        // The splash is built here instead of through App.startFromSplash, so the main screen
        // comes back as a controller; three seconds of clock let the splash move on.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The tab bar is then searched by its text, and its mine tab is clicked to open the
        // fragment.
        val main = opened<MainActivity>(splash)
        (findView(main.get().window.decorView) { it is RadioButton && it.text == "我的" } as RadioButton).performClick()
        // Lets the fragment transaction run, so the fragment can be found.
        shadowOf(Looper.getMainLooper()).idle()
        val mine = Mine(user, main, main.get().supportFragmentManager.fragments.filterIsInstance<MineFragment>().single())
        // The phone shows once the profile reply has arrived.
        App.idleUntil { mine.text(R.id.user_phone) == mobile }
        return mine
    }

    /** The settings screen, opened from the mine tab. */
    private fun userInfo(mine: Mine): ActivityController<UserInfoActivity> {
        mine.click(R.id.sz)
        val info = opened<UserInfoActivity>(mine.main.get())
        // Waits for the settings screen's profile reply before its rows are tapped.
        App.idleUntil { info.get().text(R.id.phone) == mine.user.mobile }
        return info
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.texts() = App.visibleTexts(window.decorView)
    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler)

    @Test
    fun mineTabShowsTheServersUserOpensItsEntriesAndCallsTheServicePhone() {
        val mine = mineTab("13911660001") { u ->
            state.goodsCollects.add(GoodsCollect().also { it.id = state.nextId(); it.user_id = u.id; it.goods_id = 1 })
        }
        // With no nickname set, the name shows the number with its middle digits masked.
        assertEquals("139****0001", mine.text(R.id.user_name))
        assertEquals("1000", mine.text(R.id.tv_point))
        // The single goods collect added in setUp counts here.
        assertEquals("1", mine.text(R.id.tv_like))

        val main = mine.main.get()
        // Each click starts one screen, and nextStartedActivity takes it off the queue, so each
        // pass of the loop sees only its own screen.
        for ((id, screen) in listOf(
            R.id.point_lay to MyPointActivity::class.java, R.id.order_s3 to MyOrderActivity::class.java,
            R.id.dzgl to AddressListActivity::class.java, R.id.collection_lay to MyCollectionActivity::class.java,
            R.id.xxtd to MyStudyWorldActivity::class.java, R.id.dyzj to MyStudyActActivity::class.java,
            R.id.gywm to AboutUsActivity::class.java, R.id.user_lay to UserInfoActivity::class.java,
            R.id.ptxy to H5UrlActivity::class.java
        )) {
            mine.click(id)
            val started = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            // The points go along as a string extra, and the order entry opens its list at
            // position 3.
            if (id == R.id.point_lay) assertEquals("1000", started.getStringExtra("point"))
            if (id == R.id.order_s3) assertEquals(3, started.getIntExtra("position", -1))
        }

        mine.click(R.id.lxkf)
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog shows the service phone that came with the profile.
        assertEquals("400-800-1234", dialog.findViewById<TextView>(R.id.content).text.toString())
        dialog.findViewById<View>(R.id.btn1).performClick()
        val dial = shadowOf(main).nextStartedActivity
        // The confirm button opens the dialer with the number instead of calling it.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:400-800-1234"), dial.data)
    }

    @Test
    fun avatarIsPickedCroppedUploadedAndShown() {
        val mine = mineTab("13911660002")
        val info = userInfo(mine).get()
        // The permissions are granted first, so the click goes straight to the picker instead of
        // asking.
        shadowOf(info.application).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
        info.click(R.id.user_img_lay)
        // Runs pending main-thread work before the started picker is read.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Any bytes do for the picked file, since only its uri is handed on to cropping.
        val picked = File.createTempFile("pick", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        val crop = shadowOf(info).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))
        Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup() // the declared crop screen opens
        // uCrop writes the cropped image where it was asked to and hands that place back
        val output = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // A real PNG is written, so the app can upload and decode what it gets back.
        File(output.path!!).writeBytes(File("src/main/res/mipmap-xhdpi/ic_placeholder_2_1.png").readBytes())
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))

        App.idleUntil { App.lastToast() == "修改成功" }
        // The server keeps the upload by its path, and its bytes must equal those of the cropped
        // file.
        assertTrue(mine.user.avatar.startsWith("/uploads/"))
        assertEquals(File(output.path!!).readBytes().toList(), state.uploads[mine.user.avatar]!!.bytes.toList())
        val shown = info.findViewById<ImageView>(R.id.user_img)
        // The shown image must be a bitmap other than the default head.
        App.idleUntil { shown.drawable is BitmapDrawable && shadowOf(shown.drawable).createdFromResId != R.mipmap.ic_default_head }
    }

    @Test
    fun editedNicknameShowsOnTheProfileAndAnEmptyOneIsRefused() {
        val mine = mineTab("13911660003")
        val info = userInfo(mine)
        info.get().click(R.id.nick_name_lay)
        val nick = opened<UserNickNameActivity>(info.get()).get()
        // The nickname field starts from the profile's masked number.
        assertEquals("139****0003", nick.text(R.id.nick))

        // Spaces alone count as empty.
        nick.type(R.id.nick, "  ")
        nick.click(R.id.right)
        assertEquals("请输入昵称", App.lastToast())
        assertFalse(nick.isFinishing)

        nick.type(R.id.nick, "小王")
        nick.click(R.id.right)
        App.idleUntil { nick.isFinishing }
        assertEquals("修改成功", App.lastToast())
        // Resuming the settings screen reloads it; finishing it and resuming main then refreshes
        // the tab too.
        info.pause().resume()
        App.idleUntil { info.get().text(R.id.nick_name) == "小王" }
        info.get().finish()
        mine.main.pause().resume()
        App.idleUntil { mine.text(R.id.user_name) == "小王" }
    }

    @Test
    fun phoneChangesWithItsSmsCodeAndBadInputIsRefused() {
        val mine = mineTab("13911660004")
        val info = userInfo(mine)
        info.get().click(R.id.phone_lay)
        val repair = opened<RepairPhoneActivity>(info.get()).get()

        repair.click(R.id.btn)
        assertEquals("请输入手机号", App.lastToast())
        repair.type(R.id.phone, "12345")
        repair.click(R.id.get_code)
        assertEquals("请输入正确的手机号码", App.lastToast())
        repair.click(R.id.btn)
        assertEquals("请输入验证码", App.lastToast())

        repair.type(R.id.phone, "13911660099")
        repair.click(R.id.get_code)
        // The code goes to the new number, under the changemobile purpose.
        App.idleUntil { App.server.smsCode("13911660099", "changemobile") != null }
        App.idleUntil { !repair.findViewById<TextView>(R.id.get_code).isEnabled }
        repair.type(R.id.code, "0000")
        repair.click(R.id.btn)
        App.idleUntil { App.lastToast() == "验证码不正确" }
        // A wrong code leaves the server's number unchanged; mine.user is read again after the
        // change below, so it is the server's own record.
        assertEquals("13911660004", mine.user.mobile)

        repair.type(R.id.code, App.server.smsCode("13911660099", "changemobile")!!)
        repair.click(R.id.btn)
        App.idleUntil { repair.isFinishing }
        assertEquals("修改成功", App.lastToast())
        assertEquals("13911660099", mine.user.mobile)
        info.pause().resume()
        App.idleUntil { info.get().text(R.id.phone) == "13911660099" }
    }

    @Test
    fun goodsCollectionsRemoveTheChosenThenAll() {
        val mine = mineTab("13911660005") { u ->
            for (g in 1..3) state.goodsCollects.add(GoodsCollect().also { it.id = state.nextId(); it.user_id = u.id; it.goods_id = g })
        }
        // The goods ids this user still has collected on the server.
        fun collected() = synchronized(state) { state.goodsCollects.filter { it.user_id == mine.user.id }.map { it.goods_id }.toSet() }
        mine.click(R.id.collection_lay)
        val page = opened<MyCollectionActivity>(mine.main.get()).get()
        App.idleUntil { page.list().adapter!!.itemCount == 3 }
        assertTrue(page.texts().containsAll(listOf("保温杯", "A4 笔记本", "中性笔套装")))
        // Row 1 is goods 2, so the rows run from the newest collect down.
        page.list().rowOf(1).performClick()
        val details = shadowOf(page).nextStartedActivity
        assertEquals("com.prirerex.pajs.ui.activity.shop.ShopDetailsActivity", details.component!!.className)
        assertEquals(2, details.getIntExtra("goods_id", 0))

        tap(page.window.decorView, "编辑")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btm_lay).visibility)
        page.list().rowOf(0).performClick() // the newest: 保温杯
        page.click(R.id.exchange)
        // Removing row 0 leaves goods 1 and 2, and both the server and the list must show that
        // before the toast is read.
        App.idleUntil { collected() == setOf(1, 2) && page.list().adapter!!.itemCount == 2 }
        assertEquals("取消收藏成功", App.lastToast())
        // A finished removal leaves edit mode.
        assertEquals(View.GONE, page.findViewById<View>(R.id.btm_lay).visibility)

        tap(page.window.decorView, "编辑")
        // This control picks every row, so one removal empties the list.
        page.click(R.id.hide_radius_none)
        page.click(R.id.exchange)
        App.idleUntil { collected().isEmpty() && page.texts().contains("暂无数据") }
        assertEquals(View.GONE, page.findViewById<View>(R.id.btm_lay).visibility)
    }

    @Test
    @Config(qualifiers = "h300dp")
    fun goodsCollectionsShowTheirCheckboxesWithTheFirstRowScrolledAway() {
        val mine = mineTab("13911660008") { u ->
            for (g in 1..5) state.goodsCollects.add(GoodsCollect().also { it.id = state.nextId(); it.user_id = u.id; it.goods_id = g })
        }
        mine.click(R.id.collection_lay)
        val page = opened<MyCollectionActivity>(mine.main.get()).get()
        App.idleUntil { page.list().adapter!!.itemCount == 5 }
        page.list().scrollToPosition(4)
        // Holder 0 is gone once the list has laid out its scroll.
        App.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); page.list().findViewHolderForAdapterPosition(0) == null }
        tap(page.window.decorView, "编辑")
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) } // frames lay the rows out again
        // Row 4 was bound before edit mode began, and it must show its checkbox once the rows are
        // laid out again.
        assertEquals(View.VISIBLE, page.list().findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.checkbox).visibility)
    }

    @Test
    fun servicePhoneWaitsForTheProfilesNumber() {
        // The profile reply loses its kefushouji key, so tapping the service phone must not open
        // the call dialog.
        App.withRoute("user/getUserInfo", { own -> { c -> ok((own(c).data as Map<*, *>).filterKeys { it != "kefushouji" }) } }) {
            mineTab("13911660009").click(R.id.lxkf)
        }
        assertFalse(ShadowDialog.getLatestDialog() is CallPhoneDialog)
    }

    @Test
    fun learningAndActivityCollectionsOpenTheirDetailsAndRemoveAll() {
        val mine = mineTab("13911660006") { u ->
            for ((family, item) in listOf("learn" to 1, "learn" to 3, "activity" to 2)) state.learnCollects.add(LearnCollect().also {
                it.id = state.nextId(); it.user_id = u.id; it.family = family; it.item_id = item
            })
        }
        // Each entry holds the entry id, the family, the page type and a title the list must show.
        for ((entry, family, type, title) in listOf(
            listOf(R.id.xxtd, "learn", 2, "质量管理体系入门"), listOf(R.id.dyzj, "activity", 4, "党员志愿服务进社区")
        )) {
            mine.click(entry as Int)
            val page = opened<BaseActivity>(mine.main.get()).get()
            App.idleUntil { page.texts().contains(title as String) }
            page.list().rowOf(0).performClick()
            val details = shadowOf(page).nextStartedActivity
            assertEquals(H5UrlActivity::class.java.name, details.component!!.className)
            assertEquals(type, details.getIntExtra("type", 0))
            // The first learning row is item 3, the later collect; the activity list holds only
            // item 2.
            assertEquals(if (family == "learn") 3 else 2, details.getIntExtra("id", 0))

            tap(page.window.decorView, "编辑")
            page.click(R.id.hide_radius_none)
            page.click(R.id.exchange)
            App.idleUntil { page.texts().contains("暂无数据") }
            assertEquals(View.GONE, page.findViewById<View>(R.id.btm_lay).visibility)
            // Removing everything leaves no collect of that family for this user.
            assertTrue(synchronized(state) { state.learnCollects.none { it.user_id == mine.user.id && it.family == family } })
        }
    }

    @Test
    fun aboutUsListsTheTeam() {
        val mine = mineTab("13911660007")
        mine.click(R.id.gywm)
        val about = opened<AboutUsActivity>(mine.main.get()).get()
        // Three team members come from the server.
        App.idleUntil { about.list().adapter!!.itemCount == 3 }
        assertTrue(about.texts().containsAll(listOf("王建国", "董事长", "陈晓", "总工程师")))
    }

    @Test
    fun logOutClearsTheLoginAndLeavesOnlyTheLoginScreen() {
        val mine = mineTab("13911660008")
        val info = userInfo(mine).get()
        info.click(R.id.logout_lay)
        val dialog = ShadowDialog.getLatestDialog()
        // Cancelling only closes the dialog.
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        info.click(R.id.logout_lay)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()

        // Confirming clears the token at once, ends both screens and opens the login screen, where
        // the next start also lands.
        assertEquals("", MMKVUtil.decodeString("SP_KEY_TOKEN"))
        assertTrue(info.isFinishing && mine.main.get().isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
        assertTrue(App.startFromSplash() is LoginActivity)
    }

    @Test
    fun cancelAccountAsksThenShowsTheTip() {
        val mine = mineTab("13911660009")
        val info = userInfo(mine).get()
        info.click(R.id.cancellation_lay)
        shadowOf(Looper.getMainLooper()).idle()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(App.visibleTexts(ask.window!!.decorView).contains("确定注销"))
        // Confirming replaces the question with a tip.
        ask.findViewById<View>(R.id.go).performClick()
        assertFalse(ask.isShowing)
        val tip = ShadowDialog.getLatestDialog() as QMUITipDialog
        assertTrue(App.visibleTexts(tip.window!!.decorView).contains("注销申请已提交"))
        // The tip closes on its own within 1.5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertFalse(tip.isShowing)
        // The token is kept, because the request does not log the account out.
        assertTrue(MMKVUtil.decodeString("SP_KEY_TOKEN")!!.isNotEmpty())
    }
}
