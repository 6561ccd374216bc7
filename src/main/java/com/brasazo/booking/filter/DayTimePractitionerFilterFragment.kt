/*
 * Shows practitioner results one day per page in a ViewPager2, with a day selector, a time-period
 * selector and a search box. All filter state lives in a DayTimeFilterViewModel scoped to the host
 * activity. The companion's factories put one starting spec or search text into the arguments;
 * onCreate hands the first one found to the view model. Page changes push the chosen date into the
 * day selector and the view model, and the selector's arrows move the pager. When no date is
 * selected yet, onResume jumps to the next available date or shows the no-results widget.
 */
package com.brasazo.booking.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.brasazo.android.member.R
import com.brasazo.booking.find.NoPractitionerResultsWidget
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.core.data.model.enums.RequirePrescriber
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.ids.VerticalId
import com.brasazo.joint.model.practitioners.PractitionerSearchSpec
import com.brasazo.utility.BundleEnumDelegate
import com.brasazo.utility.widgets.DayFilterSelectorView
import com.brasazo.utility.widgets.FilterTimePeriod
import com.brasazo.utility.widgets.SearchBoxView
import com.brasazo.utility.widgets.TimePeriodFilterSelectorView
import com.soywiz.klock.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import unnamed.BundleParcelableDelegate
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.utility.extensions.parseUri
import unnamed.Logger

/**
 * Filters practitioners by day and time period and
 * displays results for the selected criteria.
 */
class DayTimePractitionerFilterFragment : BaseFragment() {
    /**
     * Keeps the day selector and the view model's selected date in step with the pager; it is
     * registered in onViewCreated, so it fires for arrow taps and for programmatic setCurrentItem
     * calls.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            Logger.e("pager page changed: pos=$position")

            // The view can be absent here, so a missing view or selector leaves the selector
            // unchanged instead of throwing.
            view?.findViewById<DayFilterSelectorView?>(R.id.day_selector)
                ?.selectedIndex = position

            // getOrNull turns a position past the end of dates into a null selection instead of an
            // IndexOutOfBoundsException.
            filterViewModel.selectDate(filterViewModel.dates.getOrNull(position))
        }
    }

    /**
     * Created on first access with the activity as owner, so other fragments of the same activity
     * that ask for this class get the same instance; touching it before the fragment is attached
     * makes the !! throw.
     */
    private val filterViewModelDelegate = lazy {
        activity?.let { activity ->
            ViewModelProvider(
                activity,
                Injector.uiInjector(activity).viewModelFactory()
            )[DayTimeFilterViewModel::class.java]
        }!!
    }
    private val filterViewModel: DayTimeFilterViewModel by filterViewModelDelegate

    // Recreated on demand after onDestroyView clears it
    private val pagerAdapter: PagerAdapter
        get() = _pagerAdapter ?: PagerAdapter(this).also {
            _pagerAdapter = it
        }

    /**
     * The three repos must be assigned before use; reading one unassigned throws
     * UninitializedPropertyAccessException. practitionerRepo is read in onResume and
     * userMetadataRepo in loadQuerySpecTitle.
     */
    lateinit var assetRepo: AssetRepo
    lateinit var practitionerRepo: PractitionerRepo
    lateinit var userMetadataRepo: MavenMetadataRepo

    /**
     * One page per entry in the view model's dates, except the last. With 8 dates, positions 0 to
     * 6 show DayFilterResultsFragment for dates[0] to dates[6], and position 7 shows
     * DayFilterNoFurtherFragment.
     */
    private inner class PagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = filterViewModel.dates.size

        override fun createFragment(position: Int): Fragment {
            Logger.e("createFragment, pos=$position")

            return if (position < itemCount - 1) {
                DayFilterResultsFragment.newInstance(filterViewModel.dates[position])
            } else {
                DayFilterNoFurtherFragment()
            }
        }
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(
            bottomTabFunction = BottomTabFunction.FIND_CARE,
            showToolbar = true,
            showBottomNav = false,
            fullScreen = true,
            showTitle = true,
            toolBarNavState = ToolBarNavState.NONE
        )

