/*
 * Works the account screens through their views against an ApiStub server started once per class:
 * registering with an e-mail link, verifying by code, login checks, forgotten and reset password,
 * changing the password, the hub's account menu and deep-link routing. Mail the server sends is
 * read back from its _outbox endpoint, which supplies the confirm links and six-digit codes. Each
 * test points "api.base.url" at that server first. Accounts persist for the whole run, so every
 * test uses its own e-mail address.
 */
package com.zenvatia.printicularandroid.screen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.google.android.material.textfield.TextInputLayout
import com.zenvatia.apistub.ApiStub
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.changepassword.view.ChangePasswordActivity
import com.zenvatia.printicularandroid.screen.forgotpassword.view.ForgotPasswordActivity
import com.zenvatia.printicularandroid.screen.login.presenter.accountCallback
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity
import com.zenvatia.printicularandroid.screen.profile.view.ProfileActivity
import com.zenvatia.printicularandroid.screen.register.view.RegisterActivity
import com.zenvatia.printicularandroid.screen.registerconfirm.view.RegisterConfirmActivity
import com.zenvatia.printicularandroid.screen.splash.SplashActivity
import com.zenvatia.printicularandroid.screen.verification.view.EmailVerificationActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** The account jobs as a user does them, against the API stand-in; links come from its outbox. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    companion object {
        /**
         * lazy starts the server on first use and shares it across the tests. start(0) takes a
         * free port and returns the base URL, which serves both as api.base.url and as the root
         * for _outbox queries.
         */
        val base: String by lazy { ApiStub.start(0) }
    }

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val accounts get() = UserAccountSdk.getInstance(app)
    /**
     * Reads the account SDK's own preferences file directly, to see the reset token the app stores
     * and later removes.
     */
    private val resetToken get() = app.getSharedPreferences("com.galvaren.printyum.useraccount", Context.MODE_PRIVATE).getString("ResetToken", null)

    @Before
    fun standIn() {
        // Set before every test because other test classes set or clear the same property.
        System.setProperty("api.base.url", base)
    }

    /**
     * Parses the server's JSON array of mails for that address into a list of objects, keeping the
     * array order.
     */
    private fun mails(email: String): List<JSONObject> = JSONArray(URL("${base}_outbox?email=$email").readText()).let { a -> (0 until a.length()).map(a::getJSONObject) }
    /**
     * Takes the last mail in the array that has a link; last throws if there is none.
     */
    private fun link(email: String) = mails(email).last { !it.isNull("link") }.getString("link")
    /**
     * Code mails are the ones with a null link. The first run of six digits in the body is the
     * code, and !! fails the test if there is none.
     */
    private fun code(email: String) = Regex("\\d{6}").find(mails(email).last { it.isNull("link") }.getString("body"))!!.value

    /**
     * setup() takes the activity through create, start and resume, so its views exist before they
     * are typed into or clicked.
     */
    private fun <A : Activity> start(cls: Class<A>, intent: Intent? = null): ActivityController<A> = Robolectric.buildActivity(cls, intent).setup()
    private fun <A : Activity> open(cls: Class<A>, intent: Intent? = null): A = start(cls, intent).get()

    /** Opens the link as the system does: the launcher routes it to its screen. */
    @Suppress("UNCHECKED_CAST")
    private fun follow(link: String): ActivityController<Activity> {
        // SplashActivity is launched with a VIEW intent for the link and starts the screen it
        // routes to. That started intent is then used to build the target activity, so its extras
        // arrive as they would on a device.
        val routed = shadowOf(open(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))).nextStartedActivity
        return start(Class.forName(routed.component!!.className) as Class<Activity>, routed)
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()
    /**
     * Returns null when the latest dialog is not a MaterialDialog or has no content text, so a
     * wait on it simply keeps checking.
     */
    private fun dialogText() = (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text?.toString()

    private fun <T> call(request: (PrinticularCallback<T>) -> Unit): Boolean {
        var ok: Boolean? = null
        // Goes through the app's own accountCallback, so success and failure are judged the same
        // way the screens judge them. ok stays null until one of the two lambdas runs.
        request(accountCallback({ ok = true }, { ok = false }))
        waitFor { ok != null }
        return ok!!
    }

    private fun registered(email: String, password: String) {
        assertTrue(call<String> { accounts.register(email, password, null, null, it) })
        // The token is taken from the confirm link mailed at registration. After this, the tests
        // treat the account as existing and the user as logged in.
        assertTrue(call<String> { accounts.confirmRegistration(email, Uri.parse(link(email)).getQueryParameter("token"), null, it) })
    }

    private fun logIn(email: String, password: String): Activity {
        val login = open(LoginActivity::class.java)
        login.type(R.id.edit_text_login_email, email)
        login.type(R.id.edit_text_login_password, password)
        // The click starts an asynchronous login, so callers wait on the returned activity.
        login.click(R.id.button_login)
        return login
    }

    @Test
    fun registerOpenTheLinkSetAPasswordAndLandOnTheProfile() {
        val register = open(RegisterActivity::class.java)
        // An address without a top-level domain is refused in the field's error, before any
        // request is made.
        register.type(R.id.edit_text_email, "ann@example")
        register.click(R.id.button_send)
        assertEquals(register.getString(R.string.incorrect_email_format), register.error(R.id.layout_email))
        register.type(R.id.edit_text_email, "ann@example.com")
        register.click(R.id.button_send)
        waitFor { register.opened(EmailVerificationActivity::class.java) }

        val confirm = follow(link("ann@example.com")).get()
        assertTrue(confirm is RegisterConfirmActivity)
        // The confirm screen must fill in the e-mail address from the link's parameters.
        assertEquals("ann@example.com", confirm.findViewById<EditText>(R.id.edit_text_register_email).text.toString())
        confirm.type(R.id.edit_text_register_password, "secret1")
        confirm.type(R.id.edit_text_register_password_confirm, "secret2")
        confirm.click(R.id.button_register)
        // The mismatch is shown in a dialog, and the second attempt succeeds only once both fields
        // agree.
        waitFor { dialogText() == confirm.getString(R.string.passwords_do_not_match) }
        confirm.type(R.id.edit_text_register_password_confirm, "secret1")
        confirm.click(R.id.button_register)
        waitFor { confirm.opened(ProfileActivity::class.java) }
        assertTrue(accounts.isLoggedIn)
        accounts.logout()
        // logIn runs inside waitFor, so each check opens a fresh login screen and submits again
        // until one reaches the profile.
        waitFor { logIn("ann@example.com", "secret1").opened(ProfileActivity::class.java) }
    }

    @Test
    fun verifyByCodeRefusesAWrongCodeAndAPastedCodeFillsTheBoxes() {
        val register = open(RegisterActivity::class.java)
        register.type(R.id.edit_text_email, "bo@example.com")
        register.click(R.id.button_send)
        waitFor { register.opened(EmailVerificationActivity::class.java) }
        val verify = open(EmailVerificationActivity::class.java, shadowOf(register).nextStartedActivity)
        val code = code("bo@example.com")
        val boxes = listOf(R.id.edit_text_code1, R.id.edit_text_code2, R.id.edit_text_code3, R.id.edit_text_code4, R.id.edit_text_code5, R.id.edit_text_code6)

        // This picks a code sure to be wrong: "000000", or "111111" when the real code happens to
        // be "000000".
        verify.type(R.id.edit_text_code1, if (code == "000000") "111111" else "000000")
        verify.click(R.id.button_next)
        waitFor { dialogText() == "The verification code is wrong or has expired" }
        assertFalse(accounts.isLoggedIn)

        verify.type(R.id.edit_text_code1, "")
        verify.type(R.id.edit_text_code1, code)
        // Entering all six digits in the first box must spread them one per box, as a paste would;
        // the boxes are compared digit by digit.
        assertEquals(code.map { it.toString() }, boxes.map { verify.findViewById<EditText>(it).text.toString() })
        verify.click(R.id.button_next)
        waitFor { verify.opened(ProfileActivity::class.java) }
        assertTrue(accounts.isLoggedIn)
    }

    @Test
    fun logOutThenLogInRefusingABadEmailABlankAndAWrongPassword() {
        registered("cy@example.com", "secret1")
        val profile = open(ProfileActivity::class.java)
        profile.click(R.id.button_log_out)
        assertFalse(accounts.isLoggedIn)
        assertTrue(profile.opened(LoginActivity::class.java))

        // The e-mail format is checked first. Next a password of only a space counts as blank, and
        // the e-mail error must be gone once the address is valid.
        val login = logIn("cy@example", "secret1")
        waitFor { login.error(R.id.layout_login_email) == login.getString(R.string.incorrect_email_format) }
        login.type(R.id.edit_text_login_email, "cy@example.com")
        login.type(R.id.edit_text_login_password, " ")
        login.click(R.id.button_login)
        waitFor { login.error(R.id.layout_login_password) == login.getString(R.string.password_is_blank) }
        assertNull(login.error(R.id.layout_login_email))
        login.type(R.id.edit_text_login_password, "wrong-1")
        login.click(R.id.button_login)
        // A wrong password is refused by the server and its message is shown in a dialog; the user
        // stays logged out.
        waitFor { dialogText() == "The e-mail address or password is wrong" }
        assertFalse(accounts.isLoggedIn)
        login.type(R.id.edit_text_login_password, "secret1")
        login.click(R.id.button_login)
        waitFor { login.opened(ProfileActivity::class.java) }
        assertTrue(accounts.isLoggedIn)
    }

    @Test
    fun forgotPasswordOpenTheResetLinkSetANewPasswordAndLogInWithIt() {
        registered("di@example.com", "secret1")
        val login = open(LoginActivity::class.java)
        login.click(R.id.text_view_forget_password)
        assertTrue(login.opened(ForgotPasswordActivity::class.java))
        val forgot = open(ForgotPasswordActivity::class.java)
        forgot.type(R.id.edit_text_email, "di@example.com")
        forgot.click(R.id.button_send)
        // The forgot screen finishes itself once the request succeeds, and it shows a toast naming
        // the address.
        waitFor { forgot.isFinishing }
        assertEquals(forgot.getString(R.string.reset_link_sent_to, "di@example.com"), ShadowToast.getTextOfLatestToast())

        val link = link("di@example.com")
        val reset = follow(link)
        // Following the reset link stores its token in the account preferences. Pausing the reset
        // screen after the reset succeeds removes it again (checked after pause()).
        assertEquals(Uri.parse(link).getQueryParameter("token"), resetToken)
        reset.get().type(R.id.edit_text_reset_password, "newpass1")
        reset.get().type(R.id.edit_text_reset_password_confirm, "newpass1")
        reset.get().click(R.id.button_reset)
        // A successful reset goes to the hub, not the profile, and leaves the user logged out.
        waitFor { reset.get().opened(AddPhotosActivity::class.java) }
        assertFalse(accounts.isLoggedIn)
        // pause() runs through the controller that built the screen, so its onPause runs as it
        // would on a device.
        reset.pause()
        assertNull(resetToken)

        waitFor { logIn("di@example.com", "newpass1").opened(ProfileActivity::class.java) }
    }

    @Test
    fun changePasswordWhileLoggedInRefusesAMismatch() {
        registered("ed@example.com", "secret1")
        val profile = open(ProfileActivity::class.java)
        profile.click(R.id.button_change_password)
        assertTrue(profile.opened(ChangePasswordActivity::class.java))
        val change = open(ChangePasswordActivity::class.java)
        change.type(R.id.edit_text_reset_password, "secret2")
        change.type(R.id.edit_text_reset_password_confirm, "secret3")
        change.click(R.id.button_change_password)
        waitFor { dialogText() == change.getString(R.string.passwords_do_not_match) }
        change.type(R.id.edit_text_reset_password_confirm, "secret2")
        change.click(R.id.button_change_password)
        waitFor { change.isFinishing }
        accounts.logout()
        // call turns a refused login into false rather than throwing, so the old password can be
        // checked as refused.
        assertFalse(call<String> { accounts.login("ed@example.com", "secret1", it) })
        assertTrue(call<String> { accounts.login("ed@example.com", "secret2", it) })
    }

    @Test
    fun theHubMenuOpensTheProfileWhichSendsALoggedOutUserToLogIn() {
        startApp(base)
        val hub = open(AddPhotosActivity::class.java)
        assertTrue(shadowOf(hub).clickMenuItem(R.id.action_account))
        assertTrue(hub.opened(ProfileActivity::class.java))
        val profile = open(ProfileActivity::class.java)
        // A profile opened while logged out finishes itself at once and starts the login screen.
        assertTrue(profile.isFinishing)
        assertTrue(profile.opened(LoginActivity::class.java))
    }

    @Test
    fun linksRouteToTheirScreensWithTheirParameters() {
        val confirm = follow("printicular://register-confirm?email_address=fa%40example.com&token=t2").get().intent
        assertEquals(RegisterConfirmActivity::class.java.name, confirm.component?.className)
        // The %40 in the link's query arrives decoded as "@" in the extra.
        assertEquals("fa@example.com", confirm.getStringExtra(RegisterConfirmActivity.EMAIL))
        assertEquals("t2", confirm.getStringExtra(RegisterConfirmActivity.TOKEN))
        assertTrue(follow("printicular://login").get() is LoginActivity)
        val unknown = open(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("printicular://elsewhere")))
        // A link with an unknown host opens neither of the account screens.
        assertFalse(unknown.opened(RegisterConfirmActivity::class.java) || unknown.opened(LoginActivity::class.java))
    }
}
