/*
 * Drives the app from launch through login, two-step verification, sign-up, onboarding, password
 * reset, deep links, version and device checks, and logout. Each test runs against a replacement
 * backend started for that test. Steps are text commands performed in order by ScriptRun, and
 * checks read its current activity and its screen text, which lists visible texts between bar
 * separators. Each test starts its backend first, and the After method stops it.
 */
package com.brasazo.core.startup

import android.app.Application
import android.os.Build
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.core.MainActivity
import com.brasazo.core.ScriptRun
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.startup.credentials.reset.PasswordResetActivity
import com.brasazo.messages.channels.MessageChannelsFragment
import com.brasazo.core.startup.credentials.change.ChangePasswordActivity
import com.brasazo.stubs.server.BackendServer
import com.brasazo.utility.widgets.SimpleBottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPackageManager
import org.robolectric.util.ReflectionHelpers
import java.net.URL

/**
 * The program's start, from the manifest's launcher, driven as the start command drives it,
 * against the replacement backend on this machine (the port the build reserves, backend.port).
 */
@RunWith(RobolectricTestRunner::class)
class StartupJobsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Holds the running backend so that stopServer can stop it after each test.
     */
    private var server: BackendServer? = null
    private val run = ScriptRun()

    /**
     * Starts a backend whose seed data can be changed by the edit function first, and records it
     * for stopping.
     */
    private fun backend(edit: (JsonObject) -> Unit = {}) = MemberSession.startBackend(app, edit).also { server = it }

    @After
    fun stopServer() {
        server?.stop()
    }

    /**
     * Performs each command in the order given.
     */
    private fun steps(vararg steps: String) = steps.forEach { run.perform(it) }

    /**
     * Opens the login form, fills it, submits it and waits 2000 ms for the answer.
     */
    private fun logIn(email: String, password: String) =
        steps("tap #logInButton", "type #usernameInput $email", "type #passwordInput $password", "tap #loginButton", "wait 2000")

    private fun assertOnMainScreenWithItsTabs() {
        assertTrue("on ${run.current()}: ${run.screen()}", run.current() is MainActivity)
        val tabs = run.current().findViewById<SimpleBottomNavigationView>(R.id.bottomNavigation)
        // Requires more than one tab, and each tab's title must appear on screen as its own
        // bar-separated text.
        assertTrue("the bottom tabs, each with its label: ${run.screen()}", tabs.menu.size() > 1 && (0 until tabs.menu.size()).all { run.screen().contains("| ${tabs.menu.getItem(it).title}") })
    }

    @Test
    fun aMemberLogsInAcceptsTheNewTermsAndReachesTheMainScreenWithItsTabs() {
        backend()
        run.launch()
        logIn("alice@example.com", "Sunflower#2024")
        // After this login the member is shown the terms to accept before the main screen.
        assertTrue(run.screen(), run.screen().contains("Terms of Use"))
        // The terms' link opens its page on the running backend.
        val terms = run.current().findViewById<TextView>(R.id.termsText)
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).first().onClick(terms)
        steps("wait 2000")
        // The one WebView on screen loaded the terms page from the running backend's own port.
        assertEquals("http://localhost:${server!!.port()}/terms", shadowOf(webViews(run.current().window.decorView).single()).lastLoadedUrl)
        // Back leaves the terms page; accepting then leads to the main screen.
        steps("back", "wait 1000", "tap #acceptButton", "wait 2000")
        assertOnMainScreenWithItsTabs()
    }

    @Test
    fun aMemberWithTwoStepLoginGetsInOnlyWithTheTextedCode() {
        val server = backend()
        run.launch()
        logIn("bruno@example.com", "Harbor!Lights77")
        // A wrong code keeps the member on the startup screen.
        steps("type #codeInput 000000", "tap #verifyButton", "wait 1500")
        assertTrue("a wrong code keeps the member out: ${run.screen()}", run.current() is StartupActivity)
        // The right code is whatever the backend last texted to the member's phone number.
        steps("type #codeInput ${server.lastSmsCode("+1 212 555 0142")}", "tap #verifyButton", "wait 2000")
        assertOnMainScreenWithItsTabs()
    }

    @Test
    fun aNewMemberSignsUp() {
        backend()
        run.launch()
        steps("tap #signUpButton", "type #firstNameEditView Erin", "type #lastNameEditView Park",
            "type #emailEditView erin@example.com", "type #passwordEditView Lantern#Field42",
            "tap No")
        val (yes, no) = listOf(R.id.yesButton, R.id.noButton).map { run.current().findViewById<Button>(it) }
        // Besides being selected, No must be drawn in a different text color from Yes.
        assertTrue("the chosen No looks chosen", no.isSelected && no.currentTextColor != yes.currentTextColor)
        steps("tap #termsAcceptanceCheckbox", "tap #createButton", "wait 2000")
        // After the account is created, the screen that asks for a state is shown.
        assertTrue("the new member is asked for a state: ${run.screen()}", run.screen().contains("California"))
        steps("tap Save", "wait 2000")
        assertOnMainScreenWithItsTabs()
    }

    @Test
    fun aSignUpLinkOpensItsPageOnTheRunningBackendAndBackReturnsToTheFilledForm() {
        backend()
        run.launch()
        steps("tap #signUpButton", "type #firstNameEditView Erin", "type #emailEditView erin@example.com", "tap Terms of Use", "wait 1000")
        // The terms link leaves the app with an intent whose data is the backend's terms URL.
        assertEquals("http://localhost:${server!!.port()}/terms", run.outside()?.dataString)
        steps("back")
        // Back clears the outside intent and shows the form as it was filled, with the empty last
        // name showing its hint.
        assertTrue(run.screen(), run.outside() == null && run.screen().contains("| Erin | Last name | erin@example.com |"))
    }

    @Test
    fun aNewMemberWhoseCareIsThroughTheirEmployerFinishesTheWebOnboardingIntoTheDashboard() {
        backend()
        run.launch()
        steps("tap #signUpButton", "type #firstNameEditView Erin", "type #lastNameEditView Park",
            "type #emailEditView erin@example.com", "type #passwordEditView Lantern#Field42",
            "tap Yes", "tap #termsAcceptanceCheckbox", "tap #createButton", "wait 2000", "tap Save", "wait 2000")
        // With Yes chosen, the flow ends on a single web page at the enterprise onboarding path.
        val page = webViews(run.current().window.decorView).single()
        val url = shadowOf(page).lastLoadedUrl
        assertTrue(url, url.endsWith("onboarding/enterprise"))
        // The page's button hands the app's bridge the message its script names, as it does in a browser.
        val literal = Regex("postMessage\\((.*?)\\);").find(URL(url).readText())!!.groupValues[1].replace("&quot;", "\"").replace("&amp;", "&")
        val bridge = shadowOf(page).getJavascriptInterface("AppBridge")!!
        // The literal is a JSON string, so parsing it gives the message text that the bridge
        // method is then called with by reflection.
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, JsonParser.parseString(literal).asString)
        steps("wait 3000")
        assertOnMainScreenWithItsTabs()
    }

    /**
     * Collects every WebView under the view, depth first.
     */
    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aForgottenPasswordSendsTheResetLinkForAnAddressAndAsksForOneWhenEmpty() {
        backend()
        run.launch()
        steps("tap #logInButton", "tap Forgot your password?", "wait 1500")
        // Submitting the empty field from the keyboard shows the prompt for a valid address
        // instead of sending anything.
        run.current().findViewById<EditText>(R.id.resetEmail).onEditorAction(EditorInfo.IME_ACTION_GO)
        steps("wait 500")
        assertTrue(run.screen(), run.screen().contains("| " + app.getString(R.string.prompt_enter_valid_email)))
        steps("type #resetEmail alice@example.com", "tap #mainSubmit", "wait 2000")
        assertTrue(run.screen(), run.current() is PasswordResetActivity && run.screen().startsWith(" | If alice@example.com has an account"))
    }

    @Test
    fun aLinkOpenedWhileLoggedOutAsksForTheLogInThenOpensItsScreen() {
        backend()
        // The link is opened before any login, so the startup screen comes first.
        steps("open maven://app/messages", "wait 2000")
        assertTrue(run.screen(), run.current() is StartupActivity)
        logIn("alice@example.com", "Sunflower#2024")
        steps("tap #acceptButton", "wait 3000")
        // After login the app carries on to the screen the link named.
        assertTrue("${run.current()}", run.current() is MainActivity && MemberSession.navScreen(run.current()) is MessageChannelsFragment)
    }

    @Test
    fun anAppOlderThanTheServersMinimumVersionIsStoppedAtTheDeviceCheck() {
        // The seeded minimum app version is raised far above this build's version, so launch stops
        // at the update prompt with no login option.
        backend { it.getAsJsonObject("metadata").getAsJsonObject("platform_data").getAsJsonObject("android").addProperty("version", "99999999") }
        run.launch()
        assertTrue(run.screen(), run.screen().contains("| " + app.getString(R.string.button_label_update_app)) && !run.screen().contains("| Log in"))
    }

    @Test
    fun aStoreInstalledAppOnADeviceWithoutAScreenLockAdvisesAPinAndGoesOnWithoutOne() {
        backend()
        // Release-signed build tags plus the installer set below make the app look installed from
        // the store.
        ReflectionHelpers.setStaticField(Build::class.java, "TAGS", "release-keys")
        // Robolectric 4.18 keeps installer names in this map (its setter is gone).
        ReflectionHelpers.getStaticField<MutableMap<String, String>>(ShadowPackageManager::class.java, "packageInstallerMap")[app.packageName] = "com.android.vending"
        run.launch()
        assertTrue(run.screen(), run.screen().contains("| " + app.getString(R.string.title_advise_pin)))
        // Declining the advice moves on to the login screen without a PIN.
        steps("tap Not now", "wait 1500")
        assertTrue(run.screen(), run.screen().contains("| Log in"))
    }

    @Test
    fun loggingOutFromTheMeTabReturnsToTheLogInScreen() {
        backend()
        run.launch()
        logIn("alice@example.com", "Sunflower#2024")
        // Logs in, accepts the terms, then logs out from the Me tab.
        steps("tap #acceptButton", "wait 2000", "tap Me", "wait 1500", "tap Log out", "wait 2000")
        assertTrue("${run.current()} ${run.screen()}", run.current() is StartupActivity && run.screen().contains("| Log in"))
    }

    /** Change password, done, returns to Account settings, which the system resumes, so it opens Change password again. */
    @Test
    fun aFinishedScreenReturnsToTheResumedOneBeneath() {
        backend()
        run.launch()
        logIn("alice@example.com", "Sunflower#2024")
        // Change password is opened and then left with back.
        steps("tap #acceptButton", "wait 2000", "tap Me", "wait 1500", "tap Account settings", "wait 1500", "tap Change password", "back")
        assertTrue(run.screen(), run.current() is MainActivity)
        steps("tap Change password")
        assertTrue(run.screen(), run.current() is ChangePasswordActivity)
    }
}