    private var _pagerAdapter: PagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the repos are set before any restored child
        // fragments are created.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)

        // This first read of filterViewModel is what creates the view model.
        Logger.e("onCreate, today=${filterViewModel.today}")

        // only the first spec found in the arguments is applied
        fun initStartingQuerySpec() {
            // try local query spec first
            arguments?.localQuerySpec
                ?.let { localSpec ->
                    filterViewModel.initWithLocalQuerySpec(
                        title = arguments?.title,
                        spec = localSpec,
                        prescriber = arguments?.requirePrescriberValue
                    )
                    // This return leaves initStartingQuerySpec, not just the let block. Precedence
                    // is local query spec, then query spec, then search spec, then search text.
                    return
                }

            arguments?.querySpec
                ?.let { spec ->
                    filterViewModel.initWithQuerySpec(
                        title = arguments?.title,
                        spec = spec,
                        prescriber = arguments?.requirePrescriberValue
                    )
                    return
                }

            arguments?.searchSpec
                ?.let { spec ->
                    filterViewModel.initWithSearchSpec(
                        title = arguments?.title,
                        spec = spec,
                        prescriber = arguments?.requirePrescriberValue
                    )
                    return
                }

            // Unlike the spec paths, search text is passed without the prescriber value.
            arguments?.searchText
                ?.let { text ->
                    filterViewModel.initWithSearchText(
                        title = arguments?.title,
                        searchText = text
                    )
                }
        }

        initStartingQuerySpec()

