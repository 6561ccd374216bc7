package com.brasazo.messages

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.brasazo.android.member.R
import com.brasazo.core.MainActivity
import com.brasazo.core.di.Injector
import com.brasazo.core.di.UiInjector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.startup.credentials.LoginFragment
import com.brasazo.stubs.server.BackendServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.UserCredentials
import java.io.File
import java.net.BindException
import java.nio.file.Paths

/**
 * The replacement backend on the port the app's API URL names (seed stubs/data/backend-seed.json),
 * the seeded member logged in through the app's credentials repo, and WorkManager's test driver.
 */
class MessagesSession : ExternalResource() {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    private var server: BackendServer? = null

    override fun before() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val port = Uri.parse(app.getString(R.string.maven_api_localhost_url)).port
        val until = System.currentTimeMillis() + 180_000 // other test runs on this machine may hold the port
        while (server == null) {
            try {
                server = BackendServer.start(port, Paths.get("stubs/data/backend-seed.json"))
            } catch (e: BindException) {
                if (System.currentTimeMillis() > until) throw e
                Thread.sleep(300)
            }
        }
        val login = LoginFragment().also { injector().inject(it) }
        // JUnit skips after() when before() throws: free the port here then.
        try {
            runBlocking { login.credentialsRepo.login(UserCredentials("alice@example.com", "Sunflower#2024")) }
        } catch (e: Throwable) {
            server?.stop(); throw e
        }
    }

    override fun after() {
        server?.stop()
    }

    fun injector(): UiInjector = Injector.obtainActivityComponent(Robolectric.buildActivity(Activity::class.java).get())

    /** Opens the screen [vector] names from the main screen, as the app navigates; settled. */
    fun open(vector: NavVector): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { it.navigateTo(vector); settle() }

    /** The fragment the activity's navigation shows now. */
    fun screen(activity: FragmentActivity): Fragment? = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments.ifEmpty { listOf(it) } }.lastOrNull { it.isResumed }

    /** Runs every piece of work enqueued (constraints and delays met) until none is left to run. */
    fun runWork() {
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        repeat(6) {
            allWork().filter { it.state == WorkInfo.State.ENQUEUED }.forEach {
                driver.setAllConstraintsMet(it.id); driver.setInitialDelayMet(it.id); driver.setPeriodDelayMet(it.id)
            }
            settle(300)
        }
    }

    fun allWork(): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfos(androidx.work.WorkQuery.fromStates(*WorkInfo.State.values())).get()

    /** A small PNG in the app's temp cache, as a content URI of the app's attachment file provider. */
    fun picture(name: String = "pic.png"): Uri {
        val file = File(app.cacheDir, "temp/$name").apply { parentFile!!.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return FileProvider.getUriForFile(app, app.getString(R.string.attachment_provider_authority), file)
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

    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun find(root: View, text: String): View = views(root).firstOrNull { it is TextView && it.text.toString() == text }
            ?: throw AssertionError("Nothing shows \"$text\" among ${texts(root)}")

        fun views(view: View): List<View> = if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    }
}
