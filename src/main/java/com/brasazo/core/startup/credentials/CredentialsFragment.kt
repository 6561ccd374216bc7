/*
 * Shows the login and sign-up screens as two tabs, swapping a child fragment into the fragment
 * container whenever a tab is selected. The companion lets startup proceed to this screen only
 * while the startup context has no user summary, and builds the arguments that pick the first tab.
 * The initial tab comes from a register deep link, then the argument action, then the tab saved in
 * the activity-scoped StartupViewModel, and finally tab 0. Tab touches are intercepted so a dirty
 * child screen can ask for confirmation before switching.
 */
package com.brasazo.core.startup.credentials

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.brasazo.android.member.R
import com.brasazo.core.BuildVariant
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.di.Injector
import com.brasazo.core.startup.LoginHost
import com.brasazo.core.startup.StartupContext
import com.brasazo.core.startup.StartupGate
import com.brasazo.core.startup.StartupViewModel
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.fragments.Screen
import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.utility.BundleEnumDelegate
import com.brasazo.utility.extensions.findTabByTag
import com.brasazo.utility.extensions.hideKeyboard
import javax.inject.Inject
import androidx.core.view.children
import kotlinx.android.synthetic.main.fragment_credentials.view.tabLayout
import unnamed.Logger2

class CredentialsFragment : BaseFragment(), LoginHost {
    companion object : StartupGate {
        override fun shouldProceed(startupContext: StartupContext) = startupContext.userSummary == null

        /**
         * Private to the companion, so callers set the action only through createArguments or
         * newInstance.
         */
        private var Bundle.action by BundleEnumDelegate.create<Action>()

        fun createArguments(action: Action) = Bundle().apply {
            this.action = action
        }

        fun newInstance(action: Action) = CredentialsFragment().apply { arguments = createArguments(action) }

        /**
         * Tags are the Action names, so an argument action maps straight to its tab through
         * findTabByTag; list order fixes positions, login at 0 and sign-up at 1, which the deep
         * link and animation code rely on.
         */
        private val credentialScreens = listOf(
            Screen(
                R.string.tab_label_login,
                { LoginFragment() },
                Action.LOG_IN.name
            ),
            Screen(
                R.string.tab_label_sign_up,
                { CreateAccountFragment() },
                Action.SIGN_UP.name
            )
        )
    }

    enum class Action {
        LOG_IN, SIGN_UP
    }

    @Inject lateinit var preferences: AppStorage

    /**
     * The title is shown only outside RELEASE and UAT builds and reads preferences, so it depends
     * on the injection done in onCreate.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(
            toolBarNavState = ToolBarNavState.NONE,
            showTitle = !BuildVariant.RELEASE.isCurrent() && !BuildVariant.UAT.isCurrent(),
            title = "${getString(R.string.app_name)} (${preferences.urlSpec.name.lowercase()})",
            showToolbar = true
        )

    /**
     * Scoped to the activity and resolved on first use; the !! throws if the fragment is detached
     * at that moment.
     */
    private val startupViewModel by lazy {
        activity?.let {
            ViewModelProvider(it, Injector.uiInjector(it).viewModelFactory()).get(StartupViewModel::class.java)
        }!!
    }

    override fun onAuthenticated(arguments: Bundle?) {
        startupViewModel.completeAuthentication(this, arguments)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills preferences, which buildDecorationSpec needs for the title.
        uiInjector()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_credentials, container, false).apply {
            createTabs(this, credentialScreens)
        }

    override fun onBackPressed(): Boolean = true

