/*
 * Shows a preference screen inflated from an XML resource and backed by a named SharedPreferences
 * file, both chosen through fragment arguments with defaults. onCreatePreferences installs the
 * data store first, then inflates the screen, then looks up each known key to attach summaries,
 * visibility and click navigation; missing keys are skipped. List and switch summaries are set
 * once from the stored value and again from each change listener, which returns true so the new
 * value is accepted. The key injection test entry is bound later, in onActivityCreated, once the
 * screen already exists.
 */
package com.brasazo.core.ui.settings

import android.content.Context
import android.os.Bundle
import androidx.annotation.XmlRes
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.brasazo.android.member.R
import com.brasazo.core.api.toMavenApiSpec
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.misc.ReleaseNotesNav
import com.brasazo.core.ui.support.decor.ThemeAccessibilityOverlay
import com.brasazo.core.ui.support.decor.ThemeStyleOverlay
import com.brasazo.utility.preferences.WrappingPreferenceDataStore
import unnamed.BundleIntDelegate
import com.brasazo.utility.BundleStringDelegate as BundleStringProperty
import androidx.core.util.Consumer
import unnamed.Logger
import unnamed.MessageFormatter

class SettingsFragment : PreferenceFragmentCompat() {

    companion object {

        /**
         * These extension properties keep the file name and XML resource id in the arguments
         * Bundle, so newInstance writes and the getters below read the same entries.
         */
        var Bundle.prefsName by BundleStringProperty()
        var Bundle.prefsRes by BundleIntDelegate()

        /**
         * A null name is allowed because the prefsName getter falls back to the default settings
         * file name at read time.
         */
        fun newInstance(@XmlRes newPrefsRes: Int, newPrefsName: String? = null): SettingsFragment {
            return SettingsFragment().apply {
                arguments = Bundle().apply {
                    prefsName = newPrefsName
                    prefsRes = newPrefsRes
                }
            }
        }
    }

    /**
     * Read on each access rather than cached; with no arguments or a null entry, the default
     * settings file name is used.
     */
    private val prefsName get() = arguments?.prefsName ?: getString(R.string.preference_file_maven_user_settings)
    @get:XmlRes
    private val prefsRes get() = arguments?.prefsRes ?: R.xml.settings_preferences

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The data store must be set before addPreferencesFromResource so inflated preferences
        // read their initial values from the chosen file; with no context it is left unset.
        context?.let { context ->
            preferenceManager.preferenceDataStore = WrappingPreferenceDataStore(
                    context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            )
        }

        addPreferencesFromResource(prefsRes)

        (findPreference<Preference>(getString(R.string.preference_key_api_url)) as? ListPreference)?.apply {
            // With no stored value the summary is built from the fallback name "QA2"; this changes
            // only the summary, not the stored value.
            applyApiUrlSummary(this, value ?: "QA2")
            setOnPreferenceChangeListener { preference, newValue ->
                applyApiUrlSummary(preference as ListPreference, newValue.toString())
            }
        }

        (findPreference<Preference>(getString(R.string.preference_key_theme_style_overlay)) as? ListPreference)?.apply {
            // The initial summary uses the stored name, or the name of ThemeStyleOverlay.default()
            // when nothing is stored.
            applyThemeStyleSummary(this, value ?: ThemeStyleOverlay.default().toString())
            setOnPreferenceChangeListener { preference, newValue ->
                applyThemeStyleSummary(preference as ListPreference, newValue.toString())
            }
        }

        (findPreference<Preference>(getString(R.string.preference_key_theme_accessibility_overlay)) as? ListPreference)?.apply {
            applyThemeAccessibilitySummary(this, value ?: ThemeAccessibilityOverlay.default().toString())
            setOnPreferenceChangeListener { preference, newValue ->
                applyThemeAccessibilitySummary(preference as ListPreference, newValue.toString())
            }
        }

        (findPreference<Preference>(getString(R.string.preference_key_notifications)) as? SwitchPreference)?.apply {
            // Example: a checked switch starts with the enabled summary; toggling it off passes
            // false to the listener, which sets the disabled summary.
            applyNotificationsSummary(this, isChecked)
            setOnPreferenceChangeListener { preference, newValue ->
                applyNotificationsSummary(preference as SwitchPreference, newValue as Boolean)
            }
        }

