/*
 * Drives the member's appointment screens and appointment repository against a seeded backend. The
 * session rule adds appointments around one fixed instant. Some tests open a screen, by navigation
 * or by deep link, and read the texts it shows. Others inject a fragment only to borrow its
 * repository and query it directly. The notes test follows a settings row to the notes screen,
 * exports the notes, and reads the shared PDF back through the content resolver. Texts are
 * gathered from visible views only, so a hidden button counts as absent.
 */
package com.brasazo.core.appointments

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.navigation.DeepLinkInterceptActivity
import org.robolectric.Robolectric
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.appointment
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.data.model.AppointmentQueryState
import com.brasazo.core.navigation.NavVector
import com.brasazo.joint.model.ids.AppointmentId
import com.google.gson.JsonObject
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.temporal.ChronoUnit.DAYS

@RunWith(RobolectricTestRunner::class)
class AppointmentScreensTest {
    /**
     * Captured once so the seeded starts keep fixed gaps from each other: 5004 at one day ahead
     * sorts before 5001 at two, and 5002 at three days back sorts before 5005 at ten.
     */
    private val now = Instant.now()

    /**
     * Seeds five appointments of the default member (one cancelled, two past) and six of member
     * 1003, which the default member's queries do not return; only the last test logs in as the
     * member who owns them.
     */
    @get:Rule
    val session = MemberSession { seed ->
        seed.getAsJsonArray("appointments").apply {
            add(appointment(5001, now.plus(2, DAYS)))
            add(appointment(5002, now.minus(3, DAYS)).apply {
                // The note mixes '<', '&' and '>' so the export test can check that they reach the
                // PDF as literal text.
                add("post_session", JsonObject().apply { addProperty("notes", "Keep a<b & c > d"); addProperty("created_at", "2026-11-20T15:30:00") })
            })
            add(appointment(5003, now.plus(4, DAYS), cancelled = true))
            add(appointment(5004, now.plus(1, DAYS)))
            add(appointment(5005, now.minus(10, DAYS)))
            (1L..6L).forEach { add(appointment(5100 + it, now.plus(it, DAYS)).apply { addProperty("_member_id", 1003) }) }
        }
    }

    @Test
    fun myAppointmentsListsTheUpcomingOnesFirst() {
        val screen = session.open(NavVector.MyAppointments())
        val shown = texts(screen)
        // Tomorrow is expected from 5004, the appointment seeded one day ahead.
        assertTrue(shown.toString(), shown.containsAll(listOf("Upcoming", "Past", "Tomorrow", "OB-GYN", "Dana Reyes")))
    }

    @Test
    fun oneAppointmentOpensFromItsDeepLinkIdWithCancelAndJoinOnlyWhileAhead() {
        // The deep link carries the appointment id in its path; the intercept activity is built
        // and shown, then follow settles it and builds whatever activity it started.
        val link = Robolectric.buildActivity(DeepLinkInterceptActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("maven://app/appointment/5001"))).setup().get()
        val screen = session.follow(link)
        val shown = texts(screen)
        assertTrue(shown.toString(), shown.containsAll(listOf("OB-GYN", "Dana Reyes", "Cancel", "Join")))
        // 5002 lies three days back, so the same screen must drop both Cancel and Join while still
        // naming the practitioner.
        val past = session.follow(Robolectric.buildActivity(DeepLinkInterceptActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("maven://app/appointment/5002"))).setup().get())
        assertTrue(texts(past).toString(), "Dana Reyes" in texts(past) && "Cancel" !in texts(past) && "Join" !in texts(past))
    }

    @Test
    fun previousAppointmentNotesShowTheNotesAndExportThemAsAPdf() {
        val activity = session.open(NavVector.EditMedicalInfo())
        val rows = activity.findViewById<RecyclerView>(R.id.navigationList)
        // The row is found by its text's index among the list's texts, which matches the adapter
        // position only while each row contributes exactly one text.
        rows.findViewHolderForAdapterPosition(texts(rows).indexOf("Previous appointment notes"))!!.itemView.performClick()
        session.settle()
        // These notes are not in this class's seeding, so they come from the seed file's own past
        // appointment.
        assertTrue(texts(activity).toString(), texts(activity).contains("Blood pressure 112/70, baby's heartbeat strong.\nKeep taking the prenatal vitamins; glucose screening at the next visit."))

        activity.findViewById<View>(R.id.exportNotesButton).performClick()
        session.settle()
        // The started intent wraps the share intent in its EXTRA_INTENT extra, and the share
        // intent's stream extra is a URI the app's content resolver opens.
        val share = shadowOf(session.app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", share.type)
        val pdf = Loader.loadPDF(session.app.contentResolver.openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.readBytes())
        // The cover, then a page for each past appointment (latest first) with its practitioner and notes.
        assertEquals(4, pdf.numberOfPages)
        // After the cover, the pages run 5002, 5005, then 4201, so page 4 holds the seed file's
        // appointment; with no end page set, extraction runs to the last page, which is that same
        // page.
        val seededNotes = PDFTextStripper().apply { startPage = 4 }.getText(pdf)
        assertTrue(seededNotes, seededNotes.contains("Dana Reyes") && seededNotes.contains("Blood pressure 112/70, baby's heartbeat strong."))
        // A note's '<', '>' and '&' are its text, not markup.
        val latestNotes = PDFTextStripper().apply { startPage = 2; endPage = 2 }.getText(pdf)
        assertTrue(latestNotes, latestNotes.contains("Keep a<b & c > d"))
    }

    @Test
    fun upcomingIsSoonestFirstWithoutCancelledAndPastIsLatestFirstWithThem() {
        // A fresh fragment is injected only to reach its repository; it is never attached or
        // shown.
        val repo = AppointmentListFragment().also { session.injector().inject(it) }.appointmentRepo
        val upcoming = session.await { repo.queryAppointments(AppointmentQuerySpec(AppointmentQueryState.PENDING)) }
        // 5004 (one day ahead) comes before 5001 (two days ahead); 5003 is left out for its
        // cancelled_at, and 5101 to 5106 belong to another member.
        assertEquals(listOf(5004L, 5001L), upcoming.map { it.appointmentId.id })
        val past = session.await { repo.queryAppointments(AppointmentQuerySpec(AppointmentQueryState.PAST)) }
        // 5002 (three days back) comes before 5005 (ten days back), and 4201, which the seed file
        // holds, comes last.
        assertEquals(listOf(5002L, 5005L, 4201L), past.map { it.appointmentId.id })
    }

    /** The upcoming query fetches five at first; a member with six upcoming gets all six. */
    @Test
    fun upcomingBeyondTheFirstBatchAreFetchedToo() {
        // Switches to the owner of 5101 to 5106, seeded one to six days ahead, so soonest-first
        // order is also id order.
        session.login("carla@example.com", "Meadow#Paths42")
        val repo = AppointmentListFragment().also { session.injector().inject(it) }.appointmentRepo
        val upcoming = session.await { repo.queryAppointments(AppointmentQuerySpec(AppointmentQueryState.PENDING)) }
        assertEquals((5101L..5106L).toList(), upcoming.map { it.appointmentId.id })
    }
}
