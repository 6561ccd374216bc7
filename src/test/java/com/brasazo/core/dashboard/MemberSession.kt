package com.brasazo.core.dashboard

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.core.Device
import com.brasazo.core.MainActivity
import com.brasazo.core.di.Injector
import com.brasazo.core.di.UiInjector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.startup.credentials.LoginFragment
import com.brasazo.stubs.server.BackendServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.UserCredentials
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Test rig for the member's screens: the replacement backend on this machine, on the port the app's
 * API URL setting names, seeded from stubs/data/backend-seed.json as [editSeed] changes it, and the
 * seeded member logged in through the app's own credentials repo, with Android's part played as a device
 * plays it ([Device], as the start does).
 */
class MemberSession(private val editSeed: (JsonObject) -> Unit = {}) : ExternalResource() {
    private var email = EMAIL
    private var password = PASSWORD

    /** Another seeded member's session. */
    constructor(email: String, password: String) : this() {
        this.email = email
        this.password = password
    }

    val app: Application get() = ApplicationProvider.getApplicationContext()
    private var server: BackendServer? = null

    override fun before() {
        Device.start(app)
        server = startBackend(app, editSeed)
        login(email, password)
    }

    /** Logs the seeded member [email] in through the app's own credentials repo, in place of the one logged in now. */
    fun login(email: String, password: String) {
        val login = LoginFragment().also { injector().inject(it) }
        runBlocking { login.credentialsRepo.login(UserCredentials(email, password)) }
    }

    override fun after() {
        server?.stop()
    }

    /** Runs [block] with the backend up and the member logged in, for a test that seeds its own backend. */
    fun <T> use(block: (MemberSession) -> T): T {
        before()
        try {
            return block(this)
        } finally {
            after()
        }
    }

    /** The replacement backend, e.g. for the code it texted. */
    val backend: BackendServer get() = server!!

    /**
     * The self-describing events the backend's analytics collector received, as the tracker sent them
     * (the data under its schema). The server offers no read path, so its state is read in place.
     */
    fun collectedEvents(): List<JsonObject> {
        val state = backendState()
        val events = state.javaClass.getDeclaredMethod("array", String::class.java).apply { isAccessible = true }.invoke(state, "collected_events") as JsonArray
        return events.toList().mapNotNull { it.asJsonObject["payload"].asJsonObject["ue_pr"]?.asString }
            .map { JsonParser.parseString(it).asJsonObject["data"].asJsonObject["data"].asJsonObject }
    }

    private fun backendState(): Any {
        val api = BackendServer::class.java.getDeclaredField("api").apply { isAccessible = true }.get(backend)
        return api.javaClass.getDeclaredField("s").apply { isAccessible = true }.get(api)
    }

    /** The backend's state object [name] (e.g. "parenting"), read in place as [collectedEvents] reads its events. */
    fun backendObject(name: String): JsonObject {
        val state = backendState()
        return state.javaClass.getDeclaredMethod("object", String::class.java).apply { isAccessible = true }.invoke(state, name) as JsonObject
    }

    /** The backend's state collection [name] (e.g. "users"), read in place as [backendObject] reads its objects. */
    fun backendArray(name: String): JsonArray {
        val state = backendState()
        return state.javaClass.getDeclaredMethod("array", String::class.java).apply { isAccessible = true }.invoke(state, name) as JsonArray
    }

    /** Runs [block] while the backend holds the requests it gets (as a slow network does), answering them after. */
    fun <T> whileBackendHolds(block: () -> T): T = synchronized(backendState()) { block() }

    /** A UiInjector of the app's component, as an activity gets one. */
    fun injector(): UiInjector = Injector.obtainActivityComponent(Robolectric.buildActivity(Activity::class.java).get())

    /** Opens the screen [vector] names from the main screen, as the app navigates, once its data has arrived. */
    fun open(vector: NavVector): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.navigateTo(vector)
        return follow(main)
    }

    /** The activity that [from] started last (built and shown), else [from]; settled. */
    fun follow(from: Activity): Activity {
        settle()
        val next = shadowOf(app).nextStartedActivity ?: return from
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, next).setup().get().also { settle() }
    }

    /** Runs [block] on the main thread as the screens do, idling the main looper until it ends. */
    fun <T> await(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.Main) { block() }
        val end = System.currentTimeMillis() + 20_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return runBlocking { job.await() }
    }

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** Runs the main looper for a while, as network answers arrive on other threads. */
    fun settle(millis: Long = 2500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /**
         * The replacement backend on the port the app's API URLs name (the setting backend.port, which the
         * build reserves, else the resource's), seeded from stubs/data/backend-seed.json as [editSeed] changes it.
         */
        fun startBackend(app: Application, editSeed: (JsonObject) -> Unit = {}): BackendServer {
            val seed = JsonParser.parseString(Files.readString(Paths.get("stubs/data/backend-seed.json"))).asJsonObject
            editSeed(seed)
            val file = Files.createTempFile("backend-seed", ".json")
            Files.writeString(file, seed.toString())
            return BackendServer.start(System.getProperty("backend.port")?.toInt() ?: Uri.parse(app.getString(R.string.maven_api_localhost_url)).port, file)
        }

        const val EMAIL = "alice@example.com"
        const val PASSWORD = "Sunflower#2024"

        /** The destination [activity]'s nav graph shows now (its own child fragments aside). */
        fun navScreen(activity: Activity): Fragment? = (activity as FragmentActivity).supportFragmentManager
            .findFragmentById(R.id.contentsFrame)?.childFragmentManager?.primaryNavigationFragment

        /** The texts shown on the activity's screen, in order. */
        fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** The screen [activity] shows now: its deepest resumed fragment with a view. */
        fun screen(activity: Activity): androidx.fragment.app.Fragment? {
            fun all(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
            return all((activity as androidx.fragment.app.FragmentActivity).supportFragmentManager)
                .lastOrNull { it.isResumed && it.view != null && it !is androidx.navigation.fragment.NavHostFragment }
        }

        /** The visible view showing [text]; fails the test when none does. */
        fun find(root: View, text: String): View = views(root).firstOrNull { it is TextView && it.text.toString() == text }
            ?: throw AssertionError("Nothing shows \"$text\" among ${texts(root)}")

        private fun views(view: View): List<View> = if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        /** An appointment of the seeded member with product 3001 (OB-GYN), starting [start]. */
        fun appointment(id: Long, start: Instant, cancelled: Boolean = false) = JsonObject().apply {
            addProperty("id", id)
            addProperty("_member_id", 1001)
            addProperty("_product_id", 3001)
            addProperty("scheduled_start", apiTime(start))
            addProperty("scheduled_end", apiTime(start.plusSeconds(1200)))
            addProperty("privacy", "basic")
            addProperty("appointment_type", "video")
            if (cancelled) addProperty("cancelled_at", apiTime(start.minusSeconds(86400)))
        }

        private fun apiTime(t: Instant) = t.truncatedTo(ChronoUnit.SECONDS).toString().removeSuffix("Z")
    }
}