        // bind Show release notes pref
        findPreference<Preference>(getString(R.string.preference_key_show_release_notes))?.apply {
            // The entry is hidden when there is no activity or releaseNotesRoute returns null;
            // otherwise a click navigates to the returned vector.
            activity?.let { activity ->
                ReleaseNotesNav.releaseNotesRoute(activity)?.let { vector: NavVector ->
                    setOnPreferenceClickListener {
                        activity.navigateTo(vector)
                        true
                    }
                } ?: run { isVisible = false }
            } ?: run { isVisible = false }
        }

        (findPreference<Preference>(getString(R.string.preference_key_disable_secure_mode)) as SwitchPreference?)?.apply {
            // One resource boolean drives both isEnabled and isVisible, so when it is false the
            // switch is hidden and inert. The cast is not a safe cast, so a preference of another
            // type under this key throws.
            resources.getBoolean(R.bool.allow_disable_secure_mode)
                    .also { ableToDisableSecureMode ->
                        isEnabled = ableToDisableSecureMode
                        isVisible = ableToDisableSecureMode
                    }
        }

        // bind feature settings pref
        findPreference<Preference>(getString(R.string.preference_key_feature_settings))?.apply {
            setOnPreferenceClickListener {
                // requireActivity throws if the fragment is detached when the click arrives,
                // unlike the null-checked activity used for release notes.
                requireActivity().navigateTo(NavVector.FeatureSettings())
                true
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The screen is already inflated by this point, so findPreference can locate the entry;
        // the activity captured here is the one navigated from later.
        activity?.let { activity ->
            getString(R.string.preference_key_show_apikey_injection_test).let { keyActivitiesBtnPrefKey ->
                bindClickAction(
                        Consumer { preference ->
                            activity.navigateTo(NavVector.GenericWebView(
                                    "file:///android_asset/key_injection_test.html",
                                    "Key injection test"
                            ))
                        }
                        , keyActivitiesBtnPrefKey
                )
            }
        }
    }

    /**
     * Does nothing when the key is missing; the listener returns true so the click counts as
     * handled after the consumer runs.
     */
    private fun bindClickAction(consumer: Consumer<Preference>, key: String) {
        findPreference<Preference>(key)?.let { preference ->
            preference.setOnPreferenceClickListener { nonNullPreference ->
                consumer.accept(nonNullPreference)
                true
            }
        }
    }

    private fun applyNotificationsSummary(preference: SwitchPreference, newValue: Boolean): Boolean {
        preference.summary = getString(if (newValue) {
            R.string.preference_summary_notifications_enabled
        } else {
            R.string.preference_summary_notifications_disabled
        })
        return true
    }

    /**
     * valueOf throws for a name that matches no constant; runCatching turns that into null, so the
     * overlay from default() is kept. Example: null or an unknown string yields the default
     * overlay's label.
     */
    private fun applyThemeAccessibilitySummary(preference: ListPreference, newValue: String?): Boolean {
        var themeAccessibilityOverlay: ThemeAccessibilityOverlay = ThemeAccessibilityOverlay.default()
        newValue?.let { newValue ->
            runCatching { ThemeAccessibilityOverlay.valueOf(newValue) }
                    .getOrNull()
                    ?.let { themeAccessibilityOverlay = it }
        }

        preference.summary = getString(themeAccessibilityOverlay.label)
        return true
    }

    /**
     * Uses the same fallback rule as the accessibility summary, applied to ThemeStyleOverlay.
     */
    private fun applyThemeStyleSummary(preference: ListPreference, newValue: String?): Boolean {
        var themeStyleOverlay: ThemeStyleOverlay = ThemeStyleOverlay.default()
        newValue?.let { newValue ->
            runCatching { ThemeStyleOverlay.valueOf(newValue) }
                    .getOrNull()
                    ?.let { themeStyleOverlay = it }
        }

        preference.summary = getString(themeStyleOverlay.label)
        return true
    }

    /**
     * Converts the string with toMavenApiSpec and shows its name in bold followed by the URL it
     * resolves for the activity, rendered from HTML. With no activity the summary is left
     * unchanged, yet true is still returned and the change is accepted.
     */
    private fun applyApiUrlSummary(urlPref: ListPreference, newValue: String): Boolean {
        activity?.let { activity ->
            newValue.toMavenApiSpec()
                    .also { apiEnum ->
                        Logger.e("MavenApiUrl enum: %s", apiEnum)

                        urlPref.summary = MessageFormatter.fromHtml("<strong>${apiEnum.name}:</strong> ${apiEnum.getApiUrl(activity)}")
                    }
        }
        return true
    }
}
