package com.brasazo.messages

import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.MemberSession
import java.io.File

/*
 * What the messages tests add to MemberSession: WorkManager's test driver (Robolectric makes a new
 * application each test, while the app's own WorkManager stays bound to the first one), the work it
 * runs, a picture to attach, and the screen a navigation shows.
 */

/**
 * Puts WorkManager under the test driver for this test's application, and has the file provider
 * read its roots from this test's data directory (it keeps the first test's in a static cache).
 */
fun MemberSession.driveWork() {
    WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** Runs the enqueued work (constraints and delays met) until every piece has finished. */
fun MemberSession.runWork() {
    val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
    waitFor("the work to finish") {
        val open = allWork().filter { !it.state.isFinished }
        open.filter { it.state == WorkInfo.State.ENQUEUED }.forEach { driver.setAllConstraintsMet(it.id); driver.setInitialDelayMet(it.id) }
        open.isEmpty()
    }
}

fun MemberSession.allWork(): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(*WorkInfo.State.values())).get()

/** A small PNG in the app's temp cache, as a content URI of the app's attachment file provider. */
fun MemberSession.picture(name: String = "pic.png"): Uri {
    val file = File(app.cacheDir, "temp/$name").apply { parentFile!!.mkdirs() }
    file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    return FileProvider.getUriForFile(app, app.getString(R.string.attachment_provider_authority), file)
}

/** The fragment the activity's navigation shows now. */
fun screen(activity: FragmentActivity): Fragment? = activity.supportFragmentManager.fragments
    .flatMap { it.childFragmentManager.fragments.ifEmpty { listOf(it) } }.lastOrNull { it.isResumed }
