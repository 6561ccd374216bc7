/*
 * Shows a preference screen from an XML resource whose id and SharedPreferences file name come
 * from fragment arguments, with the user-settings resources used when an argument is absent.
 * onCreatePreferences first points the preference manager at a SharedPreferencesDataStore for that
 * file, then injects the credentials repository, then inflates the XML. After that it looks up
 * known keys and gives each preference it finds a summary updater and a change listener. Every
 * change listener converts the new value and calls the same updater used at setup, which returns
 * true so the change is kept.
 */
package com.brasazo.ui.settings

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import api.apiUrlOf
import app.R
import arguments.IntArgument
import arguments.StringArgument
import build.BuildType
import com.brasazo.core.storage.utility.SharedPreferencesDataStore
import credentials.CredentialsRepository
import di.AppComponentProvider
import javax.inject.Inject
import kotlinx.coroutines.launch
import text.HtmlUtils
import theme.ThemeAccessibilityOverlay
import theme.ThemeStyleOverlay
import timber.log.Timber

class SettingsFragment : PreferenceFragmentCompat() {

    companion object Factory {

        /**
         * prefsName defaults to null; the private getters near the end of the class put in
         * defaults when an argument reads back as null.
         */
        fun newInstance(prefsRes: Int, prefsName: String? = null): SettingsFragment {
            return SettingsFragment().apply {
                arguments = Bundle().apply {
                    this.prefsName = prefsName
                    this.prefsRes = prefsRes
                }
            }
        }

        /**
         * These are nullable extension properties on Bundle so that a missing argument shows up as
         * null and the getters can fall back to a default.
         */
        var Bundle.prefsRes: Int?
            by IntArgument()

        var Bundle.prefsName: String?
            by StringArgument()

    }

    @Inject lateinit var credentialsRepo: CredentialsRepository

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The data store must be set before addPreferencesFromResource so that inflated
        // preferences read and write the named file; with no context this step is skipped.
        context?.also { ctx ->
            preferenceManager.preferenceDataStore = SharedPreferencesDataStore(
                ctx.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            )
        }
        // Injection runs before any listener is attached, so credentialsRepo is set by the time
        // the refresh-token click handler reads it.
        AppComponentProvider
            .component(requireActivity())
            .inject(this)
        addPreferencesFromResource(prefsRes)
        // DO DIFFERENT THINGS DEPENDING ON THE PREF
        (findPreference<Preference>(getString(R.string.pref_key_api_url)) as? ListPreference)?.also { urlPref ->
            val initial = urlPref.value ?: "QA2"
            // The first summary uses the stored value, or "QA2" when nothing is stored, through
            // the same routine the change listener calls.
            updateApiUrlSummary(urlPref, initial)
            urlPref.setOnPreferenceChangeListener { pref, newVal ->
                onApiUrlChanged(pref, newVal)
            }
        }

        (findPreference<Preference>(getString(R.string.pref_key_theme_style)) as? ListPreference)?.also { themePref ->
            val initial = themePref.value ?: ThemeStyleOverlay.DEFAULT.toString()
            updateThemeSummary(themePref, initial)
            // D0 receives true only when the current build type is DEBUG.
            themePref.D0(BuildType.DEBUG.isCurrent())
            themePref.setOnPreferenceChangeListener { pref, newVal ->
                onThemeStyleChanged(pref, newVal)
            }
        }

        (findPreference<Preference>(getString(R.string.pref_key_theme_accessibility)) as? ListPreference)?.also { accessibilityPref ->
            val initial = accessibilityPref.value ?: ThemeAccessibilityOverlay.DEFAULT.toString()
            updateAccessibilitySummary(accessibilityPref, initial)
            accessibilityPref.setOnPreferenceChangeListener { pref, newVal ->
                onThemeAccessibilityChanged(pref, newVal)
            }
        }

        (findPreference<Preference>(getString(R.string.pref_key_toggle)) as? SwitchPreference)?.also { switchPref ->
            val initial = switchPref.J0()
            // The first summary comes from J0's result and uses the same updater as the switch's
            // change listener.
            updateSwitchSummary(switchPref, initial)
            switchPref.setOnPreferenceChangeListener { pref, newVal ->
                onSwitchChanged(pref, newVal)
            }
        }
        // The resource default is passed to both p0 and D0, and this preference gets no change
        // listener.
        findPreference<SwitchPreference>(getString(R.string.pref_key_feature_flag))?.also {
            val initial = resources.getBoolean(R.bool.feature_flag_default)
            it.p0(initial)
            it.D0(initial)
        }

