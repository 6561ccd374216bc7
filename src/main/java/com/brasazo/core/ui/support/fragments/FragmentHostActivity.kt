package com.brasazo.core.ui.support.fragments

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavHandlerOwner
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import unnamed.Logger2

abstract class FragmentHostActivity : BaseDecoratedActivity(), NavHandlerOwner {
    // Fragment in the contents frame, or the primary fragment of a nav host placed there
    protected open val activeFragment: Fragment? get() = supportFragmentManager.findFragmentById(R.id.contentsFrame)?.let {
        // Resolve through a nav host to the screen it currently shows, so back and toolbar events
        // reach that screen rather than the host.
        if (it is NavHostFragment) it.childFragmentManager.primaryNavigationFragment else it
    }
    override fun getDecorationSpec(): ActivityDecorationSpec = ActivityDecorationSpec(
        bottomTabFunction = BottomTabFunction.NONE,
        showLogo = false)

    override fun onToolBarNavigationClicked(toolBarNavState: ToolBarNavState) {
        when (toolBarNavState) {
            // Screens that are not a BaseFragment leave up and cancel clicks to the activity.
            ToolBarNavState.UP_AFFORDANCE -> (activeFragment as? BaseFragment)?.onUpClicked()
                ?: super.onToolBarNavigationClicked(toolBarNavState)
            ToolBarNavState.CANCEL -> (activeFragment as? BaseFragment)?.onCancelClicked()
                ?: super.onToolBarNavigationClicked(toolBarNavState)
            else -> super.onToolBarNavigationClicked(toolBarNavState)
        }
    }

    override fun setNavHandler(navHandler: () -> Unit) {
        // The handler goes to the active fragment when it is a NavHandlerOwner, else to the base
        // activity.
        Logger2.e("Navigating elsewhere, active fragment=${activeFragment}")
        (activeFragment as? NavHandlerOwner)?.setNavHandler(navHandler)
            ?: super.setNavHandler(navHandler)
    }

    override fun onBackPressed() {
        val fragment = activeFragment
        // A BaseFragment handles back on its own (by default it hands it back to goBack).
        if (fragment is BaseFragment) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
