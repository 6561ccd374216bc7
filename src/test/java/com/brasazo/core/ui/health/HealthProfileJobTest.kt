/*
 * Drives the health profile screens in Robolectric against a MemberSession whose seed gives the
 * member one child, Ada, born 2023-01-15. Each test opens a section from EditMedicalInfo by
 * clicking row labels, changes views found by id or text, and settles the session after each step.
 * It then leaves and reads the profile through the screen's own userRepo to check what was stored.
 * Date pickers are driven through the latest DatePickerDialog, and nested screens and dialogs are
 * found by walking every fragment manager.
 */
package com.brasazo.core.ui.health

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.brasazo.android.member.R
import com.brasazo.core.Device
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.find
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.model.user.HealthProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.threeten.bp.LocalDate
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.toLocalDate

/** The health profile's screens, reached from the health history as the member goes: edits are saved on leaving. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class HealthProfileJobTest {

    /**
     * The lambda edits the seed JSON it is given. It takes the user whose email is
     * MemberSession.EMAIL, and first() throws if there is none. It then appends a child c1, Ada,
     * to her health profile's children. anEditedChildIsSaved relies on Ada being the only child,
     * and anAddedBirthBecomesAChild finds the new child by excluding her.
     */
    @get:Rule
    val session = MemberSession { seed ->
        val alice = seed.getAsJsonArray("users").map { it.asJsonObject }.first { it.get("email").asString == MemberSession.EMAIL }
        alice.getAsJsonObject("_health_profile").getAsJsonArray("children").add(com.google.gson.JsonObject().apply {
            addProperty("id", "c1"); addProperty("name", "Ada"); addProperty("birthday", "2023-01-15")
        })
    }

    /**
     * Lists the fragments depth-first, each followed by its own child fragments, so screens and
     * dialog fragments nested inside host fragments are reached too.
     */
    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /**
     * Takes the last fragment of type T in that walk. It throws if the activity isn't a
     * FragmentActivity or if no T is present.
     */
    private inline fun <reified T : Fragment> Activity.shown(): T = (this as FragmentActivity).supportFragmentManager.all().filterIsInstance<T>().last()

    /** Clicks the list row (or button) that shows [text]. */
    private fun Activity.click(text: String) {
        // Starts at the view showing the text and climbs its parents to the first view, itself
        // included, that has a click listener, since the text may sit inside the clickable row;
        // first() throws if none has one.
        generateSequence(find(window.decorView, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        session.settle(800)
    }

    /**
     * Flattens the view tree depth-first, root first, so views inside nested containers can be
     * filtered by type and id.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Each label is clicked on the screen the previous click led to, so passing two labels walks
     * two levels down.
     */
    private fun openSection(vararg rows: String): Activity =
        session.open(NavVector.EditMedicalInfo()).apply { rows.forEach { click(it) } }

    /** Leaves by the back key, as the member does, and reads the profile back from the backend. */
    private fun Activity.leaveAndReload(screen: BaseHealthProfileFragment): HealthProfile {
        Device.back(this)
        session.settle()
        return session.await { screen.userRepo.logout(); screen.userRepo.getProfile() }
    }

    @Test
    fun basicInformationEditsAreSaved() {
        val activity = openSection("Basic information")
        val screen = activity.shown<BasicInformationFragment>()
        // Several form rows share the textEdit id. The last one in the depth-first walk is the one
        // the test fills as weight, and 150 is what it expects to be saved.
        val weightEdit = views(screen.requireView()).filterIsInstance<EditText>().last { it.id == R.id.textEdit }
        weightEdit.setText("150")
        // A second change, the plus on majorPicker, is made before leaving; only the weight is
        // asserted.
        activity.findViewById<View>(R.id.majorPicker).findViewById<View>(R.id.plusButton).performClick()
        session.settle(300)

        val saved = activity.leaveAndReload(screen)
        assertEquals(150, saved.weight)
    }

    @Test
    fun pregnancyCountsAreSaved() {
        val activity = openSection("Pregnancy and children", "Pregnancy history")
        val screen = activity.shown<PregnancyHistoryFragment>()
        // Two plus clicks must give an iuiAttempts of 2, so the seeded count is expected to start
        // at 0.
        val plus = screen.requireView().findViewById<View>(R.id.plusButton)
        plus.performClick()
        plus.performClick()
        session.settle(300)

        assertEquals(2, activity.leaveAndReload(screen).iuiAttempts)
    }

    @Test
    fun anAddedChildIsSaved() {
        val activity = openSection("Pregnancy and children", "Children")
        val screen = activity.shown<ChildrenFragment>()
        activity.click("Add your children")
        // The add button opens a ChildEditDialogFragment, which is found among the fragments like
        // any other screen.
        val dialog = activity.shown<ChildEditDialogFragment>().requireView()
        dialog.findViewById<EditText>(R.id.textEdit).setText("Sam")
        dialog.findViewById<View>(R.id.dateView).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePickerDialog months count from 0, so (2024, 2, 9) is 9 March 2024, which is read
            // back below as 2024-03-09.
            updateDate(2024, 2, 9)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        session.settle(300)
        dialog.findViewById<View>(R.id.saveButton).performClick()
        session.settle(500)

        val child = activity.leaveAndReload(screen).children.single { it.name == "Sam" }
        assertEquals("2024-03-09", child.birthday?.toLocalDate().toString())
    }

    @Test
    fun anEditedChildIsSaved() {
        val activity = openSection("Pregnancy and children", "Children")
        val screen = activity.shown<ChildrenFragment>()
        // The row's overflow button must have an icon before it is clicked.
        val menuButton = screen.requireView().findViewById<android.widget.ImageButton>(R.id.menuButton)
        assertNotNull("the menu button's icon", menuButton.drawable)
        menuButton.performClick()
        session.settle(300)
        // The popup's contents are read from Robolectric's latest popup window on the application.
        // Its first item is clicked as the edit action for Ada.
        val menu = org.robolectric.Shadows.shadowOf(activity.application).latestPopupWindow.contentView as android.widget.ListView
        menu.performItemClick(menu.getChildAt(0), 0, 0)
        session.settle(500)
        val dialog = activity.shown<ChildEditDialogFragment>().requireView()
        dialog.findViewById<EditText>(R.id.textEdit).setText("Ada Rose")
        session.settle(300)
        dialog.findViewById<View>(R.id.saveButton).performClick()
        session.settle(500)

        // single() shows that the edit replaced Ada rather than adding a child, and her seeded
        // birthday must be unchanged.
        val child = activity.leaveAndReload(screen).children.single()
        assertEquals("Ada Rose", child.name)
        assertEquals("2023-01-15", child.birthday?.toLocalDate().toString())
    }

    @Test
    fun aChildNeedsABirthdayThatIsNotInTheFuture() {
        val activity = openSection("Pregnancy and children", "Children")
        activity.shown<ChildrenFragment>().requireView().findViewById<View>(R.id.addChildButton).performClick()
        session.settle(500)
        val dialog = activity.shown<ChildEditDialogFragment>().requireView()
        val save = dialog.findViewById<View>(R.id.saveButton)
        // This local helper opens the picker from dateView and sets the date, turning the 1-based
        // monthValue into the dialog's 0-based month. It then confirms the choice.
        fun pick(date: LocalDate) {
            dialog.findViewById<View>(R.id.dateView).performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
                updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            session.settle(300)
        }
        dialog.findViewById<EditText>(R.id.textEdit).setText("Sam")
        session.settle(300)
        // With a name but no date yet, saving is not allowed.
        assertFalse(save.isEnabled)
        // Both dates come from LocalDate.now(), so tomorrow is in the future and today is accepted
        // on whatever day the test runs.
        pick(LocalDate.now().plusDays(1))
        assertFalse(save.isEnabled)
        pick(LocalDate.now())
        assertTrue(save.isEnabled)
    }

    @Test
    fun anAddedBirthBecomesAChild() {
        // This screen is reached by navigating from the dashboard, and follow() returns the
        // activity the test continues on.
        val main = session.open(NavVector.Dashboard())
        main.navigateTo(NavVector.AddBirth)
        val host = session.follow(main)
        val screen = host.shown<UpdateDueDateFragment>()
        host.findViewById<View>(R.id.dateView).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Month 0 is January, so the birth date is 5 January 2026.
            updateDate(2026, 0, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        session.settle(300)
        (host as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        session.settle()

        val profile = session.await { screen.userRepo.logout(); screen.userRepo.getProfile() }
        // The added birth is the one child not named Ada; single() fails unless exactly one such
        // child was stored.
        assertEquals("2026-01-05", profile.children.single { it.name != "Ada" }.birthday?.toLocalDate().toString())
    }
}
