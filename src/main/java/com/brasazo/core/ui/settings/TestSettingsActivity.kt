/*
 * Opens a settings screen backed by the test_preferences XML resource. It reuses SettingsFragment
 * through newInstance instead of the no-argument constructor that SettingsActivity uses.
 * Decoration matches SettingsActivity apart from the title.
 */
package com.brasazo.core.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState

class TestSettingsActivity : BaseDecoratedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The preference resource id goes through the fragment's factory, so the same fragment
        // class can show a different preference set.
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentsFrame, SettingsFragment.newInstance(R.xml.test_preferences))
            .commit()
    }

    /**
     * params is unused, and callers always get an explicit intent for this activity.
     */
    companion object : NavTarget {
        override fun intent(context: Context, params: Map<String, String>?): Intent {
            return Intent(context, TestSettingsActivity::class.java)
        }
    }

    /**
     * No bottom tab function is set, and the debug menu is off regardless of build variant.
     */
    override fun getDecorationSpec(): ActivityDecorationSpec {
        return ActivityDecorationSpec(
            fullScreen = false,
            transparentToolbar = false,
            showDebugMenu = false,
            title = getString(R.string.title_test_settings),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

}
