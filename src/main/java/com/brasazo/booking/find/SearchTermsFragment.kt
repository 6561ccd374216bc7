package com.brasazo.booking.find

import android.content.Context
import android.os.Bundle
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionInflater
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.core.navigation.NavVector
import com.brasazo.feature.messages.RecyclerEscapingLinearLayoutManager
import com.brasazo.ui.support.fragments.BaseFragment
import care.CareExternalNavigation
import care.CareRoutes
import assets.AssetRepository
import util.AccessibilityAnnouncer
import util.Keyboards
import util.ViewAnimations
import util.watchText
import routing.AppRouteDispatcher
import metadata.MetadataRepository
import res.Announcements
import res.BoolRes
import res.DimenRes
import com.brasazo.android.member.R.string as Strings
import search.SearchTerm
import javax.inject.Inject
import kotlinx.coroutines.delay
import practitioners.PractitionerRepository
import databinding.SearchTermsBinding
import user.UserRepository
import screen.FragmentSpec
import screen.launch
import screen.AffordanceType
import screen.SearchMode
import timber.log.Timber
import advocate.CareAdvocate
import analytics.BookingFlowAnalytics
import adapters.PractitionerAdapter
import adapters.PractitionerListItem
import tracking.AnalyticsTracker
import listing.SearchHeaderItem
import listing.SearchResultItem
import appointments.Appointment
import decoration.SpacingItemDecoration
import routes.launch
import flow.CareFlow

internal class SearchTermsFragment : BaseFragment() {

    @Inject
    lateinit var userRepo: UserRepository
    @Inject
    lateinit var metadataRepo: MetadataRepository
    @Inject
    lateinit var practitionerRepo: PractitionerRepository
    @Inject
    lateinit var assetRepo: AssetRepository
    @Inject
    lateinit var bookingFlowAnalytics: BookingFlowAnalytics
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker
    @Inject
    lateinit var getCareExternalNavigation: CareExternalNavigation
    @Inject
    lateinit var appRouteDispatcher: AppRouteDispatcher

    private var binding: SearchTermsBinding? = null
    private var adapter: PractitionerAdapter? = null

    private var textWatcher: TextWatcher? = null

    private var sourceLoaded = false

    private var careAdvocate: CareAdvocate? = null

    private lateinit var userSummary: Appointment

    private val transitionDuration = 400L

    private val useSharedElements: Boolean by lazy {
        resources.getBoolean(BoolRes.SHARED_TRANSITIONS)
    }

    private val requireBinding: SearchTermsBinding
        get() = checkNotNull(binding)

    private val requireAdapter: PractitionerAdapter
        get() = checkNotNull(adapter)

    private suspend fun doSearch(string: String) {
        Timber.i("Do search, string=$string")

        // if blank, reset to normal terms
        if (string.isBlank()) {
            // A blank query restores the source terms only once; if they are already loaded the
            // current list stays as it is.
            if (!sourceLoaded) loadSource()

            return
        }

        // otherwise, search
        Timber.i("starting search")
        requireBinding.progress.isVisible = false
        val result = metadataRepo.searchTerms(string)

        if (result.isNotEmpty()) {
            val st = System.currentTimeMillis()
            Timber.i("terms = $result")
            val items = result.map { SearchResultItem(it) }
            // Incremental update is used only when search results are already showing and the list
            // has at least two items; otherwise the list is cleared and filled fresh.
            if (!sourceLoaded && requireAdapter.itemCount >= 2) {
                requireAdapter.update(items)
                Timber.i("updating")
            } else {
                requireAdapter.clear()
                requireAdapter.replaceAll(items)
                Timber.i("doing initial load")
                // After any non-empty result sourceLoaded is false, so clearing the box later
                // reloads the full source terms instead of keeping the stale results.
                sourceLoaded = false
            }
            requireBinding.results.scrollToPosition(0)
            AccessibilityAnnouncer.announce(context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager,requireContext(), result.size, Announcements.TERMS_UPDATED)
            val et = System.currentTimeMillis() - st
            Timber.i("adapter update time=$et, number of terms=${result.size}")
        } else {
            // update the search header
            delay(1000)
            requireAdapter.clear()
            requireAdapter.setHeader(
                SearchHeaderItem(
                    string,
                    careAdvocate,
                    assetRepo,
                    userAppointment = userSummary.isAvailable()
                )
            )
            Keyboards.hide(this@SearchTermsFragment)
        }
    }

    private fun loadSource() {
        launch(this) {
            Timber.i("starting load")
            userSummary = userRepo.currentSummary()
            careAdvocate = practitionerRepo.careAdvocate()
            Timber.i("Care advocate = $careAdvocate")

            // disable the search
            decoratedActivity?.searchBox?.let {
                Timber.i("disabling search box")
                // The watcher is removed before the loading text is written, so that text is not
                // treated as a query and searched.
                it.input.removeTextChangedListener(textWatcher)
                it.input.setText(Strings.LOADING_TEXT)
                it.input.isEnabled = false
            }

            // show the progress bar
            requireBinding.progress
                .apply {
                    isVisible = true
                    ViewAnimations.fadeIn(this)
                }

            // get the source of terms
            val terms = metadataRepo.fetchSourceTerms()
            // Set before the adapter update, so a blank query arriving from now on does not start
            // a second load.
            sourceLoaded = true

            // update
            requireAdapter.update(terms.map { SearchResultItem(it) as PractitionerListItem })
            Timber.i("Source is available")

            // The input is re-bound a short time after the list update; if the view is gone by
            // then, nothing is posted and the box stays disabled.
            view?.postDelayed({
                decoratedActivity?.searchBox?.let { bindSearchInput(it.input) }
            }, 250)
        }
    }

