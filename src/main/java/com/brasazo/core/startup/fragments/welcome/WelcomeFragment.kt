/*
 * Shows a four-page welcome carousel with tab indicators and two buttons that open the credentials
 * screen for sign-up or log-in. onCreateView wires the pager, its adapter and the tabs. onStart
 * starts a coroutine that steps through the pages only while accessibility is not in use, and the
 * accessibility listeners cancel it if that changes; onStop unregisters the listeners and cancels
 * it. A button press records terms acceptance, navigates through the activity-scoped
 * StartupViewModel and sets a companion flag that the StartupGate check reads.
 */
package com.brasazo.core.startup.fragments.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.brasazo.android.member.R
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.di.Injector
import com.brasazo.core.startup.StartupContext
import com.brasazo.core.startup.StartupGate
import com.brasazo.core.startup.StartupViewModel
import com.brasazo.core.startup.credentials.CredentialsFragment
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.Logger
import com.brasazo.android.member.R.id as ViewIds

/**
 * [BaseFragment] subclass for WelcomeScreen & Utilizes ViewPager & TabLayout with [WelcomeChildFragment].
 * Gives access to 1) Signup 2) Signin
 */
class WelcomeFragment : BaseFragment(), AccessibilityManager.TouchExplorationStateChangeListener,
    AccessibilityManager.AccessibilityStateChangeListener {
    /**
     * Filled by the injection in onCreate and must be set before either button is pressed.
     */
    lateinit var preferences: AppStorage
    /**
     * Resolved on first use against the host activity, so the first access throws if the fragment
     * is not attached at that point.
     */
    private val startupViewModel: StartupViewModel by lazy {
        activity?.let {
            ViewModelProvider(it, Injector.uiInjector(it).viewModelFactory()).get(StartupViewModel::class.java)
        }!!
    }
    /**
     * Injected in onCreate; onStart, onStop and shouldAutoAdvance all read it, so injection must
     * happen first.
     */
    lateinit var accessibilityManager: AccessibilityManager
    private var currentPage = 0
    /**
     * Kept so onStart, onStop and both accessibility callbacks can cancel the running carousel.
     */
    private var autoAdvanceJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe call skips injection when no injector is returned, which would leave both
        // lateinit fields unset.
        uiInjector()?.inject(this)

        Logger.e("onCreate: Welcome Fragment")
    }

    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_welcome_screen, container, false)
        val adapter = WelcomePagerAdapter(childFragmentManager)

        val pager = view.findViewById<ViewPager>(ViewIds.pager)
        pager.adapter = adapter

        val tabLayout = view.findViewById<TabLayout>(ViewIds.tabLayout)
        // Tabs are rebuilt from the adapter here, so the icon and focus loop below must run after
        // this call.
        tabLayout.setupWithViewPager(pager, true)

        // Keep the tab strip and its tabs from taking focus.
        tabLayout.isFocusable = false
        // Counts from the adapter so every tab gets the selector icon, which is four with the
        // current adapter.
        val numberOfTabs = adapter.count
        for (i in 0 until numberOfTabs) {
            val tab = tabLayout.getTabAt(i)

            if (tab != null) {
                tab.setIcon(R.drawable.tab_selector)
                tab.view.isFocusable = false
            }
        }

        view.findViewById<Button>(ViewIds.signUpButton).setOnClickListener {
            dispatchAction(CredentialsFragment.Action.SIGN_UP)
        }

        view.findViewById<Button>(ViewIds.logInButton).setOnClickListener {
            dispatchAction(CredentialsFragment.Action.LOG_IN)
        }

        return view
    }

    /**
     * The order is: record acceptance, navigate, then set the companion flag that shouldProceed
     * reads.
     */
    private fun dispatchAction(action: CredentialsFragment.Action) {
        preferences.setTermsAccepted(true)

        startupViewModel.navigateTo(
            this, CredentialsFragment.newInstance(
                action
            )
        )
        actionTaken = true
    }

    /**
     * With this behaviour only the visible page is resumed, and the other pages stay at most
     * started.
     */
    private inner class WelcomePagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            var title: String
            var description: String
            var background: Int
            var welcomePageNumber: Int
            // Maps position to content, with welcomePageNumber equal to position + 1 (position 1
            // gives page 2). Any position from 3 upward falls into the else branch and becomes
            // page 4.
            when (position) {
                0 -> {

                    title = getString(R.string.label_welcome_screen_title_text_one)
                    description = getString(R.string.label_welcome_screen_description_text_one)
                    background = R.drawable.welcome_bg_open_arms
                    welcomePageNumber = 1

                }

                1 -> {
                    title = getString(R.string.label_welcome_screen_title_text_two)
                    description = getString(R.string.label_welcome_screen_description_text_two)
                    background = R.drawable.welcome_bg_stethescope
                    welcomePageNumber = 2

                }

                2 -> {

                    title = getString(R.string.label_welcome_screen_title_text_three)
                    description = getString(R.string.label_welcome_screen_description_text_three)
                    background = R.drawable.welcome_bg_phone_by_tea
                    welcomePageNumber = 3

                }
                else -> {
                    title = getString(R.string.label_welcome_screen_title_text_four)
                    description = getString(R.string.label_welcome_screen_description_text_four)
                    background = R.drawable.welcome_bg_movement
                    welcomePageNumber = 4

                }

            }

            // Passes the total count, 4, together with the 1-based page number.
            return WelcomeChildFragment.newInstance(
                background,
                title,
                description,
                count,
                welcomePageNumber
            )
        }

        override fun getCount(): Int {
            return 4
        }
    }

    /**
     * Finishes the host activity instead of returning to an earlier screen.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        // Keeps the base values except for the flags cleared here and the navigation state.
        return baseSpec.copy(
            baseSpec.bottomTabFunction,
            baseSpec.subtitle,
            baseSpec.fullScreen,
            false,
            baseSpec.transparentToolbar,
            false,
            false,
            false,
            baseSpec.title,
            false,
            ToolBarNavState.NONE,
            baseSpec.menuResId,
            baseSpec.showDebugMenu
        )
    }

    /**
     * Neither listener restarts the carousel; it only starts again on the next onStart.
     */
    override fun onAccessibilityStateChanged(accessibilityEnabled: Boolean) {
        if (!shouldAutoAdvance()) {
            autoAdvanceJob?.cancel()
        }
    }

    override fun onTouchExplorationStateChanged(touchExplorationEnabled: Boolean) {
        if (!shouldAutoAdvance()) {
            autoAdvanceJob?.cancel()
        }
    }

    override fun onStart() {
        super.onStart()

        // Registered here and removed in onStop, so callbacks arrive only while the fragment is
        // started.
        accessibilityManager.addAccessibilityListeners(this, this)

        // Cancels any earlier job first so that two loops never advance the pager together.
        autoAdvanceJob?.cancel()
        if (shouldAutoAdvance()) {
            // Moves to the next page every few seconds, for a limited number of steps.
            autoAdvanceJob = launch {
                // There are at most 16 steps of 6000 ms, about 96 seconds, and the first move
                // happens after 6 s. A step with no view skips at once without waiting.
                repeat(16) {
                    view?.let { currentView ->
                        delay(AUTO_ADVANCE_MILLIS)

                        val pager = currentView.findViewById<ViewPager>(ViewIds.pager)
                        // Wraps from the last page back to the first: if currentItem is 3,
                        // currentPage becomes 4 and is then reset to 0.
                        currentPage = pager.currentItem + 1

                        if (currentPage == 4) {
                            currentPage = 0
                        }

                        // Selects the tab and scrolls the pager to the same index with animation.
                        currentView.findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(currentPage)?.select()
                        pager.setCurrentItem(currentPage++, true)
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()

        accessibilityManager.removeAccessibilityListeners(this, this)

        autoAdvanceJob?.cancel()
    }

    /**
     * The carousel runs only when isAccessibilityInUse reports false.
     */
    private fun shouldAutoAdvance() = !accessibilityManager.isAccessibilityInUse()

    companion object : StartupGate {
        // Delay before each carousel step.
        private const val AUTO_ADVANCE_MILLIS = 6000L
        // This flag lives in the companion, so it is shared by all instances, outlives fragment
        // recreation and is never reset here.
        private var actionTaken: Boolean = false

        // Returns true when isMavenAuthorityActive is false. When it is true, the result is true
        // only in test mode before any button was pressed; otherwise it is false.
        override fun shouldProceed(startupContext: StartupContext): Boolean {
            return if (startupContext.preferences.isMavenAuthorityActive()) {
                if (startupContext.testMode && !actionTaken) {
                    true
                } else {
                    false
                }
            } else {
                true
            }
        }
    }
}
