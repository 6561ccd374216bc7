package com.brasazo.core.ui.account

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.MeSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The member edits a name in account settings and leaves: the screen saves it to the server. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsJobTest {

    private fun edits(view: View): List<EditText> =
        (view as? EditText)?.let { listOf(it) } ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { edits(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun editedLastNameIsSavedOnLeaving() = MeSession().use { s ->
        s.signIn().open(NavVector.Settings())
        s.waitFor("the account settings fields") { edits(s.activity.window.decorView).any { it.text.toString() == "Moreno" } }
        val screen = s.screen() as AccountSettingsFragment
        edits(s.activity.window.decorView).first { it.text.toString() == "Moreno" }.setText("Moreno-Diaz")
        s.idle()
        s.activity.onBackPressedDispatcher.onBackPressed()
        s.waitFor("the saved name") { s.await { screen.userRepo.getAccountSettings() }.fullName.lastName == "Moreno-Diaz" }
        assertEquals("Alice", s.await { screen.userRepo.getAccountSettings() }.fullName.firstName)
    }
}