    private fun navigateForItem(item: PractitionerListItem) {
        // Only search-result items navigate; any other item type is ignored.
        val st: SearchTerm = (item as? SearchResultItem)?.term ?: return

        // if it's a simple practitioner, no more searches required
        if (st.isPractitioner()) {
            Timber.i("Practitioner nav, st=$st")
            // open the profile
            st.practitioners()
                .firstOrNull()
                ?.let { openPractitioner(it) }
        } else {
            // if it's a topic, service and provider search, or none of the above, do another search
            val serviceIds = st.services().map { it.id }
            val topicIds = st.topics().map { it.id }
            appRouteDispatcher.launch(
                CareRoutes.PractitionerSearch.route(serviceIds, topicIds),
                activity = requireActivity()
            )
        }
    }

    private fun openPractitioner(id: PractitionerId) {
        activity?.let {
            appRouteDispatcher.launch(CareRoutes.PractitionerProfile.route(id.id), activity = it)
        }
    }

    /**
     * Item was either a practitioner or a term
     */
    private fun onItemClicked(item: PractitionerListItem, view: View) {
        (item as? SearchResultItem)?.term?.let {
            // An empty box means the tap was on a source term; otherwise the query text and
            // current item count are tracked as a search.
            if(decoratedActivity?.searchBox?.input?.text.toString() == "") {
                bookingFlowAnalytics.trackResultTap(it)
            } else
            {
                bookingFlowAnalytics.trackSearch(decoratedActivity?.searchBox?.input?.text.toString(), requireAdapter.itemCount)
            }
        }
        navigateForItem(item)
    }

    /**
     * View has been clicked
     */
    private fun onFindClicked(view: View) {
        getCareExternalNavigation.open(requireActivity())
    }

    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        Timber.i("Input action, id=$actionId")

        // Only the Go action is consumed; other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            bookingFlowAnalytics.trackSubmit()
            Keyboards.hide(this@SearchTermsFragment)
            return true
        }

        return false
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        Timber.i("searchText focus change, has focus=${view.hasFocus()}")
        if (view.hasFocus()) bookingFlowAnalytics.trackFocus()
    }

    /**
     * Binds the input view and gets it ready to accept input
     */
    private fun bindSearchInput(searchText: EditText) {
        // The new watcher is kept so loadSource and onPause can detach it later.
        this@SearchTermsFragment.textWatcher =
            searchText.watchText(lifecycleScope) { term, scope ->
                bookingFlowAnalytics.trackInput()
                // Input is trimmed, so whitespace-only text counts as blank and restores the
                // source terms.
                launch(scope) { doSearch(term.trim()) }
            }

        searchText.apply {
            isEnabled = true
            isFocusableInTouchMode = true
            isFocusable = true

            // if the view won't take focus
            if (!requestFocus()) {
                Timber.w("could not get focus, current focus ${findFocus()}")

                handleVector(
                    NavVector.Refresh()
                )
            }

            Timber.i("showing keyboard")
            Keyboards.show(searchText)
        }
    }

    /**
     * SEARCH mode in the get care flow, with the up affordance
     */
    override fun applySpec(baseSpec: FragmentSpec) = baseSpec.copy(
        flow = CareFlow.GET_CARE,
        showBackButton = false,
        showErrorSlot = false,
        showSearch = true,
        showToolbarElevation = false,
        mode = SearchMode.SEARCH,
        affordance = AffordanceType.UP_AFFORDANCE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected fields are set before base-class
        // setup uses them.
        activityHelper?.inject(this)
        super.onCreate(savedInstanceState)

        if (useSharedElements) {
            // Only the enter transition uses the 400 ms duration; the return transition keeps the
            // inflated default.
            sharedElementEnterTransition = TransitionInflater.from(requireContext())
                .inflateTransition(android.R.transition.move)?.apply { duration = transitionDuration }

            sharedElementReturnTransition = TransitionInflater.from(requireContext())
                .inflateTransition(android.R.transition.move)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.adapter = PractitionerAdapter()

        this.binding = SearchTermsBinding.inflate(inflater, container, false)

        // init the recyclerview
        this@SearchTermsFragment.requireBinding.results
            .apply {
                layoutManager = RecyclerEscapingLinearLayoutManager(requireBinding.root.context)
                adapter = requireAdapter
                requireAdapter.setItemClickListener { item, view -> onItemClicked(item, view) }
                addItemDecoration(
                    SpacingItemDecoration(
                        0,
                        requireBinding.root.resources.getDimensionPixelSize(DimenRes.TERM_SPACING)
                    )
                )
            }

        // setup the search button
        requireBinding.searchButton.setOnClickListener(::onFindClicked)

        // setup the search box
        decoratedActivity?.searchBox?.let {
            it.input.apply {
                // set the initial loading state
                setText(Strings.LOADING_TEXT)
                isEnabled = false
            }

            it.inputLayout.hint = getString(Strings.SEARCH_HINT)

            it.input.setOnEditorActionListener(::onEditorAction)
            it.input.setOnFocusChangeListener(::onFocusChanged)
        }

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, requireBinding and requireAdapter throw until onCreateView runs again.
        adapter = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        Keyboards.hide(this)
        decoratedActivity?.searchBox?.let {
            // Detaching here stops searches while paused; onStart reloads the source and installs
            // a fresh watcher.
            it.input.removeTextChangedListener(textWatcher)
        }
    }

    override fun onStart() {
        super.onStart()
        // Every start reloads the source terms and re-binds the input, including returns from
        // other screens.
        loadSource()
    }
}
