/*
 * Shows a searchable list of booking terms and turns a tapped term into navigation to a
 * practitioner profile or a filtered practitioner list. On each start, loadSource refreshes the
 * user and care advocate, locks the input with a loading label, fills the adapter with every
 * sorted term, then rebinds the input. Each text change cancels the previous searchJob and runs
 * doSearch. doSearch swaps the list for matching terms, restores the full list when the text is
 * blank, or shows a no-results item. The sourceLoaded flag and the stored textWatcher are shared
 * by these paths, and binding and adapter live only between onCreateView and onDestroyView.
 */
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
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.android.member.R
import com.brasazo.android.member.databinding.SearchTermsBinding
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.PractitionerFilter
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.utility.extensions.fadeIn
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.utility.extensions.parseUri
import com.brasazo.utility.extensions.showKeyboard
import com.brasazo.android.member.R.string as Strings
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.AdapterItem
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.SpacingDecoration

class SearchTermsFragment : BaseFragment() {

    lateinit var userRepo: UserRepo
    lateinit var metadataRepo: MavenMetadataRepo
    lateinit var practitionerRepo: PractitionerRepo
    lateinit var assetRepo: AssetRepo

    private var binding: SearchTermsBinding? = null
    private var adapter: ItemListAdapter<ItemViewHolder>? = null

    /** The search running for the latest text; a newer text cancels it. */
    private var searchJob: Job? = null

    private var textWatcher: TextWatcher? = null

    /**
     * True only while the adapter holds the full sorted term list from loadSource. Every search
     * that changes the list sets it back to false, so clearing the text reloads the full list.
     */
    private var sourceLoaded = false

    /**
     * Set by loadSource and passed to the no-results item. It stays null until the first load
     * finishes.
     */
    private var careAdvocate: Practitioner? = null

    private lateinit var userSummary: UserSummary

    private val transitionDuration = 400L

    /**
     * Lazy, because resources can only be read once the fragment is attached. It is first read in
     * onCreate.
     */
    private val useSharedElements: Boolean by lazy {
        resources.getBoolean(R.bool.use_search_terms_text_transitions)
    }

    /**
     * Throws if used before onCreateView or after onDestroyView, when binding is null.
     */
    private val requireBinding: SearchTermsBinding
        get() = checkNotNull(binding)

    private val requireAdapter: ItemListAdapter<ItemViewHolder>
        get() = checkNotNull(adapter)

    /**
     * Runs inside searchJob, so a newer keystroke cancels it at any suspension point, including
     * the repo call and the no-results delay.
     */
    private suspend fun doSearch(string: String) {
        Timber.i("Do search, string=$string")

        // if blank, reset to normal terms
        if (string.isBlank()) {
            // Blank text after a search restores the full list. Blank text while the full list is
            // already shown does nothing.
            if (!sourceLoaded) loadSource()

            return
        }

        // otherwise, search
        Timber.i("starting search")
        requireBinding.progress.isVisible = false
        val result = metadataRepo.getBookingFlowSearchSource().matchTerms(string).toList()

        if (result.isNotEmpty()) {
            val st = System.currentTimeMillis()
            Timber.i("terms = $result")
            val items = result.map { SearchTermItem(it) }
            // Two cases. If previous search results are showing with at least two rows, the list
            // is updated in place. If the full term list, or a single no-results row, is showing,
            // it is cleared and refilled. For example, after the full list, typing "ca" clears and
            // refills, and typing "car" next updates.
            if (!sourceLoaded && requireAdapter.itemCount >= 2) {
                requireAdapter.update(items)
                Timber.i("updating")
            } else {
                requireAdapter.clear()
                requireAdapter.addAll(items)
                Timber.i("doing initial load")
                sourceLoaded = false
            }
            // Puts the best matches in view, because a previous list may have been scrolled.
            requireBinding.results.scrollToPosition(0)
            announceTermCount(result.size)
            val et = System.currentTimeMillis() - st
            Timber.i("adapter update time=$et, number of terms=${result.size}")
        } else {
            // update the search header
            delay(1000)
            requireAdapter.clear()
            sourceLoaded = false
            requireAdapter.add(
                NoPractitionerResultsItem(
                    string,
                    careAdvocate,
                    assetRepo,
                    getCareHandler = ::onFindClicked,
                    faqHandler = { url -> navigate(NavVector.GenericWebView(url.parseUri())) }
                )
            )
            // With nothing to pick, the keyboard is hidden so the no-results item and its actions
            // can be seen.
            hideKeyboard()
        }
    }

