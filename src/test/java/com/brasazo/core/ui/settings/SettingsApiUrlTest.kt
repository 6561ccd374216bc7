/*
 * Builds SettingsActivity directly and idles the main looper so its SettingsFragment is attached,
 * then drives the API URL ListPreference by its key. Each summary is compared with a
 * MavenUrlSpec's getApiUrl for the activity. The stored choice is read from the settings
 * SharedPreferences file.
 */
package com.brasazo.core.ui.settings

import android.content.Context
import android.os.Looper
import androidx.preference.ListPreference
import com.brasazo.android.member.R
import com.brasazo.core.api.MavenUrlSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings screen's API URL choice: its summary names the chosen backend and the choice is kept. */
@RunWith(RobolectricTestRunner::class)
class SettingsApiUrlTest {

    @Test
    fun theSummaryNamesTheChosenBackendWhichIsKeptAndUnknownNamesShowQa1() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.contentsFrame) as SettingsFragment
        val pref = fragment.findPreference<ListPreference>(activity.getString(R.string.preference_key_api_url))!!
        val url = MavenUrlSpec.LOCALHOST.getApiUrl(activity)
        val qa2 = MavenUrlSpec.QA2.getApiUrl(activity)
        val qa1 = MavenUrlSpec.QA1.getApiUrl(activity)
        // Nothing chosen yet: the summary shows QA2.
        assertEquals("QA2: $qa2", pref.summary.toString())

        // This acts like a user's pick: the value is set only if the change listener accepts it.
        if (pref.callChangeListener("LOCALHOST")) pref.value = "LOCALHOST"
        assertEquals("LOCALHOST: $url", pref.summary.toString())
        val stored = activity.application.getSharedPreferences(activity.getString(R.string.preference_file_maven_user_settings), Context.MODE_PRIVATE)
        assertEquals("LOCALHOST", stored.getString(activity.getString(R.string.preference_key_api_url), null))

        // The value isn't set here, so only the listener's handling of a name that matches no spec
        // changes the summary.
        pref.callChangeListener("NOWHERE")
        assertEquals("QA1: $qa1", pref.summary.toString())
    }
}
