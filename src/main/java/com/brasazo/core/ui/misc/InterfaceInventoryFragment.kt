/*
 * Shows a full-screen pager with seven style-sheet screens and no toolbar. onCreateView inflates
 * the layout and attaches the pager adapter and a DepthPageTransformer. The adapter takes its page
 * count and its page contents from the same factory list in the companion object, so each entry
 * added to that list adds one page.
 */
package com.brasazo.core.ui.misc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import unnamed.DepthPageTransformer
import com.brasazo.android.member.R.id as ViewIds

class InterfaceInventoryFragment : BaseFragment() {

    /**
     * Copies the base spec with the toolbar hidden and no toolbar navigation, so only the pager
     * fills the screen.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec = baseSpec.copy(showToolbar = false, toolBarNavState = ToolBarNavState.NONE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = inflater.inflate(R.layout.fragment_interface_inventory, container, false)

        binding.findViewById<ViewPager2>(ViewIds.interfaceInventoryPager).apply {
            adapter = pagerAdapter
            setPageTransformer(DepthPageTransformer())
        }

        return binding
    }

    /**
     * Created on first access, which comes from onCreateView; the cast needs the fragment to be
     * attached to a FragmentActivity by then.
     */
    private val pagerAdapter by lazy {
        InventoryPagerAdapter(activity as FragmentActivity)
    }

    /**
     * Its pages are tied to the host activity's lifecycle because the activity is passed to
     * FragmentStateAdapter.
     */
    private inner class InventoryPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        override fun getItemCount(): Int = fragmentFactories.size

        override fun createFragment(position: Int): Fragment {
           // Runs the factory on each call, so every page gets a new fragment instance; position
           // ranges from 0 to 6.
           return fragmentFactories[position].invoke()
        }
    }

    companion object {
        /**
         * Stores factories rather than fragments so that pages are built only when the pager asks
         * for them.
         */
        private val fragmentFactories: List<() -> BaseFragment> = listOf(
            { TypographyFragment() },
            { ButtonsStyleSheetFragment() },
            { ColorStyleSheetFragment() },
            { WidgetsStyleSheetFragment() },
            { IconStyleSheetFragment() },
            { StyleSheetColorsFragment() },
            { AttributesStyleSheetFragment() }
        )
    }
}
