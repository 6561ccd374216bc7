package com.brasazo.core.ui.health

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.MeSession
import com.brasazo.core.ui.MeSession.Companion.allFragments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import unnamed.toLocalDate

/** The health profile's "add birth": the date picked becomes a child's birthday and the due date goes. */
@RunWith(RobolectricTestRunner::class)
class HealthProfileJobTest {

    @Test
    fun addedBirthBecomesAChildAndClearsTheDueDate() = MeSession().use { s ->
        s.signIn()
        s.activity.navigateTo(NavVector.AddBirth)
        val host = s.follow() as FragmentActivity
        s.waitFor("the birth date field") { host.findViewById<android.view.View>(R.id.dateView) != null }
        val screen = host.supportFragmentManager.allFragments().filterIsInstance<UpdateDueDateFragment>().single()
        host.findViewById<android.view.View>(R.id.dateView).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(2026, 0, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        s.idle()
        (host as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        s.waitFor("the saved birth") { s.await { screen.userRepo.getProfile() }.children.isNotEmpty() }
        val profile = s.await { screen.userRepo.getProfile() }
        assertEquals("2026-01-05", profile.children.single().birthday?.toLocalDate().toString())
        assertNull(profile.dueDate)
    }
}
