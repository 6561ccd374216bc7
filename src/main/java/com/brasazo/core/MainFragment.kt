package com.brasazo.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardFragment
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3
import com.brasazo.core.data.repos.transitions.TransitionsRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.transitions.TransitionV3SplashFragment
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import unnamed.BusinessRules

/**
 * The home screen MainActivity starts on: the member's dashboard, under the bottom tabs that
 * suit the member (BusinessRules.getBottomNavigationMenu). A pending transition prompt is shown
 * first, on its own splash screen.
 */
class MainFragment : BaseFragment() {

    lateinit var userRepo: UserRepo

    lateinit var businessRules: BusinessRules

    lateinit var transitionsRepo: TransitionsRepo

    lateinit var dashboardRepo: DashboardRepoV3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiInjector()?.inject(this)
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(
            bottomTabFunction = BottomTabFunction.HOME,
            showBottomNav = true,
            showLogo = true
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child fragment manager restores the dashboard itself on recreation.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.mainContents, DashboardFragment())
                .commit()
        }
        // Again on each return home: a track switch comes here and may change the tabs.
        (activity as? BaseDecoratedActivity)?.showMemberTabs()
        launchWithDefaultErrorOverlay {
            dashboardRepo.getTransitionPrompt()?.let { prompt ->
                findNavController().navigate(
                    R.id.transitionV3SplashFragment,
                    TransitionV3SplashFragment.createArguments(prompt)
                )
            }
        }
    }
}
