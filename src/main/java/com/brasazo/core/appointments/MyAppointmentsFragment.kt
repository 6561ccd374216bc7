/*
 * Shows appointments as two swipeable tabs, upcoming and past, and each page is a list fragment
 * built from one TABS entry. onCreateView inflates the layout, attaches the pager adapter, and
 * then links the TabLayout to that ViewPager so the tab labels come from getPageTitle.
 * onActivityCreated marks the ME bottom tab as active, with no full screen and no toolbar shadow.
 */
package com.brasazo.core.appointments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.brasazo.android.member.R
import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.data.model.AppointmentQueryState
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.android.member.R.id as ViewIds

class MyAppointmentsFragment : BaseFragment() {

    private data class TabInfo(
        val tag: String,
        @StringRes val title: Int,
        @StringRes val contentDescription: Int,
        @StringRes val emptyMessage: Int,
        val querySpec: AppointmentQuerySpec
    )

    companion object {
        /**
         * Entry order is page order: position 0 is PENDING and position 1 is PAST. getItem,
         * getCount and getPageTitle all index this list, so a new entry adds a tab.
         */
        private val TABS = listOf(
            TabInfo(
                "PENDING",
                R.string.label_upcoming,
                R.string.description_upcoming,
                R.string.appointments_no_upcoming,
                AppointmentQuerySpec(AppointmentQueryState.PENDING)
            ),
            TabInfo(
                "PAST",
                R.string.label_past,
                R.string.description_past,
                R.string.appointments_no_past,
                AppointmentQuerySpec(AppointmentQueryState.PAST)
            )
        )
    }

    /**
     * Passing 1 means only the page on screen reaches RESUMED. This adapter also keeps saved state
     * for pages that scroll away, not their fragments.
     */
    private inner class AppointmentsPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, 1) { // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT

        /**
         * Builds a new page whenever the pager asks for one. For example, position 1 yields a PAST
         * query that shows appointments_no_past text when it has nothing to list.
         */
        override fun getItem(position: Int): Fragment {
            return AppointmentListFragment.newInstance(
                TABS[position].querySpec,
                getString(TABS[position].emptyMessage)
            )
        }

        override fun getCount(): Int {
            return TABS.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return getString(TABS[position].title)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        decorationSpec = (
            ActivityDecorationSpec(
                bottomTabFunction = BottomTabFunction.ME,
                fullScreen = false,
                showToolbarShadow = false
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_my_appointments, container, false)
        val pager = view.findViewById<ViewPager>(ViewIds.viewPager)
        // childFragmentManager makes the pages children of this fragment, so they go away with it.
        pager.setAdapter(
            AppointmentsPagerAdapter(childFragmentManager)
        )
        val tabs = view.findViewById<TabLayout>(ViewIds.tabLayout)
        // Must come after setAdapter, because setupWithViewPager builds the tabs from the
        // adapter's count and titles.
        tabs.setupWithViewPager(view.findViewById<View>(ViewIds.viewPager) as ViewPager)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
