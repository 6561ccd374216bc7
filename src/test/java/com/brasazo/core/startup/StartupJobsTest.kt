package com.brasazo.core.startup

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.stubs.server.BackendServer
import java.nio.file.Paths
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The program's start, from the manifest's launcher, against the replacement backend on this machine. */
@RunWith(RobolectricTestRunner::class)
class StartupJobsTest {

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = BackendServer.start(System.getProperty("backend.port")?.toInt() ?: 0, Paths.get("stubs/data/backend-seed.json"))
            System.setProperty("backend.port", server.port().toString())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    @Test
    fun launcherPassesTheDeviceCheckToTheWelcomeScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        assertEquals(StartupActivity::class.java.name, app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name)

        val activity = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (activity.findViewById<View>(R.id.logInButton) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertNotNull("welcome screen's log-in button", activity.findViewById<View>(R.id.logInButton))
    }
}
