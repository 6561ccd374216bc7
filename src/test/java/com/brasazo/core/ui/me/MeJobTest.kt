/*
 * Opens screens of the Me tab in Robolectric with a default MemberSession, and checks what they
 * show and where their rows lead. Compose screens are read through semantics: each RootForTest in
 * the view tree gives its unmerged nodes, whose Text values are compared and whose OnClick actions
 * are invoked directly. The Contact and about list is a RecyclerView whose rows are clicked by
 * adapter position. Its web rows are checked against the session's backend.
 */
package com.brasazo.core.ui.me

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.screen
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.account.AccountSettingsFragment
import com.brasazo.core.ui.misc.AboutAppFragment
import com.brasazo.core.web.GenericWebViewFragment
import com.brasazo.ui.account.ContactUsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** The Me tab shows the member's name and its rows lead on: "Account settings" opens that screen; the care team lists both groups; Contact and about's four rows each open, the legal ones on the backend's pages. */
@RunWith(RobolectricTestRunner::class)
class MeJobTest {

    @get:Rule
    val session = MemberSession()

    /**
     * Flattens the view tree depth-first, so the Compose roots hosted in the screen can be picked
     * out.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Returns the node and every node below it, itself first.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Joins all Text values of a node with ", ", and gives null when the node has no Text.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString()

    @Test
    fun nameShowsAndAccountSettingsRowOpensIt() {
        val activity = session.open(NavVector.Me(null))
        // Unmerged nodes keep each text on its own node, so a label matches exactly instead of
        // being joined with the other texts of its row.
        val shown = views(screen(activity)!!.requireView()).filterIsInstance<RootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        // The failure message lists every text found.
        assertTrue(shown.mapNotNull { it.text() }.toString(), shown.any { it.text() == "Alice Moreno" })

        val row = shown.first { it.text() == "Account settings" }
        // Starts at the label and climbs to the first node, itself included, that carries OnClick.
        // Its action is run directly, with no touch event.
        generateSequence(row) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        session.settle()
        assertTrue(screen(activity) is AccountSettingsFragment)
    }

    /** Care team (a Me row): the care advocate under its heading and the practitioner seen under hers. */
    @Test
    fun careTeamListsEachGroupWithItsMembers() {
        val team = session.open(NavVector.CareTeam())
        // Waits until a name from the loaded team appears, then reads the texts once.
        session.waitFor("the care team") { "Dana Reyes" in texts(team) }
        val shown = texts(team)
        // Checks the order: the heading comes before Sam Lee, who comes before the practitioners
        // heading.
        assertTrue(shown.toString(), shown.indexOf("Your care team") < shown.indexOf("Sam Lee") && shown.indexOf("Sam Lee") < shown.indexOf("Practitioners you have seen"))
    }

    @Test
    fun contactAndAboutRowsEachOpen() {
        // Legal and Acknowledgements open their pages on the running backend.
        val opens = listOf(ContactUsFragment::class to null, AboutAppFragment::class to null,
            GenericWebViewFragment::class to "/privacy", GenericWebViewFragment::class to "/oss-licenses-attribution-page")
        // row is also the adapter position clicked. A fresh activity is opened for each row, so
        // every click starts from the list.
        opens.forEachIndexed { row, (screenType, page) ->
            val activity = session.open(NavVector.ViaNavGraph(R.id.contactAndAboutFragment))
            val list = activity.findViewById<RecyclerView>(R.id.navigationList)
            assertEquals(listOf("Contact us", "About", "Legal", "Acknowledgements"), texts(list))
            list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            // follow() gives the activity shown after the click, and screen() gives its current
            // fragment.
            val now = screen(session.follow(activity))
            assertTrue("row $row opened $now", screenType.isInstance(now))
            // Rows without a page are done once their screen type matches.
            if (page == null) return@forEachIndexed
            val url = shadowOf((now as GenericWebViewFragment).webViewContainer!!.webView).lastLoadedUrl
            // The web view must have loaded the page from the session's backend on its port. The
            // same URL must answer 200 when fetched directly.
            assertEquals("http://localhost:${session.backend.port()}$page", url)
            assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)
        }
    }
}