    private fun loadSource() {
        launch {
            Timber.i("starting load")
            // The user is refreshed before the terms load. A failure here stops this coroutine
            // before the input is unlocked.
            userSummary = userRepo.refreshUser()
            careAdvocate = practitionerRepo.getPractitioner()
            Timber.i("Care advocate = $careAdvocate")

            // disable the search
            binding?.let {
                Timber.i("disabling search box")
                // The watcher is removed before the loading label is set. Otherwise the setText
                // would start a search for the label text.
                it.searchInput.removeTextChangedListener(textWatcher)
                it.searchInput.setText(Strings.label_search_terms_loading)
                it.searchInput.isEnabled = false
            }

            // show the progress bar
            requireBinding.progress
                .apply {
                    isVisible = true
                    fadeIn()
                }

            // get the source of terms
            val terms = metadataRepo.getBookingFlowSearchSource().sortedTerms
            // Set before the adapter update. A blank search that arrives during the update then
            // sees the full list as already loaded.
            sourceLoaded = true

            // update
            requireAdapter.update(terms.map { SearchTermItem(it) })
            binding?.progress?.isVisible = false
            Timber.i("Source is available")

            // Runs 250 ms later and only if the view and binding still exist. The text is cleared
            // before bindSearchInput adds a new watcher, so the clear does not trigger a search.
            view?.postDelayed({
                binding?.let { it.searchInput.text?.clear(); bindSearchInput(it.searchInput) }
            }, 250)
        }
    }

    private fun navigateForItem(item: AdapterItem<ItemViewHolder>) {
        // Only SearchTermItems that carry a PractitionerFilter navigate. A no-results row or any
        // other term is ignored.
        val st: PractitionerFilter = (item as? SearchTermItem)?.getSearchTerm() as? PractitionerFilter ?: return

        // if it's a simple practitioner, no more searches required
        if (st.isPractitioner) {
            Timber.i("Practitioner nav, st=$st")
            // open the profile
            st.practitionerIds
                .firstOrNull()
                ?.let { openPractitioner(it) }
        } else {
            // if it's a topic, service and provider search, or none of the above, do another search
            val serviceIds = st.specialtyIds.map { it.id }
            val topicIds = st.verticalIds.map { it.id }
            navigate(
                NavVector.SelectPractitioner(PractitionerQuerySpec(verticalIds = topicIds, specialtyIds = serviceIds))
            )
        }
    }

    private fun openPractitioner(id: PractitionerId) {
        navigate(NavVector.ViewPractitionerProfile(id))
    }

    /**
     * Item was either a practitioner or a term
     */
    private fun onItemClicked(item: AdapterItem<ItemViewHolder>, view: View) {
        (item as? SearchTermItem)?.getSearchTerm()?.let {
            // An empty input means the tap came from the full term list, so the term name is
            // tracked. Otherwise the query and the current row count are tracked.
            if(binding?.searchInput?.text.toString() == "") {
                trackEvent(EventAttributes("and_findCare_searchTerm_tap").apply { setSearchedTerm(it.name) })
            } else
            {
                trackEvent(EventAttributes("and_findCare_search_result_tap").apply {
                    setSearchQuery(binding?.searchInput?.text.toString())
                    setSearchResultCount(requireAdapter.itemCount)
                })
            }
        }
        // Navigation runs even for items that are not terms. navigateForItem filters them.
        navigateForItem(item)
    }

    /**
     * View has been clicked
     */
    private fun onFindClicked(view: View) {
        navigate(NavVector.FindCare())
    }

    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        Timber.i("Input action, id=$actionId")

