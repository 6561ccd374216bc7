/*
 * Inflates the start-up navigation graph under Robolectric and walks it the way the start-up flow
 * does. The walk begins at the graph's start destination and follows each destination's
 * next-startup action until a destination has none. Each visited destination becomes a class name,
 * the fragment class or the activity component. The resulting list must match the expected order
 * exactly, so adding, removing or reordering a gate in the graph means editing that list too.
 */
package com.brasazo.core.startup

import androidx.fragment.app.FragmentActivity
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.FragmentNavigator
import com.brasazo.android.member.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start-up chain as StartupViewModel walks it: from the start destination along each screen's
 * next-startup action, screen by screen, to MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class StartupNavGraphTest {

    @Test
    fun theChainRunsFromTheRootThroughEveryGateToMainActivity() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The inflater resolves every element of the navigation XML through this provider, so it
        // needs a navigator for graphs, activities and fragments before inflate is called.
        val provider = NavigatorProvider().apply {
            addNavigator(NavGraphNavigator(this))
            addNavigator(ActivityNavigator(activity))
            // The container id is only needed to build the fragment navigator; nothing is
            // navigated in this test, so no fragment is ever placed there.
            addNavigator(FragmentNavigator(activity, activity.supportFragmentManager, android.R.id.content))
        }
        val graph = NavInflater(activity, provider).inflate(R.navigation.startup_nav_graph)

        val chain = mutableListOf<String>()
        // The walk starts at whatever the graph names as its start destination, not at a fixed id.
        var node: NavDestination? = graph.findNode(graph.startDestinationId)
        // The loop stops once a destination has no next-startup action; the last entry,
        // MainActivity, is expected to be that destination.
        while (node != null) {
            // Any destination type other than fragment or activity, such as a nested graph, fails
            // the test with the destination in the message.
            chain += when (node) {
                is FragmentNavigator.Destination -> node.className
                is ActivityNavigator.Destination -> node.component!!.className
                else -> error("unexpected destination $node")
            }
            // Only the action id is followed; the action's destination id is looked up in the same
            // graph.
            node = node.getAction(R.id.action_to_next_startup)?.let { graph.findNode(it.destinationId) }
        }

        assertEquals(
            listOf(
                "com.brasazo.core.startup.fragments.StartupRootFragment",
                "com.brasazo.core.startup.fragments.ReleaseNotesFragment",
                "com.brasazo.core.startup.device.DeviceVerificationFragment",
                "com.brasazo.core.startup.fragments.welcome.WelcomeFragment",
                "com.brasazo.core.startup.credentials.CredentialsFragment",
                "com.brasazo.core.startup.fragments.TermsOfUseAndPrivacyPolicyFragment",
                "com.brasazo.core.startup.fragments.NotificationSettingFragment",
                "com.brasazo.core.startup.fragments.LocationSelectionFragment",
                "com.brasazo.core.startup.onboarding.OnboardingFragment",
                "com.brasazo.core.startup.fragments.StartupActiveVideoCheckFragment",
                "com.brasazo.core.MainActivity",
            ),
            chain
        )
    }
}
