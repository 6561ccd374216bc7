/*
 * Reaches Feature settings by clicking its preference on the settings screen, then reads the
 * feature list as switches keyed by their labels. The test flips the wallet switch and opens the
 * whole path again, so the second reading comes from a newly built screen rather than from the
 * clicked view.
 */
package com.brasazo.core.ui.settings

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.screen
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import com.brasazo.core.navigation.NavVector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings -> Feature settings lists the member's feature flags, and a flag switched there stays switched. */
@RunWith(RobolectricTestRunner::class)
class FeatureSettingsJobTest {

    @get:Rule
    val session = MemberSession()

    private fun openFeatureSettings(): Map<String, SwitchCompat> {
        val settings = session.open(NavVector.AppSettings) as FragmentActivity
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.contentsFrame) as SettingsFragment
        // The preference is found by its key string and clicked as a user would click it.
        fragment.findPreference<Preference>(settings.getString(R.string.preference_key_feature_settings))!!.performClick()
        val shown = session.follow(settings)
        // The new screen must show its title and a toolbar with a navigation icon.
        assertTrue("the title with the up arrow: ${texts(shown)}", "Feature settings" in texts(shown) && shown.findViewById<Toolbar>(R.id.toolbar).navigationIcon != null)
        val list = screen(shown)!!.requireView().findViewById<ViewGroup>(R.id.featureList)
        // Every child of featureList must be a SwitchCompat, or the cast throws. If two switches
        // share a label, associateBy keeps the last one.
        return list.children.map { it as SwitchCompat }.associateBy { it.text.toString() }
    }

    @Test
    fun theMembersFlagsAreListedAndASwitchedFlagStaysSwitched() {
        val flags = openFeatureSettings()
        // The flag names checked are the labels the switches show.
        assertTrue(flags.keys.toString(), flags.keys.containsAll(listOf("new_dashboard", "wallet")))
        val wallet = flags.getValue("wallet").isChecked
        flags.getValue("wallet").performClick()
        assertEquals(!wallet, openFeatureSettings().getValue("wallet").isChecked)
    }
}
