package com.brasazo.messages

import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.brasazo.core.Device
import com.brasazo.core.dashboard.MemberSession
import java.nio.file.Files

/*
 * What the messages tests add to MemberSession: WorkManager's test driver for the rules tests that
 * hold the work chain between its steps, the work it runs, a picture to attach, and the screen a
 * navigation shows.
 */

/** Puts WorkManager under the test driver for this test's application: work runs only when [runWork] lets it. */
fun MemberSession.driveWork() {
    WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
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

/** A small PNG as the document picker hands it back ([Device.picked]). */
fun MemberSession.picture(name: String = "pic.png"): Uri {
    val file = Files.createTempDirectory("picked").resolve(name)
    Files.newOutputStream(file).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Device.picked(app, file)
}

/** The fragment the activity's navigation shows now. */
fun screen(activity: FragmentActivity): Fragment? = activity.supportFragmentManager.fragments
    .flatMap { it.childFragmentManager.fragments.ifEmpty { listOf(it) } }.lastOrNull { it.isResumed }
