/*
 * Hosts SettingsFragment for the test settings screen, with a decor that has no elevation and no
 * bottom navigation and uses the test-settings title. The companion acts as a
 * NavigationDestination that builds a plain Intent for this activity.
 */
package com.brasazo.ui.settings

import android.content.Intent
import android.os.Bundle
import app.R
import com.brasazo.core.navigation.NavigationDestination
import com.brasazo.ui.support.BaseDecoratedActivity
import decor.Affordance
import decor.DecorSpec
import android.content.Context

class TestSettingsActivity : BaseDecoratedActivity() {

    companion object : NavigationDestination {
        override fun createIntent(
            context: Context,
            routeParams: Map<String, String>
        ): Intent {
            // routeParams are not read, so every route opens the same screen.
            return Intent(context, TestSettingsActivity::class.java)
        }
    }

    override fun createDecorSpec(): DecorSpec {
        return DecorSpec(
            showElevation = false,
            showBottomNav = false,
            upIndicatorRes = getString(R.string.test_settings_title),
            upAffordance = Affordance.UP_AFFORDANCE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment gets only R.xml.test_settings, so it falls back to the default
        // user-settings file name.
        supportFragmentManager.o()
            .q(
                R.id.fragment_container,
                SettingsFragment.newInstance(R.xml.test_settings)
            )
            .h()
    }
}