        // Runs on the fragment's lifecycle, not the view's. Collection is suspended while the
        // fragment is below STARTED, and each emitted action is called with this fragment.
        lifecycleScope.launchWhenStarted {
            filterViewModel.fragmentActions.collect { action ->
                action(this@DayTimePractitionerFilterFragment)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_day_time_filter, container, false).also {
            it.findViewById<ViewPager2>(R.id.dayPager).adapter = pagerAdapter
            // Swiping is off, so pages change only through the selector arrows or setCurrentItem.
            it.findViewById<ViewPager2>(R.id.dayPager).isUserInputEnabled = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.e("onDestroyView")
        // Dropping the adapter with the view makes the pagerAdapter getter build a new one for the
        // next view.
        _pagerAdapter = null
    }

    override fun onResume() {
        super.onResume()
        // Runs only while no date has been chosen, so returning to a screen that already has a
        // selection keeps it.
        if (filterViewModel.selectedDate == null) {
            lifecycleScope.launch {
                delay(250)

                // With a next available date, the pager is shown and moved to that date's index in
                // dates; the pager callback then records it as selected.
                filterViewModel.findNextAvailableDate()
                    ?.let { nextAvailableDate ->
                        filterViewModel.dates.indexOf(nextAvailableDate)
                            .also { indexNextAvailable ->
                                view?.findViewById<ViewPager2?>(R.id.dayPager)
                                    ?.visibility = View.VISIBLE
                                view?.findViewById<Group?>(R.id.no_practitioner_group)
                                    ?.visibility = View.VISIBLE
                                view?.findViewById<ViewPager2?>(R.id.dayPager)
                                    ?.setCurrentItem(indexNextAvailable)
                            }
                        return@launch
                    }

                // A null view here means the view was destroyed during the delay, so the
                // no-results UI is skipped.
                val rootView = view ?: return@launch

                rootView.findViewById<ScrollView>(R.id.noResultsContainer)
                    .apply {
                        visibility = View.VISIBLE
                    }

                rootView.findViewById<NoPractitionerResultsWidget>(R.id.no_practitioner_with_selected_filter)
                    .apply {
                        // The search term comes from the same precedence as the search box.
                        // Get-care navigates by action id, and each FAQ link opens in a generic
                        // web view.
                        bindSearchResults(
                            searchTerm = searchBoxText(),
                            careAdvocate = practitionerRepo.getPractitioner(),
                            assetRepo = this@DayTimePractitionerFilterFragment.assetRepo,
                            getCareHandler = {
                                this@DayTimePractitionerFilterFragment.findNavController()
                                    .navigate(R.id.action_dayTimeFilterFragment_to_getCareFragment)
                            },
                            faqHandler = { url ->
                                this@DayTimePractitionerFilterFragment.navigate(
                                    NavVector.GenericWebView(url.parseUri())
                                )
                            }
                        )
                    }
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Registered before the saved selection is restored below, so that setCurrentItem also
        // reaches the callback.
        view.findViewById<ViewPager2>(R.id.dayPager).registerOnPageChangeCallback(pageChangeCallback)

        view.findViewById<DayFilterSelectorView>(R.id.day_selector)
            .apply {
                dates = filterViewModel.dates
                // Next stops before the final page. With itemCount 8, index 6 moves to 7, the
                // no-further page, and index 7 stays put. The tap is logged either way.
                nextClickHandler = { selectedIndex ->
                    val pager = view.findViewById<ViewPager2>(R.id.dayPager)
                    if (selectedIndex < pagerAdapter.itemCount - 1) {
                        pager.setCurrentItem(selectedIndex + 1)
                    }

                    logFilterEvent(EventName.PRACTITIONER_LIST_DAY_FORWARD_TAP, selectedDate)
                }
                prevClickHandler = { selectedIndex ->
                    val pager = view.findViewById<ViewPager2>(R.id.dayPager)
                    if (selectedIndex > 0) {
                        pager.setCurrentItem(selectedIndex - 1)
                    }
                    logFilterEvent(EventName.PRACTITIONER_LIST_DAY_BACK_TAP, selectedDate)
                }
            }

        // After the view is recreated, the pager is moved back to the date the view model still
        // holds.
        filterViewModel.selectedDate
            ?.let { selectedFromViewModel ->
                view.findViewById<ViewPager2>(R.id.dayPager)
                    .setCurrentItem(
                        filterViewModel.dates.indexOf(selectedFromViewModel)
                    )
            }

        // The selector starts on the view model's current period before any emission is collected.
        view.findViewById<TimePeriodFilterSelectorView>(R.id.time_period)
            .setSelectedPeriod(filterViewModel.selectedPeriod.value)

        // Scoped to the view lifecycle, so collection stops when the view is destroyed. Each
        // emitted period updates the view model and is logged with the pager's date.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            view.findViewById<TimePeriodFilterSelectorView>(R.id.time_period)
                .getPeriodSource()
                .asFlow()
                .collect { period ->
                    filterViewModel.selectPeriod(period)

                    logFilterEvent(EventName.PRACTITIONER_LIST_TIME_PERIOD_TAP, selectedDate, period)
                }
        }

        view.findViewById<ImageView>(R.id.back_button)
            .setOnClickListener {
                navigateBack()
            }

        view.findViewById<SearchBoxView>(R.id.search_box)
            .setSearchClickHandler {
                openSearch()
            }

        // The title wins, then the search text, then the query spec's vertical name, which loads
        // later, and finally an empty string.
        view.findViewById<SearchBoxView>(R.id.search_box)
            .setText(
                arguments?.title
                    ?: arguments?.searchText
                    ?: arguments?.querySpec
                        ?.let { spec ->
                            loadQuerySpecTitle(spec)
                        }
                    ?: ""
            )

        view.findViewById<SearchBoxView>(R.id.search_box).setText(searchBoxText())
    }

    private fun openSearch() {
        // The event carries the source "practitionerList" before navigation to the search-terms
        // screen.
        trackEvent(
            EventAttributes(EventName.FIND_CARE_ACTIVE_SEARCH_TAP.value).also {
                it.setSource("practitionerList")
            }
        )

        findNavController()
            .navigate(R.id.action_dayTimeFilterFragment_to_searchTermsFragment)
    }

    /**
     * Same precedence as the search box text; the no-results widget uses it as its search term.
     */
    private fun searchBoxText(): String =
        arguments?.title
            ?: arguments?.searchText
            ?: arguments?.querySpec
                ?.let { spec ->
                    loadQuerySpecTitle(spec)
                }
            ?: ""

    /**
     * The date is formatted as month/day/year, so the fifth of March 2024 gives "03/05/2024". The
     * period is sent as its enum name in lowercase, and a null date or period leaves that
     * attribute null.
     */
    private fun logFilterEvent(name: EventName, selectedDate: Date?, period: FilterTimePeriod? = null) {
        EventAttributes(name.value).also { attr ->
            attr.setCurrentDate(selectedDate
                ?.format("MM/dd/yyyy"))
            attr.setDateFilter(period
                ?.name
                ?.lowercase())

            trackEvent(attr)
        }
    }

    /**
     * The date comes from the pager's current page, not the view model, and is null when there is
     * no view or pager. Page 2 maps to dates[2].
     */
    private val selectedDate: Date?
        get() = view
            ?.findViewById<ViewPager2?>(R.id.dayPager)
            ?.let { pager ->
                filterViewModel.dates[pager.currentItem]
            }

    // Returns an empty title right away; the vertical's name is filled into the search box once loaded
    private fun loadQuerySpecTitle(spec: PractitionerQuerySpec): String {
        // Only the first vertical id is used. The search box stays unchanged if there is no id, no
        // vertical, no name or no view.
        lifecycleScope.launch {
            spec.verticalIds
                ?.firstOrNull()
                ?.let { verticalId ->
                    userMetadataRepo.getVertical(VerticalId(verticalId))?.name?.let { title ->
                        view?.findViewById<SearchBoxView?>(R.id.search_box)?.setText(title)
                    }
                }
        }
        return ""
    }

    /**
     * Private extension properties keep each argument's key inside this class, so bundles are
     * built only through these factories.
     */
    companion object {
        private var Bundle.querySpec by BundleParcelableDelegate<PractitionerQuerySpec>()
        private var Bundle.localQuerySpec by BundleParcelableDelegate<PractitionerQuerySpec>()
        private var Bundle.searchSpec by BundleParcelableDelegate<PractitionerSearchSpec>()
        private var Bundle.title by BundleStringDelegate()
        private var Bundle.searchedTerm by BundleStringDelegate()
        private var Bundle.requirePrescriberValue by BundleEnumDelegate.create<RequirePrescriber>()
        private var Bundle.searchText by BundleStringDelegate()

        /**
         * Stores a query spec, which onCreate passes to initWithQuerySpec.
         */
        fun createBundle(spec: PractitionerQuerySpec?, title: String? = null) =
            Bundle().also {
                it.querySpec = spec
                it.title = title
            }

        /**
         * Stores a search spec, which is used only when neither kind of query spec is present.
         */
        fun createSearchBundle(spec: PractitionerSearchSpec, title: String?) =
            Bundle().also {
                it.searchSpec = spec
                it.title = title
            }

        /**
         * Stores plain text, which is used only when no spec is present; it also becomes the
         * search box text if no title was given.
         */
        fun createTextBundle(term: String?, title: String? = null) =
            Bundle().also {
                it.searchText = term
                it.title = title
            }

        /**
         * Returns null when the map has no "term" key. Any other keys are ignored.
         */
        fun createArguments(map: Map<String, String>) =
            map["term"]
                ?.let { term ->
                    Bundle()
                        .also { bundle ->
                            bundle.searchText = term
                        }
                }

        /**
         * The spec is stored as the local query spec, which outranks every other argument in
         * onCreate. The prescriber goes to the view model only along a spec path.
         */
        fun createFullBundle(
            spec: PractitionerQuerySpec?,
            title: String? = null,
            searchedTerm: String? = null,
            prescriber: RequirePrescriber? = null
        ) = Bundle().also {
            it.localQuerySpec = spec
            it.title = title
            it.searchedTerm = searchedTerm
            it.requirePrescriberValue = prescriber
        }
    }
}
