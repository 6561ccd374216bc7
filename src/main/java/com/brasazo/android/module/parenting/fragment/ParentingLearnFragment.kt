/*
 * Hosts a two-page ViewPager2 with "my topics" as page 0 and "explore" as page 1, linked to a
 * TabLayout. Two navigation ids come from the arguments built by createArguments and are read in
 * onCreate. Each id is passed on to the matching page fragment. Swiping is turned off, so pages
 * change only through the tabs. A custom page transformer spins, shifts and shrinks pages as they
 * move off centre.
 */
package com.brasazo.android.module.parenting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.brasazo.android.member.R.id as ParentingIds
import com.brasazo.android.member.R
import com.brasazo.android.member.R.string as ResourceStrings
import com.brasazo.android.module.parenting.getArgInt
import kotlin.math.abs

class ParentingLearnFragment : Fragment() {
    private var navIdTopic = 0
    private var navIdCategory = 0

    /**
     * These flags are constants, so only the enabled branches of the transformer ever run.
     */
    private val enableRotation = true
    private val enableTranslation = true
    private val enableScaling = true

    private lateinit var viewPager: ViewPager2

    /**
     * position is 0 for the centred page and ±1 one page away. At 0.5, for example, the page gets
     * rotation 180, translationX 175, translationY 250 and scale 0.5. At -1 it gets rotation -360
     * and scale 0.
     */
    private val mAnimator = ViewPager2.PageTransformer { page, position ->
        val absolutePosition = abs(position)

        page.rotation = if (enableRotation) 360 * position else 0f
        page.translationY = if (enableTranslation) 500f * absolutePosition else 0f
        page.translationX = if (enableTranslation) 350f * absolutePosition else 0f

        if (enableScaling) {
            // Beyond one page away the scale is clamped to 0, because 1 - absolutePosition would
            // otherwise go negative.
            val scale = if (absolutePosition > 1) 0f else 1 - absolutePosition
            page.scaleX = scale
            page.scaleY = scale
        } else {
            page.scaleX = 1f
            page.scaleY = 1f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navIdTopic = getArgInt("nav.topic.id")
        navIdCategory = getArgInt("nav.category.id")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_parenting_learn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter is bound to this fragment, so the page fragments are children of it.
        val adapter: FragmentStateAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                // Index 0 gets the topic id and any other index gets the category id. This matches
                // the tab titles below.
                return if (position == 0) ParentingLearnMyTopicsFragment.newInstance(navIdTopic) else ParentingLearnExploreFragment.newInstance(navIdCategory)
            }
        }
        viewPager = view.findViewById(ParentingIds.pager)
        viewPager.adapter = adapter
        viewPager.setPageTransformer(mAnimator)
        // With user input off, page changes come only from tab selection, which the mediator
        // forwards to the pager.
        viewPager.isUserInputEnabled = false

        val tabs = view.findViewById<TabLayout>(ParentingIds.tabs)
        // The title for each position must match the page order in createFragment.
        TabLayoutMediator(tabs, viewPager) { tab, position -> tab.text = if (position == 0) getString(ResourceStrings.tabMyTopics) else getString(ResourceStrings.tabExplore) }.attach()
    }

    companion object {
        /**
         * The keys must match those read in onCreate.
         */
        fun createArguments(navIdTopic: Int, navIdCategory: Int): Bundle {
            return Bundle().apply {
                putInt("nav.topic.id", navIdTopic)
                putInt("nav.category.id", navIdCategory)
            }
        }
    }
}
