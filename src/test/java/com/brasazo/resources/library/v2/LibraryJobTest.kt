/*
 * Drives the library screens in a signed-in session. The library's fragments live in a navigation
 * host in the contents frame, whose current destination the tests read after each tap. Taps find a
 * view by its text and climb to something clickable. The search's typing delay is passed by
 * advancing the main looper's clock. Analytics events are polled for at the session's collector by
 * event name.
 */
package com.brasazo.resources.library.v2

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.navigation.Navigation
import com.brasazo.android.member.R
import com.brasazo.core.Device
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.web.WebViewContainerView
import com.brasazo.utility.widgets.SimpleBottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The library jobs: the signed-in member opens the library, a tag's list and a resource from it; searches it, whose footer opens the care advocate's conversation; a tab's tap sends its event to the collector and selects it; the Library tab stays selected back from Community. */
@RunWith(RobolectricTestRunner::class)
class LibraryJobTest {
    @get:Rule
    val session = MemberSession()

    /**
     * Gives the id of the destination the contents frame's navigation controller shows, or null if
     * there is none.
     */
    private fun destination(activity: Activity) = Navigation.findNavController(activity, R.id.contentsFrame).currentDestination?.id

    /** Taps [buttonId] in the list block showing [text], or the clickable row showing it. */
    private fun tap(activity: Activity, text: String, buttonId: Int? = null) {
        // Climbs from the view showing the text. Without a button id it stops at the first
        // clickable view; with one it stops at the first ancestor containing that button. The
        // climb ends at the topmost View ancestor even if neither holds.
        var v: View = MemberSession.find(activity.window.decorView, text)
        while ((if (buttonId == null) !v.isClickable else v.findViewById<View>(buttonId) == null) && v.parent is View) v = v.parent as View
        (buttonId?.let { v.findViewById(it) } ?: v).performClick()
        // Settles the session after each click, before the caller reads the screen.
        session.settle()
    }

    /** Lets the screen's own delays pass (the search waits a second after typing). */
    private fun pass(seconds: Long) {
        // Moving the main looper's clock forward runs any posts delayed up to that many seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        session.settle()
    }

    /** Opens the search from [library], types "iron" and waits for its results. */
    private fun searchForIron(library: Activity) {
        // The click moves to the search terms screen; the one-second pass lets that happen before
        // text is typed.
        library.findViewById<View>(R.id.searchText).performClick()
        pass(1)
        library.findViewById<EditText>(R.id.searchText).setText("iron")
        // Two seconds more than cover the one-second wait after typing.
        pass(2)
        session.waitFor("the results") { "Iron-rich foods" in texts(library) }
    }

    @Test
    fun libraryShowsFeaturedAndTagsThenATagsListThenAResource() {
        val library = session.open(NavVector.Library())
        assertTrue(texts(library).toString(), "Eating well in the first trimester" in texts(library) && "Nutrition" in texts(library))
        // The view event can reach the collector after the screen appears, so it is polled for
        // rather than asserted once.
        session.waitFor("the library's view event at the collector") { session.collectedEvents().any { it["event_name"]?.asString == "and_library_v2_view" } }

        // This clicks the display-articles button inside the Nutrition block, not the block
        // itself.
        tap(library, "Nutrition", R.id.displayArticlesButton)
        assertEquals(R.id.libraryV2ListFragment, destination(library))
        val listed = texts(library)
        // The list holds only that tag's resources; a resource on another topic must be absent.
        assertTrue(listed.toString(), "Iron-rich foods" in listed && "Sleep positions during pregnancy" !in listed)

        tap(library, "Iron-rich foods")
        // Choosing a resource moves the navigation to the resource view, whose web view loads the
        // page.
        assertEquals(R.id.resourceViewFragment, destination(library))
        // The page comes from the site the app names: its host:port kept, the path joined with one '/'.
        val page = shadowOf(library.findViewById<WebViewContainerView>(R.id.webViewContainer).webView).lastLoadedUrl
        assertEquals("http://localhost:${session.backend.port()}/resources/content/video/iron-rich-foods", page)
    }

    @Test
    fun searchWaitsForThreeLettersThenListsTheMatches() {
        val library = session.open(NavVector.Library())
        library.findViewById<View>(R.id.searchText).performClick()
        pass(1)
        assertEquals(R.id.librarySearchTermsFragment, destination(library))
        val search = library.findViewById<EditText>(R.id.searchText)

        // Two letters do not start a search: after the delay no result shows and the terms screen
        // still offers its popular topics.
        search.setText("ir")
        pass(2)
        assertFalse(texts(library).toString(), "Iron-rich foods" in texts(library))
        assertTrue(texts(library).toString(), "Popular topics" in texts(library) && "Nutrition" in texts(library))

        // Four letters start the search; a resource that does not match must not appear.
        search.setText("iron")
        pass(2)
        session.waitFor("the results") { "Iron-rich foods" in texts(library) }
        assertFalse("Sleep positions during pregnancy" in texts(library))

        // The footer's care advocate button opens her conversation.
        tap(library, "Sam Lee")
        // The conversation's heading is polled for because it appears only after the tap's
        // navigation and loading finish.
        session.waitFor("Sam's conversation") { "Your conversation with Sam Lee" in texts(library) }
    }

    @Test
    fun theFooterOffersNoOtherPractitionerAsTheCareAdvocate() {
        // A different member signs in before the library opens, so the footer is built from that
        // member's care team.
        session.login("carla@example.com", "Meadow#Paths42") // her care team holds only Priya Nair, a nutritionist
        val library = session.open(NavVector.Library())
        searchForIron(library)
        assertFalse(texts(library).toString(), "Priya Nair" in texts(library))
    }

    @Test
    fun aNewSearchsResultsReplaceTheLastOnes() {
        val library = session.open(NavVector.Library())
        searchForIron(library)

        // Typing a new term over the old one and passing the delay runs a second search.
        library.findViewById<EditText>(R.id.searchText).setText("sleep")
        pass(2)
        session.waitFor("the new results") { "Sleep positions during pregnancy" in texts(library) }
        // The first search's result must be gone, replaced rather than added to.
        assertFalse(texts(library).toString(), "Iron-rich foods" in texts(library))
    }

    @Test
    fun clearingTheSearchRecordsTheClearedQuery() {
        val library = session.open(NavVector.Library())
        searchForIron(library)

        // The Material text field's end icon is the clear button.
        library.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        session.waitFor("the cancel tap's event at the collector") { session.collectedEvents().any { it["event_name"]?.asString == "and_library_active_search_cancel_tap" } }
        // The cancel event carries the query as it stood before clearing, here iron.
        assertEquals("iron", session.collectedEvents().first { it["event_name"]?.asString == "and_library_active_search_cancel_tap" }["searchQuery"]?.asString)
    }

    @Test
    fun theCommunityTabsTapIsCollectedAndBackFromCommunityTheLibraryTabIsSelected() {
        val library = session.open(NavVector.Library())
        val tabs = library.findViewById<SimpleBottomNavigationView>(R.id.bottomNavigation)
        // The bottom tab is tapped by its label; its selection is then read from the bottom
        // navigation.
        tap(library, "Community")
        assertEquals(R.id.action_open_forum_activity, tabs.selectedItemId)
        session.waitFor("the tab's event at the collector") { session.collectedEvents().any { it["event_name"]?.asString == "and_nav_community_tap" } }
        // Back from community must restore the library tab's selection in the same bar.
        Device.back(library)
        session.settle()
        assertEquals(R.id.action_show_library_v2, tabs.selectedItemId)
    }
}
