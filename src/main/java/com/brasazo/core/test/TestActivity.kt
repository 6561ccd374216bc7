/*
 * Hosts TestFragment in a plain test screen that has no bottom tabs, has an up arrow in the
 * toolbar and shows the debug menu only on the debug build. Its companion acts as a NavTarget, so
 * navigation code can build the launch intent without knowing this class.
 */
package com.brasazo.core.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.brasazo.android.member.R
import com.brasazo.core.BuildVariant
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.FragmentHostActivity
import com.brasazo.core.ui.support.navigation.BottomTabFunction

class TestActivity : FragmentHostActivity() {
    companion object : NavTarget {
        /**
         * Ignores args; every caller gets the same bare intent.
         */
        override fun intent(context: Context, args: Map<String, String>?): Intent {
            return Intent(context, TestActivity::class.java)
        }
    }

    override fun getDecorationSpec() = ActivityDecorationSpec(
            bottomTabFunction = BottomTabFunction.NONE,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
            title = getString(R.string.title_test),
            showDebugMenu = BuildVariant.DEBUG.isCurrent()
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Only on first creation: after recreation the fragment manager restores TestFragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().run {
                add(R.id.contentsFrame, TestFragment(), "TEST_FRAGMENT")
                commit()
            }
        }
    }
}
