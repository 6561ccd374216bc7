package com.brasazo.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardFragment
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3
import com.brasazo.core.data.repos.transitions.TransitionsRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.di.Injector
import com.brasazo.core.transitions.TransitionV3SplashFragment
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.google.android.material.bottomnavigation.BottomNavigationView
import unnamed.BusinessRules
import unnamed.MainViewModel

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

    private val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(requireActivity(), Injector.uiInjector(requireActivity()).viewModelFactory())
            .get(MainViewModel::class.java)
    }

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
        mainViewModel.bottomNavigationMenu.takeIf { it != 0 }?.let { showBottomTabs(it) }
        launchWithDefaultErrorOverlay {
            val user = userRepo.getCurrentUser() ?: userRepo.refreshUser()
            showBottomTabs(mainViewModel.bottomNavigationMenu(businessRules.getBottomNavigationMenu(user)))
            dashboardRepo.getTransitionPrompt()?.let { prompt ->
                findNavController().navigate(
                    R.id.transitionV3SplashFragment,
                    TransitionV3SplashFragment.createArguments(prompt)
                )
            }
        }
    }

    /** Puts the member's tab menu into the activity's bottom bar, with the home tab selected. */
    private fun showBottomTabs(menuRes: Int) {
        val bottomNavigation = activity?.findViewById<BottomNavigationView>(R.id.bottomNavigation) ?: return
        if (bottomNavigation.getTag(R.id.bottomNavigation) != menuRes) {
            bottomNavigation.menu.clear()
            bottomNavigation.inflateMenu(menuRes)
            bottomNavigation.setTag(R.id.bottomNavigation, menuRes)
        }
        bottomNavigation.menu.findItem(BottomTabFunction.HOME.menuId)?.isChecked = true
    }
}
