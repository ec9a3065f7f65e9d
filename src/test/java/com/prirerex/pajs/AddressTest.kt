/*
 * Drives the address screens as a user would: it adds an address through the detail screen and its
 * region popup, edits and deletes it from the list, and saves with each field still empty in turn.
 * Checks read both the toasts and the server's stored addresses for the test's user, and each wait
 * on a reply goes through App.idleUntil.
 */
package com.prirerex.pajs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.prirerex.pajs.ui.activity.mine.AddressDetailsActivity
import com.prirerex.pajs.ui.activity.mine.AddressListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddressTest {

    /**
     * Sets the field's text directly, with no focus change or key events.
     */
    private fun AddressDetailsActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Opens the region picker and confirms the province, city and district tapped. */
    private fun AddressDetailsActivity.pickRegion(vararg names: String) {
        findViewById<View>(R.id.city_lay).performClick()
        // The popup is not in the activity's view tree, so it is found through the application
        // shadow as the newest popup shown.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The region list fills from a reply, and tapping before a province shows up would find
        // nothing to tap.
        App.idleUntil { findView(popup.contentView) { it is TextView && it.text == "浙江省" } != null }
        // Names are tapped in the given order, so callers pass the province first; with no names
        // only the confirm button is tapped.
        names.forEach { tap(popup.contentView, it) }
        tap(popup.contentView, "确定")
        assertFalse(popup.isShowing)
    }

    @Test
    fun addEditAndDeleteAnAddress() {
        // Each test logs in with its own number, because one server serves the whole run and
        // addresses are told apart by user id.
        val user = loginNewUser("13911440010")
        // Read under the state's lock, because server threads change the list while the app saves.
        val mine = { synchronized(App.server.state) { App.server.state.addresses.filter { it.user_id == user.id } } }
        val listScreen = Robolectric.buildActivity(AddressListActivity::class.java).setup()
        val list = listScreen.get()
        App.idleUntil { App.visibleTexts(list.findViewById(R.id.multipleStatusView)) == listOf("暂无数据") }

        list.findViewById<View>(R.id.right).performClick()
        val add = App.next(list) as AddressDetailsActivity
        add.type(R.id.name, "赵六")
        add.type(R.id.phone, "13911440010")
        // Only province and district are tapped; the city in the assertion below comes from the
        // popup's own choice.
        add.pickRegion("江苏省", "秦淮区")
        assertEquals("江苏省 南京市 秦淮区", add.findViewById<TextView>(R.id.city_tv).text.toString())
        add.type(R.id.address, "中山路1号")
        add.findViewById<View>(R.id.right).performClick()
        App.idleUntil { add.isFinishing }
        assertEquals("保存成功", App.lastToast())
        // single() also proves that saving made exactly one address for this user.
        with(mine().single()) {
            assertEquals(listOf("赵六", "江苏省", 320000, "南京市", 320100, "秦淮区", 320104, "中山路1号"),
                listOf(name, province, province_id, city, city_id, area, area_id, address))
        }

        // Pausing and resuming the list is expected to reload it, so the new address appears as a
        // row.
        listScreen.pause().resume()
        val recycler = list.findViewById<RecyclerView>(R.id.recycler)
        tap(recycler, "编辑")
        val edit = App.next(list) as AddressDetailsActivity
        // The detail screen loads the address from a reply, and a region picked before it fills
        // could be overwritten.
        App.idleUntil { edit.findViewById<TextView>(R.id.city_tv).text == "江苏省 南京市 秦淮区" }
        assertEquals("赵六", edit.findViewById<EditText>(R.id.name).text.toString())
        edit.pickRegion("浙江省", "宁波市", "鄞州区")
        edit.findViewById<View>(R.id.right).performClick()
        App.idleUntil { edit.isFinishing }
        assertEquals(listOf("宁波市", "鄞州区", 330212), mine().single().let { listOf(it.city, it.area, it.area_id) })

        listScreen.pause().resume()
        tap(recycler, "浙江省宁波市鄞州区中山路1号")
        val del = App.next(list) as AddressDetailsActivity
        App.idleUntil { del.findViewById<EditText>(R.id.name).text.isNotEmpty() }
        tap(del.findViewById(R.id.del_address), "删除收货地址")
        confirmDialog()
        App.idleUntil { del.isFinishing }
        assertEquals("删除成功", App.lastToast())
        assertTrue(mine().isEmpty())
    }

    @Test
    fun saveRefusesEachMissingFieldInTurn() {
        val user = loginNewUser("13911440011")
        val add = Robolectric.buildActivity(AddressDetailsActivity::class.java).setup().get()
        val save = add.findViewById<View>(R.id.right)
        save.performClick()
        assertEquals("请输入收货人姓名", App.lastToast())
        // A name made only of spaces is refused like an empty one.
        add.type(R.id.name, "  ")
        save.performClick()
        assertEquals("请输入收货人姓名", App.lastToast())
        add.type(R.id.name, "赵六")
        save.performClick()
        assertEquals("请输入手机号码", App.lastToast())
        add.type(R.id.phone, "13911440011")
        save.performClick()
        assertEquals("请选择所在地区", App.lastToast())
        // With no names the popup is only confirmed, and that already counts as a region chosen.
        add.pickRegion()
        save.performClick()
        assertEquals("请输入详细地址", App.lastToast())
        assertFalse(add.isFinishing)
        assertTrue(synchronized(App.server.state) { App.server.state.addresses.none { it.user_id == user.id } })
    }
}
