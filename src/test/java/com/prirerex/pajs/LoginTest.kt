/*
 * Drives the login, registration and phone-binding screens against the server. It covers logging
 * in with the SMS code the server sent, the checks each form makes before sending, and registering
 * once the agreement is ticked. With no token stored, the splash opens the login screen, which the
 * first three tests start from.
 */
package com.prirerex.pajs

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.prirerex.pajs.ui.activity.MainActivity
import com.prirerex.pajs.ui.activity.login.BindingPhoneActivity
import com.prirerex.pajs.ui.activity.login.LoginActivity
import com.prirerex.pajs.ui.activity.login.RegisterActivity
import com.prirerex.pajs.utils.MMKVUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * type sets the text with no key events, and click goes through the view's click listener.
     */
    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun LoginActivity.click(id: Int) = findViewById<TextView>(id).performClick()

    @Test
    fun newUserLogsInWithSmsCodeAndTheNextStartOpensMain() {
        val login = App.startFromSplash() as LoginActivity
        login.type(R.id.phone, "13800000001")
        login.click(R.id.get_code)
        // The code is sent by a reply, so the test waits until the server has one for this number
        // and purpose.
        App.idleUntil { App.server.smsCode("13800000001", "mobilelogin") != null }
        // Once the code is sent, the button counts down while disabled, and its text ends with the
        // seconds left.
        App.idleUntil { !login.findViewById<TextView>(R.id.get_code).isEnabled }
        assertTrue(login.findViewById<TextView>(R.id.get_code).text.endsWith("s后获取"))

        // Typing the code the server recorded makes the login succeed without reading an SMS.
        login.type(R.id.pw, App.server.smsCode("13800000001", "mobilelogin")!!)
        login.click(R.id.login)
        App.idleUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(MMKVUtil.decodeString("SP_KEY_TOKEN")!!.isNotEmpty())

        // With the token now stored, the next start skips the login screen.
        assertTrue(App.startFromSplash() is MainActivity)
    }

    @Test
    fun loginRefusesEmptyOrBadPhoneEmptyCodeAndWrongCode() {
        val login = App.startFromSplash() as LoginActivity
        login.click(R.id.login)
        assertEquals("请输入手机号", App.lastToast())
        login.type(R.id.phone, "12345")
        login.click(R.id.get_code)
        assertEquals("请输入正确的手机号", App.lastToast())
        // With a malformed number but no code, logging in complains about the code.
        login.click(R.id.login)
        assertEquals("请输入验证码", App.lastToast())

        login.type(R.id.phone, "13800000002")
        login.type(R.id.pw, "0000")
        login.click(R.id.login)
        // The wrong-code message comes from the server's reply, so the test waits for the toast to
        // change.
        App.idleUntil { App.lastToast() != "请输入验证码" }
        assertEquals("验证码不正确", App.lastToast())
        assertFalse(login.isFinishing)
        // No token was kept, and the stored token reads as an empty string.
        assertEquals("", MMKVUtil.decodeString("SP_KEY_TOKEN"))
    }

    @Test
    fun registerWithSmsCode() {
        val login = App.startFromSplash() as LoginActivity
        login.click(R.id.register)
        val register = App.next(login) as RegisterActivity
        fun type(id: Int, text: String) = register.findViewById<EditText>(id).setText(text)
        type(R.id.phone, "13800000003")
        register.findViewById<TextView>(R.id.get_code).performClick()
        App.idleUntil { App.server.smsCode("13800000003", "register") != null }
        type(R.id.code, App.server.smsCode("13800000003", "register")!!)
        type(R.id.invite_code, "张三")
        type(R.id.email_et, "110101199001011234")
        register.findViewById<TextView>(R.id.btn).performClick()
        // With everything filled but the agreement box, registration is refused at once with a
        // toast.
        assertEquals("请先阅读并同意《用户协议》和《隐私协议》", App.lastToast())

        register.findViewById<CheckBox>(R.id.check_cb).isChecked = true
        register.findViewById<TextView>(R.id.btn).performClick()
        App.idleUntil { register.isFinishing }
        // Once the box is ticked, the reply comes back and the screen closes with the server's
        // toast.
        assertEquals("注册成功，等待后台审核！", App.lastToast())
    }

    @Test
    fun bindingPhoneChecksItsFields() {
        val bind = Robolectric.buildActivity(BindingPhoneActivity::class.java).setup().get()
        assertEquals("绑定手机号", bind.mTopBar.title.toString())
        bind.findViewById<TextView>(R.id.login).performClick()
        assertEquals("请输入手机号", App.lastToast())
        bind.findViewById<EditText>(R.id.phone).setText("13800000004")
        bind.findViewById<TextView>(R.id.login).performClick()
        assertEquals("请输入验证码", App.lastToast())
        // The refused attempts start no screen.
        assertNull(shadowOf(bind).nextStartedActivity)
    }
}
