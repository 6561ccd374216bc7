/*
 * Hosts a pager with one appointment list per tab, pending and then past, on a screen with tabs
 * and bottom navigation but no toolbar. The companion's tabs list drives everything: the pager's
 * page count, each page's list fragment and query, and each tab's label, description and tag.
 * TabLayoutMediator reads the same entry by position, so tab order and page order always match.
 */
package com.brasazo.feature.appointments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.brasazo.ui.support.fragments.BaseFragment
import databinding.FragmentMyAppointmentsBinding
import model.AppointmentQuerySpec
import model.AppointmentStatus
import navigation.NavigationTab
import screen.ScreenSpec
import screen.ToolbarVisibility
import strings.AppointmentStrings

class MyAppointmentsFragment : BaseFragment() {

    /**
     * title, contentDescription and emptyMessage are string resource ids resolved with getString;
     * querySpec picks which appointments the page lists.
     */
    private data class TabInfo(
        val tag: String,
        val title: Int,
        val contentDescription: Int,
        val emptyMessage: Int,
        val querySpec: AppointmentQuerySpec
    )

    private var _binding: FragmentMyAppointmentsBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Only these fields change; copy keeps every other setting from baseSpec.
     */
    override fun applySpec(baseSpec: ScreenSpec) = baseSpec.copy(
        connection = NavigationTab.ME,
        showsBackButton = false,
        showsBottomNavigation = true,
        showsTabs = true,
        fitsSystemWindows = false,
        toolbarVisibility = ToolbarVisibility.NONE
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMyAppointmentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pager must have its adapter before TabLayoutMediator.attach, which throws an
        // IllegalStateException otherwise.
        binding.viewPager.adapter = AppointmentsPagerAdapter(this)
        // Update tab items for tab cell
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager,
            { tabCell, position -> bindTab(tabCell, position) }
        ).attach()
    }

    /**
     * position comes from the pager, whose count is tabs.size, so it always indexes a valid entry.
     */
    private fun bindTab(tabCell: TabLayout.Tab, position: Int) {
        tabCell.text = getString(tabs[position].title)
        tabCell.contentDescription = getString(tabs[position].contentDescription)
        tabCell.tag = tabs[position].tag
    }

    /**
     * Class to provide count items and the list fragment of each tab
     */
    private inner class AppointmentsPagerAdapter(
        fm: MyAppointmentsFragment
    ) : FragmentStateAdapter(fm) {

        /**
         * Built from the host fragment, so its pages live in that fragment's child fragment
         * manager; there is one page for each entry in tabs.
         */
        override fun getItemCount(): Int = tabs.size

        /**
         * The empty message is turned into a string here, before it is passed to the new list
         * fragment.
         */
        override fun createFragment(position: Int): Fragment =
            AppointmentListFragment.newInstance(
                tabs[position].querySpec,
                getString(tabs[position].emptyMessage)
            )
    }

    companion object {
        /**
         * The order of this list sets the order of tabs and pages; adding an entry adds a tab with
         * its own list.
         */
        private val tabs = listOf(
            TabInfo(
                "PENDING",
                AppointmentStrings.pendingTitle, AppointmentStrings.pendingContentDescription, AppointmentStrings.pendingEmptyMessage,
                AppointmentQuerySpec(AppointmentStatus.PENDING)
            ),

            TabInfo(
                "PAST",
                AppointmentStrings.pastTitle, AppointmentStrings.pastContentDescription, AppointmentStrings.pastEmptyMessage,
                AppointmentQuerySpec(AppointmentStatus.PAST)
            )
        )
    }
}