        // Only the Go action is consumed: it hides the keyboard without navigating. Other actions
        // return false, so the system handles them by default.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            trackEvent(EventAttributes("and_findCare_search_submit"))
            hideKeyboard()
            return true
        }

        return false
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        Timber.i("searchText focus change, has focus=${view.hasFocus()}")
        // Reads focus from the view itself rather than the hasFocus argument, and tracks only
        // gaining focus.
        if (view.hasFocus()) trackEvent(EventAttributes("and_findCare_search_focus"))
    }

    /**
     * Binds the input view and gets it ready to accept input
     */
    private fun bindSearchInput(searchText: EditText) {
        // Kept in a field so loadSource and onPause can remove this exact watcher.
        this@SearchTermsFragment.textWatcher =
            searchText.doAfterTextChanged { term ->
                trackEvent(EventAttributes("and_findCare_search_type"))
                searchJob?.cancel()
                // Uses the view lifecycle scope, so a pending search is cancelled when the view is
                // destroyed. The text is trimmed, so spaces alone count as blank.
                searchJob = viewLifecycleOwner.lifecycleScope.launch { doSearch(term.toString().trim()) }
            }

        searchText.apply {
            isEnabled = true
            isFocusableInTouchMode = true
            isFocusable = true

            // if the view won't take focus
            if (!requestFocus()) {
                Timber.w("could not get focus, current focus ${findFocus()}")

                // If focus is refused now, it is retried once after the current layout pass.
                post { requestFocus() }
            }

            Timber.i("showing keyboard")
            searchText.showKeyboard()
        }
    }

    /**
     * Search in the get care flow, with the up affordance
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) = baseSpec.copy(
        bottomTabFunction = BottomTabFunction.FIND_CARE,
        showToolbar = true,
        showToolbarShadow = false,
        toolBarNavState = ToolBarNavState.UP_AFFORDANCE
    )

    private fun announceTermCount(count: Int) {
        // Announces the match count only when accessibility is enabled. It returns quietly when
        // the fragment is detached and has no context.
        val manager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return
        if (manager.isEnabled) binding?.results?.announceForAccessibility(getString(Strings.announcement_search_terms_updated, count))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the repos are set before anything else uses
        // them.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)

        if (useSharedElements) {
            // Only the enter transition gets the 400 ms duration. The return transition keeps the
            // move transition's own timing.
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
        // The adapter is created before the binding because the RecyclerView setup below reads it
        // through requireAdapter.
        this.adapter = ItemListAdapter()

        this.binding = SearchTermsBinding.inflate(inflater, container, false)

        // init the recyclerview
        this@SearchTermsFragment.requireBinding.results
            .apply {
                layoutManager = LinearLayoutManager(requireBinding.root.context)
                adapter = requireAdapter
                requireAdapter.setItemClickListener { item, view -> onItemClicked(item, view) }
                addItemDecoration(
                    SpacingDecoration(
                        requireBinding.root.resources.getDimensionPixelSize(R.dimen.search_term_spacing),
                        false
                    )
                )
            }

        // setup the search button
        requireBinding.searchButton.setOnClickListener(::onFindClicked)

        // setup the search box
        requireBinding.let {
            it.searchInput.apply {
                // set the initial loading state
                setText(Strings.label_search_terms_loading)
                isEnabled = false
            }

            it.searchInputLayout.hint = getString(Strings.hint_search_terms)

            it.searchInput.setOnEditorActionListener(::onEditorAction)
            it.searchInput.setOnFocusChangeListener(::onFocusChanged)
        }

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both fields are dropped with the view. After this, requireBinding and requireAdapter
        // throw, while binding?. calls in delayed posts become no-ops.
        adapter = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
        binding?.let {
            // Removing the watcher stops typing from starting searches while paused. The next
            // onStart reloads and binds a new watcher.
            it.searchInput.removeTextChangedListener(textWatcher)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from a profile or a practitioner list resets to the
        // full term list and clears the text.
        loadSource()
    }
}
