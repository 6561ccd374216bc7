package com.brasazo.booking

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.booking.common.models.AppointmentSlot
import com.brasazo.booking.find.GetCareFragment
import com.brasazo.core.MainActivity
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.booking.getAvailableSlotsCompat
import com.brasazo.joint.model.ids.PractitionerId
import org.threeten.bp.LocalDate
import com.brasazo.core.di.Injector
import com.brasazo.core.di.UiInjector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.startup.credentials.LoginFragment
import com.brasazo.stubs.server.BackendServer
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
import java.net.BindException
import java.nio.file.Files
import java.nio.file.Paths

/**
 * The replacement backend on the port the app's API URL names, seeded from stubs/data/backend-seed.json
 * as [editSeed] changes it, with the seeded member logged in through the app's own credentials repo.
 */
class BookingSession(private val editSeed: (JsonObject) -> Unit = {}) : ExternalResource() {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    private var server: BackendServer? = null

    public override fun before() {
        val seed = JsonParser.parseString(Files.readString(Paths.get("stubs/data/backend-seed.json"))).asJsonObject
        editSeed(seed)
        val file = Files.createTempFile("backend-seed", ".json")
        Files.writeString(file, seed.toString())
        val port = Uri.parse(app.getString(R.string.maven_api_localhost_url)).port
        // Other test runs on this machine may hold the port for a while.
        val until = System.currentTimeMillis() + 180_000
        while (server == null) {
            try {
                server = BackendServer.start(port, file)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > until) throw e
                Thread.sleep(300)
            }
        }
        try {
            val login = LoginFragment().also { injector().inject(it) }
            await { login.credentialsRepo.login(UserCredentials("alice@example.com", "Sunflower#2024")) }
        } catch (e: Throwable) {
            // JUnit skips after() when before() fails: free the port for the next test.
            after()
            throw e
        }
    }

    public override fun after() {
        server?.stop()
        server = null
    }

    /** A UiInjector of the app's component, as an activity gets one. */
    fun injector(): UiInjector = Injector.obtainActivityComponent(Robolectric.buildActivity(Activity::class.java).get())

    /** The app's booking repo, as its screens get it injected. */
    val bookingRepo: BookingRepo get() = GetCareFragment().also { injector().inject(it) }.bookingRepo

    /** The first open time of [practitioner]'s default product tomorrow, as the repo hands it out. */
    fun openSlot(practitioner: PractitionerId): AppointmentSlot = await {
        bookingRepo.getAvailableSlotsCompat(bookingRepo.getDefaultProductId(practitioner)!!, LocalDate.now().plusDays(1)).first()
    }

    /** The main screen, showing the screen [vector] names once its data has arrived. */
    fun open(vector: NavVector): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { it.navigateTo(vector); settle() }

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
        return runBlocking { job.await() }
    }

    /** Runs the main looper for a while, as network answers arrive on other threads. */
    fun settle(millis: Long = 2500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** Taps the visible view showing [text] (or its clickable parent) and lets the answer arrive. */
    fun tap(root: View, text: String) {
        var view = find(root, text)
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        settle()
    }

    companion object {
        /** The texts shown under [view], in order. */
        fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

        fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

        fun find(root: View, text: String): View = views(root).firstOrNull { it is TextView && it.text.toString() == text }
            ?: throw AssertionError("Nothing shows \"$text\" among ${texts(root)}")

        fun views(view: View): List<View> = if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        /** An appointment of the seeded member with Dana Reyes' product, starting [daysAhead] days from now. */
        fun appointment(id: Long, daysAhead: Long, cancelled: Boolean = false) = JsonObject().apply {
            val start = java.time.Instant.now().plus(daysAhead, java.time.temporal.ChronoUnit.DAYS).truncatedTo(java.time.temporal.ChronoUnit.SECONDS)
            addProperty("id", id)
            addProperty("_member_id", 1001)
            addProperty("_product_id", 3001)
            addProperty("scheduled_start", start.toString().removeSuffix("Z"))
            addProperty("scheduled_end", start.plusSeconds(1200).toString().removeSuffix("Z"))
            addProperty("privacy", "basic")
            addProperty("appointment_type", "video")
            if (cancelled) addProperty("cancelled_at", start.minusSeconds(86400).toString().removeSuffix("Z"))
        }
    }
}
