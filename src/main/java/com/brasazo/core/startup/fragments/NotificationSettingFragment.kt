/*
 * A start-up step that offers to open the system notification settings for this app. "Turn on"
 * sets openedSettings and starts the settings screen. When the fragment resumes with that flag
 * set, it clears the flag and moves the chain on, however the member left the settings. "Not now"
 * turns the app's own notification preference off before moving on. The companion gate requires
 * that preference to be on, a user summary to exist, and notifications to be blocked at system
 * level, so after "Not now" it answers false on later runs.
 */
package com.brasazo.core.startup.fragments

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import com.brasazo.android.member.R
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.di.Injector
import com.brasazo.core.startup.StartupContext
import com.brasazo.core.startup.StartupGate
import com.brasazo.core.startup.StartupViewModel
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import javax.inject.Inject

/**
 * Asks a logged-in member whose notifications are blocked in the system settings to turn them on:
 * "Turn on" opens the app's notification settings, "Not now" stops the app asking.
 */
class NotificationSettingFragment : BaseFragment() {

    @Inject
    lateinit var preferences: AppStorage

    /**
     * Held in memory only; a recreated fragment starts with it false.
     */
    private var openedSettings = false

    private val startupViewModel: StartupViewModel by lazy {
        ViewModelProvider(requireActivity(), Injector.uiInjector(requireActivity()).viewModelFactory())[StartupViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiInjector()?.inject(this)
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) =
        baseSpec.copy(showToolbar = false, toolBarNavState = ToolBarNavState.NONE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_notification_setting, container, false).apply {
            findViewById<Button>(R.id.enableButton).setOnClickListener {
                // Set before starting the settings screen, so the onResume that follows the return
                // sees it.
                openedSettings = true
                startActivity(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                )
            }
            findViewById<Button>(R.id.skipButton).setOnClickListener {
                // Stored before proceeding, so the gate's preference check is already false for
                // any later run.
                preferences.isNotificationsEnabled = false
                startupViewModel.proceed(this@NotificationSettingFragment)
            }
        }

    override fun onResume() {
        super.onResume()
        // Back from the system settings: on with the chain, whatever the member chose there.
        if (openedSettings) {
            // Cleared first, so a later resume (for example, after switching to another app) does
            // not proceed a second time.
            openedSettings = false
            startupViewModel.proceed(this)
        }
    }

    companion object : StartupGate {
        override fun shouldProceed(startupContext: StartupContext) =
            startupContext.userSummary != null &&
                startupContext.preferences.isNotificationsEnabled &&
                !NotificationManagerCompat.from(startupContext.application).areNotificationsEnabled()
    }
}
