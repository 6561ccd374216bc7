/*
 * Opens the settings screen by placing a SettingsFragment in contentsFrame. getDecorationSpec
 * describes the toolbar. The companion implements NavTarget so navigation code can build the
 * launch intent.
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

class SettingsActivity : BaseDecoratedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentsFrame, SettingsFragment())
            .commit()
    }

    /**
     * params is ignored, and the intent only names this activity.
     */
    companion object : NavTarget {
        override fun intent(context: Context, params: Map<String, String>?): Intent {
            return Intent(context, SettingsActivity::class.java)
        }
    }

    /**
     * bottomTabFunction is not passed, so the spec's default applies. The debug menu stays off in
     * every build variant.
     */
    override fun getDecorationSpec(): ActivityDecorationSpec {
        return ActivityDecorationSpec(
            fullScreen = false,
            transparentToolbar = false,
            showDebugMenu = false,
            title = getString(R.string.title_settings),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }
}
