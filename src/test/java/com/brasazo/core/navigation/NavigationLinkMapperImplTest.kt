package com.brasazo.core.navigation

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.core.MainActivity
import com.brasazo.joint.api.model.user.UserApiResp
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.parenting.ParentingMainFragment.Companion.deepLinkMap
import unnamed.practitionerId
import com.brasazo.joint.model.user.UserSummary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.UserSummaryConverter

/** Deep links to NavVectors (patterns from res/values) and NavInstance's choice of directions, deep link or intent. */
@RunWith(RobolectricTestRunner::class)
class NavigationLinkMapperImplTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val mapper = NavigationLinkMapperImpl(app)
    private val user = UserSummaryConverter.toUserSummary(UserApiResp(id = 1), null)

    private fun label(link: String, summary: UserSummary? = user) =
        mapper.findInstance(Uri.parse(link), summary)?.getDestinationLabel(app)

    @Test
    fun linksMapToTheirVectorsWithPathAndQueryParams() {
        assertTrue(label("maven://app/library")!!.endsWith("libraryV2Fragment"))
        assertTrue(label("https://host.example/app/community/")!!.endsWith("communityFragment"))
        // the marketplace cards' find-care link
        assertTrue(label(app.getString(R.string.deep_link_path_find_care))!!.endsWith("getCareFragment"))
        val channel = mapper.findInstance(Uri.parse("maven://app/messages/channel/42?x=1#top"), user)!!
        assertEquals("42", channel.getParameter("channelId"))
        assertEquals("1", channel.getParameter("x"))
        assertEquals("top", channel.getParameter("anchor"))
        // the default user check: no signed-in user, no instance; matching alone ignores the user
        assertNull(label("maven://app/library", null))
        assertTrue(mapper.isHandled(Uri.parse("maven://app/library")))
        // unknown links: not handled, the legacy lookup falls back to the web view
        assertFalse(mapper.isHandled(Uri.parse("maven://app/nowhere")))
        assertNull(label("maven://app/nowhere"))
        assertTrue(mapper.findLegacyInstance(Uri.parse("maven://app/nowhere"), user)!!
            .getDestinationLabel(app).endsWith("genericWebViewFragment"))
        assertTrue(mapper.isDeepLink(Uri.parse("maven://app/pediatrics/partner-invite")))
    }

    @Test
    fun aLinksParametersArriveUnderTheKeysItsScreenReads() {
        val profileLink = Uri.parse("maven://app/practitioner/2002")
        val profile = NavVector.ViewPractitionerProfile().let { it.toNavDirections(it.matchParams(app, profileLink, user))!!.arguments }
        assertEquals(PractitionerId(2002), profile.practitionerId)
        val parenting = NavVector.Parenting().toNavDirections(mapOf("tab" to "learn"))!!.arguments
        assertEquals("learn", parenting.deepLinkMap?.getString("tab"))
    }

    @Test
    fun navigateFallsFromDirectionsToDeepLinkToIntent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // no nav host in this activity: the directions fail, the deep link starts MainActivity in this task
        NavVector.Library().asNavInstance(app).navigate(activity)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(0, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // only an intent: it is started
        val intent = Intent(app, MainActivity::class.java).setAction("x")
        NavInstance(intent = intent).navigate(activity)
        assertEquals("x", shadowOf(activity).nextStartedActivity.action)
        // an activity that owns the handler decides: here it drops it
        val owner = object : Activity(), NavHandlerOwner { override fun setNavHandler(navHandler: () -> Unit) {} }
        NavInstance(intent = intent).navigate(owner)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