        findPreference<Preference>(getString(R.string.pref_key_refresh_token))?.also {
            it.setOnPreferenceClickListener { onRefreshTokenClicked(it) }
        }
    }

    /**
     * Returns true at once; the credential check and refresh run later in lifecycleScope, which
     * cancels them if the fragment's lifecycle is destroyed.
     */
    private fun onRefreshTokenClicked(pref: Preference): Boolean {
        lifecycleScope.launch {
            if (credentialsRepo.currentCredentials() == null) {
                Toast.makeText(requireContext(), "You're not logged in silly!", Toast.LENGTH_SHORT)
                    .show()
            } else {
                // The success toast is shown only after refreshToken returns without throwing.
                credentialsRepo.refreshToken()
                Toast.makeText(requireContext(), "Token refreshed", Toast.LENGTH_SHORT).show()
            }
        }
        return true
    }

    private fun onApiUrlChanged(pref: Preference, newVal: Any): Boolean {
        // The cast holds because this listener is only attached to the ListPreference found for
        // the API URL key.
        return updateApiUrlSummary(pref as ListPreference, newVal.toString())
    }

    private fun onThemeStyleChanged(pref: Preference, newVal: Any): Boolean {
        return updateThemeSummary(pref as ListPreference, newVal.toString())
    }

    private fun onThemeAccessibilityChanged(pref: Preference, newVal: Any): Boolean {
        return updateAccessibilitySummary(pref as ListPreference, newVal.toString())
    }

    private fun onSwitchChanged(pref: Preference, newVal: Any): Boolean {
        // The new value is cast to Boolean, the value type SwitchPreference reports for its
        // checked state.
        return updateSwitchSummary(pref as SwitchPreference, newVal as Boolean)
    }

    private fun updateSwitchSummary(pref: SwitchPreference, newVal: Boolean): Boolean {
        pref.z0(
            if (newVal) getString(R.string.pref_summary_enabled) else getString(R.string.pref_summary_disabled)
        )
        return true
    }

    private fun updateAccessibilitySummary(pref: ListPreference, newVal: String?): Boolean {
        // A null or unknown name falls back to DEFAULT: a string that matches no constant makes
        // valueOf throw, runCatching turns that into null, and the elvis operator picks DEFAULT.
        val enum = newVal?.let {
            runCatching { ThemeAccessibilityOverlay.valueOf(newVal) }.getOrNull()
        } ?: ThemeAccessibilityOverlay.DEFAULT
        pref.z0(getString(enum.labelRes))
        return true
    }

    private fun updateThemeSummary(pref: ListPreference, newVal: String?): Boolean {
        val enum = newVal?.let {
            runCatching { ThemeStyleOverlay.valueOf(newVal) }.getOrNull()
        } ?: ThemeStyleOverlay.DEFAULT
        pref.z0(getString(enum.labelRes))
        return true
    }

    private fun updateApiUrlSummary(urlPref: ListPreference, newVal: String?): Boolean {
        // With no attached activity the summary is left as it is, but true is still returned so
        // the new value is kept.
        val ctx = activity ?: return true
        val env = apiUrlOf(newVal)
        Timber.i("MavenApiUrl enum: %s", env)
        // The leading space separates the bold name from the URL, giving HTML such as
        // "<strong>NAME:</strong> " followed by the URL.
        val prettyEnv = " ${env.url(ctx)}"
        val styledName = buildString {
            append("<strong>")
            append("${env.name}:")
            append("</strong>")
        }
        urlPref.z0(HtmlUtils.fromHtml(
            "$styledName$prettyEnv"
        ))
        return true
    }

    private val prefsName: String
        get() {
            // Falls back to the user-settings file name when no prefsName argument was given.
            return arguments?.prefsName ?: getString(R.string.preference_file_user_settings)
        }

    private val prefsRes: Int
        get() {
            // Falls back to R.xml.user_settings when no prefsRes argument was given.
            return arguments?.prefsRes ?: R.xml.user_settings
        }

}
