/*
 * Opens account settings, finds the field showing the last name by its text and changes it. It
 * then presses back and reads the settings again through the screen's own user repository. The new
 * last name must be stored while the first name stays as it was.
 */
package com.brasazo.core.ui.account

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.ComponentActivity
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.screen
import com.brasazo.core.navigation.NavVector
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The member edits a name in account settings and leaves: the screen saves it to the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class AccountSettingsJobTest {

    @get:Rule
    val session = MemberSession()

    /**
     * Collects every EditText under a view, depth first in child order; views that are neither
     * edit texts nor groups add nothing.
     */
    private fun edits(view: View): List<EditText> =
        (view as? EditText)?.let { listOf(it) } ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { edits(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun editedLastNameIsSavedOnLeaving() {
        val activity = session.open(NavVector.Settings())
        val screen = screen(activity) as AccountSettingsFragment
        // first throws if no field shows the current last name, so the test fails before editing
        // anything.
        edits(activity.window.decorView).first { it.text.toString() == "Moreno" }.setText("Moreno-Diaz")
        session.settle(500)
        (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        session.settle()

        // The settings are read after a logout on the same repository the screen used.
        val saved = session.await { screen.userRepo.logout(); screen.userRepo.getAccountSettings() }
        assertEquals("Moreno-Diaz", saved.fullName.lastName)
        assertEquals("Alice", saved.fullName.firstName)
    }
}
