package com.brasazo.core.ui

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.core.MainActivity
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.stubs.server.BackendServer
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.UserCredentials
import java.net.BindException
import java.nio.file.Files
import java.nio.file.Paths
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * What the me/account/health job tests share: the replacement backend at the port of the app's own
 * API URL, seeded from stubs/data/backend-seed.json as [editSeed] changes it; the seeded member signed in through the app's
 * credentials repo; MainActivity shown on a NavVector; and the main looper run while answers arrive.
 */
class MeSession(private val editSeed: (JsonObject) -> Unit = {}) : AutoCloseable {
    val app: Application = ApplicationProvider.getApplicationContext()
    val server: BackendServer = startServer()
    val activity: MainActivity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    val component get() = Injector.obtainActivityComponent(Robolectric.buildActivity(Activity::class.java).create().get())

    private fun startServer(): BackendServer {
        val seed = Files.createTempFile("backend-seed", ".json").also { it.toFile().deleteOnExit() }
        Files.writeString(seed, JsonParser.parseString(Files.readString(Paths.get("stubs/data/backend-seed.json"))).asJsonObject.also(editSeed).toString())
        val port = Uri.parse(app.getString(R.string.maven_api_localhost_url)).port
        // Other builds on this machine may hold the port for a while.
        val end = System.currentTimeMillis() + 180_000
        while (true) {
            try {
                return BackendServer.start(port, seed)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(300)
            }
        }
    }

    fun signIn(email: String = "alice@example.com", password: String = "Sunflower#2024") = apply {
        await { component.credentialsRepository.login(UserCredentials(email, password)) }
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun <T> await(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        waitFor("the call to finish") { job.isCompleted }
        return runBlocking { job.await() }
    }

    fun open(vector: NavVector) = apply { activity.navigateTo(vector); idle() }

    /** The activity [from] started last, built and shown. */
    fun follow(from: Activity = activity): Activity {
        idle()
        val next = shadowOf(app).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get().also { idle() }
    }

    /** Runs the main looper until [done] holds; fails after [seconds]. */
    fun waitFor(what: String, seconds: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching(done).getOrDefault(false)) return
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what; screen ${screen()?.javaClass?.simpleName} shows ${texts(activity.window.decorView)}")
            Thread.sleep(25)
        }
    }

    fun idle(millis: Long = 500) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        } while (System.currentTimeMillis() < end)
    }

    /** The screen shown now: the deepest fragment with a view. */
    fun screen(): Fragment? = activity.supportFragmentManager.allFragments().lastOrNull { it.isResumed && it.view != null && it !is androidx.navigation.fragment.NavHostFragment }

    fun <T : View> find(id: Int): T = (dialogRoot() ?: activity.window.decorView).findViewById<T>(id) ?: throw AssertionError("no view ${app.resources.getResourceEntryName(id)}")

    private fun dialogRoot(): View? = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    override fun close() {
        server.stop()
    }

    companion object {
        fun FragmentManager.allFragments(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.allFragments() }

        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        fun texts(view: View): List<String> = if (view.visibility != View.VISIBLE) emptyList()
        else ((view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }?.let { listOf(it) } ?: emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())
    }
}
