/*
 * Builds a two-tab screen, library first and classes second, with a ViewPager2 page for each entry
 * in the static tabs list. onCreateView inflates the binding and calls setupTabs. setupTabs sets
 * the adapter, labels the tabs through a TabLayoutMediator, adds the analytics listener and then
 * selects the tab named in the arguments. Tab selections are tracked as analytics events, and the
 * library tab's event also carries the id of the first library resource. createArguments builds
 * the Bundle that carries the default tab name.
 */
package com.brasazo.feature.learn

import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.brasazo.core.navigation.NavVector
import com.brasazo.feature.learn.classes.ClassesEventsFragment
import com.brasazo.feature.learn.library.v2.LibraryV2Fragment
import com.brasazo.ui.support.fragments.BaseFragment
import com.brasazo.ui.support.fragments.BaseListFragment
import databinding.LearnBinding
import delegates.BundleStringDelegate
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.menu as Menus
import com.brasazo.android.member.R.string as Strings
import routing.navigateTo
import screen.ActionStyle
import screen.ScreenSpec
import screen.TitlePosition
import screen.launchWithViewLifecycle
import tracking.ScreenName
import viewmodel.EventViewModel

class LearnFragment : BaseFragment() {
    private var _binding: LearnBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so work launched from the view
     * must not touch it once the view is gone.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var viewModel: EventViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate; if activityHelper is null, viewModel stays uninitialized and
        // reading it later throws UninitializedPropertyAccessException.
        activityHelper?.inject(this)

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LearnBinding.inflate(inflater, container, false)
        setupTabs()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes whatever items the menu already holds, so after inflation it shows only the
        // learn_menu entries.
        menu.clear()
        inflater.inflate(Menus.learn_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            Ids.learn_menu_item -> {
                openDestination()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec {
        return baseSpec.copy(
            screenName = ScreenName.LEARN,
            toolbarVisible = true,
            titleResVisible = true,
            actionIcon = true,
            bottomNavVisible = true,
            optionsMenuEnabled = true,
            titleRes = getString(Strings.learn_title),
            titlePosition = TitlePosition.TITLE_LEFT,
            scrollFlags = 5,
            actionIconStyle = ActionStyle.NONE,
            showDivider = false
        )
    }

    private fun openDestination() {
        activity?.let { it.navigateTo(NavVector.Destination(Ids.learn_destination)) }
    }

    private fun setupTabs() {
        launchWithViewLifecycle {
            // Uses the child fragment manager and the view's lifecycle, so the page fragments
            // belong to this fragment and follow its view rather than the fragment itself.
            binding.pager.adapter = TabPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
            // Turns off swiping, so pages change only through tab taps or setCurrentItem.
            binding.pager.isUserInputEnabled = false
            binding.tabLayout.isVisible = true

            // Maps each tab position to the same index in tabs, so the list order fixes both the
            // tab order and the page order.
            TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
                tab.text = getString(tabs[position].title)
                tab.contentDescription = getString(tabs[position].contentDescription)
                tab.tag = tabs[position].tag
            }.attach()

            // Added after the mediator has built the tabs, so building them reports nothing here,
            // while later tab selections do.
            binding.tabLayout.addOnTabSelectedListener(tabSelectedListener)

            // Restore default tab selection
            when (binding.pager.isAttachedToWindow) {
                // Finds the tab by tag, for example "classes" gives 1 and an unknown name gives
                // -1, which falls back to 0. With no arguments or no name, nothing is selected and
                // the pager stays on its first page.
                true -> arguments?.defaultTabName?.let { defaultTabName ->
                    val index = tabs.indexOfFirst { it.tag == defaultTabName }.takeIf { it != -1 } ?: 0
                    binding.pager.setCurrentItem(index, false)
                }

                else -> binding.pager.addOnAttachStateChangeListener(
                    object : View.OnAttachStateChangeListener {

                        override fun onViewAttachedToWindow(v: View) {
                            // Removed first, so the default tab is applied only on the first
                            // attach.
                            binding.pager.removeOnAttachStateChangeListener(this)
                            arguments?.defaultTabName?.let { defaultTabName ->
                                val index = tabs.indexOfFirst { it.tag == defaultTabName }.takeIf { it != -1 } ?: 0
                                binding.pager.setCurrentItem(index, false)
                            }
                        }

                        override fun onViewDetachedFromWindow(v: View) { /* no-op */ }
                    }
                )
            }
        }
    }

    private inner class TabPagerAdapter(
        fm: FragmentManager,
        life: Lifecycle,
    ) : FragmentStateAdapter(fm, life) {

        /**
         * Each call makes a new fragment from the entry's creator, so the adapter can build a page
         * again when it needs one.
         */
        override fun createFragment(position: Int): BaseListFragment = tabs[position].fragmentCreator()
        override fun getItemCount(): Int = tabs.size
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            launch {
                // Taken from the shown tab text, so the value depends on the localized title
                // string.
                val tabName = tab?.text.toString().lowercase()
                val event = AnalyticsEvent(AnalyticsEventType.LEARN_TAB_TAP.eventName()).apply {
                    this.tabName = tabName
                }

                // If library tab and it contains a resource, send resource id
                val resourceId = tab?.takeIf { tab.position == 0 && tabs[tab.position].tag == LIBRARY }?.let {
                    val resourceResult = viewModel.fetchFirstResource()
                    resourceResult?.resource?.id
                }
                event.resourceId = resourceId
                // Sent only after the resource fetch has finished, so the event always carries the
                // final resourceId.
                trackEvent(event)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) { /* no-op */}
        override fun onTabReselected(tab: TabLayout.Tab) { /* no-op */}
    }

    /**
     * title and contentDescription hold string resource ids that are resolved with getString when
     * the tabs are labeled.
     */
    private data class TabInfo(
        val tag: String,
        val title: Int,
        val contentDescription: Int,
        val fragmentCreator: () -> BaseListFragment,
    )

    companion object {
        private const val LIBRARY = "library"
        private const val CLASSES = "classes"

        /**
         * The listener's resource lookup depends on the library entry being at index 0.
         */
        private val tabs = listOf(
            TabInfo(
                tag = LIBRARY,
                title = Strings.library_tab_title,
                contentDescription = Strings.library_tab_description,
                fragmentCreator = { LibraryV2Fragment() }
            ),
            TabInfo(
                tag = CLASSES,
                title = Strings.classes_tab_title,
                contentDescription = Strings.classes_tab_description,
                fragmentCreator = { ClassesEventsFragment() }
            )
        )

        /**
         * Stored in the argument Bundle through BundleStringDelegate and read back in setupTabs
         * when the default tab is chosen.
         */
        private var Bundle.defaultTabName: String? by BundleStringDelegate()

        /**
         * Builds the arguments for this fragment, so it knows which tab to select;
         * the library tab is selected when no tab name is given.
         */
        fun createArguments(defaultTabId: String?) = Bundle()
            .also { bundle ->
                bundle.defaultTabName = defaultTabId.takeIf { it != null } ?: LIBRARY
            }
    }
}