    /**
     * Each tab view's touch listener returns the guard's result, so a touch-down is consumed only
     * when the current child is dirty; the dialog's confirm button then selects tab i.
     */
    private fun createTabs(root: View, screens: List<Screen>) {
        screens.forEach {
            root.tabLayout.addTab(root.tabLayout.newTab().setTag(it.tag).setText(it.title))
        }
        // a tap on a tab first asks before leaving a screen with unsaved changes
        (root.tabLayout.getChildAt(0) as LinearLayout)
            .children
            .forEachIndexed { i, view ->
                view.setOnTouchListener { _, event ->
                    event?.actionMasked == MotionEvent.ACTION_DOWN &&
                        guardUnsavedChanges { root.tabLayout.getTabAt(i)?.select() }
                }
            }
        // Only a real selection swaps the child; reselecting the current tab does nothing.
        root.tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) = showTab(tab)
                override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
                override fun onTabReselected(tab: TabLayout.Tab?) = Unit
            })

        // A deep link path that passes the register-path check opens sign-up at position 1 and
        // returns, skipping the argument and saved-tab fallbacks.
        startupViewModel.deepLinkPath()?.nullIfMatching { it != getString(R.string.deep_link_path_register) }?.let {
            root.tabLayout.getTabAt(1)?.apply {
                select()
                showTab(this)
                return
            }
        }

        (root.tabLayout.findTabByTag(arguments?.action?.name ?: startupViewModel.selectedTab()) ?: root.tabLayout.getTabAt(0))?.run {
            // showTab is called explicitly because TabLayout already selected tab 0 when it was
            // added, so select() on it only reports a reselection. Example: no arguments and a
            // saved tab of SIGN_UP open sign-up.
            select()
            showTab(this)
        }
    }

    // is there a more straight forward way to do this?
    private fun getCurrentFragment() =
        childFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * Returns null for a null or unknown tag; a new fragment also records its tag as the selected
     * tab in the view model.
     */
    private fun findOrCreateFragment(tag: String?) =
        when {
            tag == null -> null
            else -> childFragmentManager.findFragmentByTag(tag) ?: when (val screen = credentialScreens.firstOrNull { it.tag == tag }) {
                null -> null
                else -> screen.creator?.invoke()
                    ?.also {
                        Logger2.e("creating frag: %s", tag)
                        startupViewModel.setSelectedTab(tag)
                    }
            }
        }

    /**
     * Returns true only when the current child is DirtyCheckable and its isContentDirty is true,
     * after showing the dialog; a null or false flag yields false and the touch passes through.
     */
    private fun guardUnsavedChanges(action: () -> Unit) =
        (getCurrentFragment() as? DirtyCheckable)
            ?.isContentDirty
            .also {
                if (it == true) showExitDialog(action)
            }
            ?: false

    /**
     * Not cancelable, so the dialog closes only through a button; only the positive button runs
     * exitAction.
     */
    private fun showExitDialog(exitAction: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(getString(R.string.profile_edit_exit_message))
            .setNegativeButton(getString(R.string.profile_edit_exit_no), CancelClickListener)
            .setPositiveButton(getString(R.string.profile_edit_exit_yes), ExitClickListener(exitAction))
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Silently ignores a null tab, a non-String tag or an unresolved fragment. The first child
     * fades in; later, position 0 enters from the left while the old screen exits right, and any
     * other position, e.g. 1, enters from the right while the old screen exits left.
     */
    private fun showTab(tab: TabLayout.Tab?) {
        if (tab == null) return
        val tag = tab.tag as? String ?: return
        val fragment = findOrCreateFragment(tag) ?: return
        childFragmentManager.beginTransaction().let {
            if (getCurrentFragment() == null) {
                it.setCustomAnimations(R.anim.fade_in, 0)
            } else {
                it.setCustomAnimations(
                    when {
                        tab.position == 0 -> R.anim.enter_from_left
                        else -> R.anim.enter_from_right
                    },
                    when {
                        tab.position == 0 -> R.anim.exit_to_right
                        else -> R.anim.exit_to_left
                    }
                )
            }
            it.replace(R.id.fragmentContainer, fragment)
            it.commit()
        }
        hideKeyboard()
    }

    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) = di.cancel()
    }

    /**
     * Holds the guarded action, here selecting the touched tab, and runs it on confirm.
     */
    private class ExitClickListener(val action: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) = action()
    }
}
