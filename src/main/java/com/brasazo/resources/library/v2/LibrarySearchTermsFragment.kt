/*
 * Runs a library search screen: typed text is debounced into a coroutine that queries ResourceRepo
 * and fills a list adapter with result rows, a care-advocate footer, or popular-topic rows. A
 * TextWatcher attached in focusSearchBox calls performSearch once the text exceeds two characters
 * and restores popular topics otherwise, while tapping a topic writes it into the box and searches
 * directly. Each new search cancels the previous job, and a one-permit semaphore serializes the
 * repository call and list rewrite. The care advocate and both footers are loaded once in onStart
 * and reused by later searches, and binding and adapter exist only between onCreateView and
 * onDestroyView.
 */
package com.brasazo.resources.library.v2

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.brasazo.android.member.databinding.LibrarySearchTermsBinding
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.resources.ResourceRepo
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.resources.SearchResourceItem
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.messages.RecyclerEscapingLinearLayoutManager
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.hide
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.utility.extensions.show
import com.brasazo.utility.extensions.showKeyboard
import com.brasazo.android.member.R.string as Strings
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2

class LibrarySearchTermsFragment : BaseFragment() {

    companion object {
        /**
         * Stored under the "popularTopics" key, and the setter copies the list into an ArrayList
         * because the Bundle only takes ArrayList<String>. Passing null stores null, so the getter
         * returns null and no topics are shown.
         */
        private var Bundle.popularTopics: List<String>?
            get() = getStringArrayList("popularTopics")
            set(value) = putStringArrayList("popularTopics", value?.let { ArrayList(it) })

        /**
         * Create arguments for this fragment
         */
        fun newArguments(topics: List<String>?): Bundle {
            // The returned bundle is meant to become this fragment's arguments, which
            // showPopularTopics reads back.
            return Bundle().apply {
                popularTopics = topics
            }
        }
    }

    //region required inject
    @Inject
    lateinit var resourceRepo: ResourceRepo

    @Inject
    lateinit var assetRepo: AssetRepo

    @Inject
    lateinit var practitionerRepo: PractitionerRepo
    //endregion

    //region properties
    private var _binding: LibrarySearchTermsBinding? = null

    /**
     * Throws outside the onCreateView to onDestroyView window, which is why the delayed focus
     * lambda in onStart reads _binding instead.
     */
    private val binding get() = _binding!!

    private var _adapter: ItemListAdapter<ItemViewHolder>? = null

    /**
     * Same lifetime rule as binding: valid only while a view exists.
     */
    internal val adapter get() = _adapter!!

    //endregion

    //region instance variables
    private var searchJob : Job? = null
    /**
     * Stays null until practitionerRepo returns one in onStart, and while it is null searches add
     * no footer.
     */
    private var careAdvocate: Practitioner? = null
    /**
     * With one permit, overlapping search coroutines run their repository call and list update one
     * at a time.
     */
    private val searchSemaphore = Semaphore(1)
    private lateinit var footer: SearchFooter
    private lateinit var noResultsFooter: SearchFooter
    //endregion

    private val focusDelayMs = 250L
    /**
     * Debounce window: every edit cancels the pending job, so the repository is queried only once
     * typing pauses for this long.
     */
    private val searchDelayMs = 1000L

    /**
     * Set in beforeTextChanged and compared in afterTextChanged; for example, "pasta" to "past"
     * gives 5 > 4, so isDeleting becomes true and is passed on as keepKeyboard.
     */
    private var previousTextLength = 0
    private var isDeleting = false

    private val textWatcher = object : TextWatcher {

        override fun afterTextChanged(editable: Editable) {
            isDeleting = previousTextLength > editable.length
            val query = editable.toString()
            // Three or more characters search; for "ab" a type event with zero results is logged
            // and the popular topics come back instead.
            if (query.length > 2) {
                Logger2.i("Performing search for $query")
                performSearch(query, isDeleting)
            } else {
                trackEvent(EventAttributes(EventName.LIBRARY_ACTIVE_SEARCH_TYPE).apply {
                    setSearchQuery(editable.toString())
                    setSearchResultCountForResults(0)
                })

                showPopularTopics()
            }
        }

        override fun beforeTextChanged(
            sequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
            // Runs before afterTextChanged for the same edit, so this is the length before the
            // edit.
            previousTextLength = sequence.length
        }

        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private fun showPopularTopics() {
        // Cancelling stops a pending debounced search from replacing the topic list after it is
        // shown.
        searchJob?.cancel()
        adapter.clear()

        arguments?.let { args ->
            args.popularTopics?.let { topics ->
                binding.titleText.show()
                // Sends a focus event on the heading so accessibility services move to the popular
                // topics.
                binding.titleText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

                for (topic in topics) {
                    // Each row calls searchDefaultPopularTopic with its own topic when selected.
                    adapter.add(PopularTopicItem(topic, ::searchDefaultPopularTopic))
                }
            }
        }
    }

    /**
     * List callback for select popular topic links
     */
    private fun searchDefaultPopularTopic(popularTopic: String) {
        trackEvent(EventAttributes(EventName.LIBRARY_ACTIVE_SEARCH_POPULAR_SEARCH_TAP).apply {
            // Records the text as it was before the topic replaces it.
            setSearchQuery(binding.searchText.text?.toString())
            setPopularSearch(popularTopic)
        })

        // Setting the text fires the TextWatcher, which may launch its own search; the direct
        // performSearch below cancels that job and starts its own.
        binding.searchText.setText(
            popularTopic,
            TextView.BufferType.EDITABLE
        )
        hideKeyboard()
        // keepKeyboard is true because the keyboard was just hidden by the line above.
        performSearch(popularTopic, true)
    }

    /**
     * List callback for user tapping care advocate link
     */
    private fun openMessage(cc: Practitioner) {
        trackEvent(EventAttributes(EventName.LIBRARY_ACTIVE_SEARCH_MESSAGE_CA_TAP).apply {
            setSearchQuery(binding.searchText.text?.toString())
            setSearchResultCountForResults(adapter.itemCount)
            // Analytics records userId, while navigation below uses practitionerId.
            setPractitionerId(cc.userId)
        })

        // The care advocate's conversation.
        activity?.navigateTo(NavVector.Conversation(cc.practitionerId))
    }

    /**
     * Create a SearchFooter given some text
     */
    private fun createFooter(title: String, text: String, cc: Practitioner): SearchFooter {
        // The click lambda captures cc, so the footer always opens that practitioner's
        // conversation.
        return SearchFooter(title, text, cc, assetRepo) { openMessage(cc) }
    }

    /**
     * List Callback for user selecting a search result
     */
    internal fun displayResourceClickHandler(resource: SearchResourceItem, position: Int) {
        Logger2.i("Displaying resource: $resource")
        trackEvent(EventAttributes(EventName.LIBRARY_ACTIVE_SEARCH_RESOURCE_TAP).apply {
            setSearchQuery(binding.searchText.text?.toString())
            setSearchResultCountForResults(adapter.itemCount)
            // The id is converted to Long for the attribute, and the index is the tapped adapter
            // position.
            setResourceId(resource.id.toLong())
            setIndex(position)
        })

        // Opening the resource runs in a coroutine launched from the fragment, so the click
        // handler returns at once.
        launch {
            openResourceIfAccessible(binding.root, resource)
        }
    }


    private fun performSearch(query: String, keepKeyboard: Boolean) {
        // Looked up before launching; a null context gives a null manager, and then nothing is
        // announced.
        val am = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?

        searchJob?.cancel()

        searchJob = launch {
            // delay is cancellable, so a job cancelled within the second ends here without
            // touching the repository or the semaphore.
            delay(searchDelayMs)

            // The channel is released in the finally block on every path, including cancellation.
            searchSemaphore.acquire()
            try {
            setLoading(true)
            // An empty list falls through to the run branch below.
            val resources = resourceRepo.getCategories(query)
            resources.takeIf { it.isNotEmpty() }?.let { results ->
                binding.titleText.hide()
                trackEvent(EventAttributes(EventName.LIBRARY_ACTIVE_SEARCH_RETURN_TAP).apply {
                    setSearchQuery(query)
                    setSearchResultCountForResults(results.size)
                })

                // The list is always cleared and replaced by the results.
                if (adapter.itemCount == 1)
                {
                    // When the list holds exactly one item, the results go in through items;
                    // otherwise through addAll. Both paths start from a cleared adapter.
                    adapter.clear()
                    adapter.items = (results.map {
                        SearchResultItem(
                            it,
                            assetRepo,
                            ::displayResourceClickHandler
                        )
                    })
                }
                else
                {
                    adapter.clear()
                    adapter.addAll(results.map {
                        SearchResultItem(
                            it,
                            assetRepo,
                            ::displayResourceClickHandler
                        )
                    })
                }

                // footer and noResultsFooter are lateinit and are assigned only when careAdvocate
                // is non-null. This check guards both against early access.
                careAdvocate?.let {
                    // Appended after the results, so the footer is always the last row.
                    adapter.add(footer)
                }

                // Loading is turned off before the result count is announced.
                setLoading(false)

                context?.let { context ->
                    am?.let { am ->
                        announce(am, context, results.size, Strings.Announce_Search_Results)
                    }
                }
            } ?: run {
                // runs when there are no results, or when the result count could not be announced
                Logger2.i("No results found for $query")
                // Uses the same event name as the success path, with the count fixed at zero.
                trackEvent(EventAttributes(EventName.LIBRARY_ACTIVE_SEARCH_RETURN_TAP).apply {
                    setSearchQuery(query)
                    setSearchResultCountForResults(0)
                })
                adapter.clear()
                binding.titleText.hide()

                careAdvocate?.let {
                    // Puts the query into the zero-results text, for example "sleep". The same
                    // footer instance is reused, so its body is overwritten on each empty search.
                    val text = getString(Strings.ParameterizedZeroResultsText, query)
                    noResultsFooter.body = text
                    adapter.add(noResultsFooter)
                }

                if (!keepKeyboard) {
                    // Typed deletions and topic taps pass keepKeyboard true, so only a search
                    // started by adding characters to the text hides the keyboard here.
                    hideKeyboard()
                }

                setLoading(false)

                context?.let { context ->
                    am?.let { am ->
                        announce(am, context, 0, Strings.Announce_Search_Results)
                    }
                }
            }
            } finally {
                // Released in finally so cancellation mid-search cannot leave the permit held and
                // block every later search.
                searchSemaphore.release()
            }
        }
    }

    /**
     * Load focus into the search box
     */
    private fun focusSearchBox(searchEditText: EditText) {
        // The watcher only reacts to later edits, so text shorter than two characters shows topics
        // right away.
        if (searchEditText.text.length < 2) {
            showPopularTopics()
        }

        // Added on each delayed onStart focus and removed in onStop, so start/stop cycles don't
        // stack duplicate watchers.
        searchEditText.addTextChangedListener(textWatcher)
        searchEditText.isEnabled = true
        searchEditText.isFocusableInTouchMode = true
        searchEditText.isFocusable = true

        // check that focus worked and fail over if not
        if (!searchEditText.requestFocus()) {
            Logger2.w("could not get focus, current focus ${searchEditText.findFocus()}")
            // Falls back to Home when focus can't be taken; the keyboard call below still runs
            // afterwards.
            navigate(NavVector.Home)
        }

        Logger2.i("showing keyboard")
        searchEditText.showKeyboard()
    }

    /**
     * Override used to control activity chrome specific to this Fragment (main toolbar, bottom nav bar, etc)
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec = baseSpec.copy(
        showBottomNav = false,
        showToolbar = true,
        fullScreen = false,
        toolBarNavState = ToolBarNavState.UP_AFFORDANCE
    )

    //region life cycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so the repository fields are set before
        // base-class onCreate work runs.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = LibrarySearchTermsBinding.inflate(inflater, container, false)
        // A fresh adapter is built for each view and dropped in onDestroyView.
        _adapter = ItemListAdapter()
        binding.resultsList.apply {
            layoutManager =
                RecyclerEscapingLinearLayoutManager(
                    context,
                )

            // Inside apply, plain adapter would mean the RecyclerView's own property, so the
            // fragment's adapter is named explicitly.
            this.adapter = this@LibrarySearchTermsFragment.adapter
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both references releases the destroyed view tree; any later access through
        // binding or adapter throws.
        this._binding = null
        this._adapter = null
    }

    override fun onStart() {
        super.onStart()

        // focus the search box after a short delay
        view?.postDelayed({
            // Skips focusing when the view was destroyed before the 250 ms delay ran out.
            val searchText = _binding?.searchText ?: return@postDelayed
            focusSearchBox(searchText)
        }, focusDelayMs)

        // cache the default topic
        if (careAdvocate == null) {
            // Runs only while no advocate is cached; a search that finishes before this completes
            // gets no footer.
            launch {
                careAdvocate =  practitionerRepo.getPractitioner()
                 careAdvocate?.let {
                     val title = getString(Strings.CareAdvocateFooterText)
                     val text = getString(Strings.CareAdvocateFooterSubtext)
                     val textEmpty = getString(Strings.LabelNoResults)
                     // Empty placeholder argument; performSearch overwrites this body with the
                     // actual query.
                     val emptySubtext = getString(Strings.ParameterizedZeroResultsText, "")
                     noResultsFooter = createFooter(textEmpty, emptySubtext, it)
                     footer = createFooter(title, text, it)
                 }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        Logger2.i("onStop")
        hideKeyboard()
        // Removing the watcher means text changes while stopped start no searches; onStart adds it
        // back.
        _binding?.searchText?.removeTextChangedListener(
            textWatcher
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Despite the name, searchBox is the whole binding, not just the text field.
        val searchBox = binding
        //region set hint
        searchBox.searchLayout.hint = searchBox.searchLayout.getStringById(Strings.LibrarySearchEntryPage_SearchHint)
        //endregion

        //region set clear
        searchBox.searchLayout.setEndIconOnClickListener {
            // Cancelling first keeps a pending job from filling the list after it is cleared.
            searchJob?.cancel()
            // This runs before the text is cleared, so the recorded search text is the cancelled one.
            trackEvent(EventAttributes(EventName.LIBRARY_ACTIVE_SEARCH_CANCEL_TAP).apply {
                setSearchQuery(searchBox.searchText.text.toString())
                setSearchResultCountForResults(adapter.itemCount)
            })
            // Clearing the text fires the watcher with length 0, which logs a type event and shows
            // popular topics.
            searchBox.searchText.setText("")
        }
        //endregion

        //region hook up the search accessibility
        searchBox.searchText.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)

                // The label given to the click action, which accessibility services announce for
                // the field.
                val searchText = searchBox.searchText.getStringById(Strings.Search)

                info.addAction(
                    AccessibilityNodeInfo.AccessibilityAction(
                        AccessibilityNodeInfo.ACTION_CLICK,
                        searchText
                    )
                )
            }
        }
        //endregion

        //region track if user taps search
        val searchText = searchBox.searchText
        searchText.setOnFocusChangeListener { view, hasFocus ->
            if (view.hasFocus()) {
                // Checks view.hasFocus() rather than the hasFocus parameter; either way the event
                // fires only when the field gains focus.
                trackEvent(EventAttributes(EventName.LIBRARY_ACTIVE_SEARCH_TAP))
            }
        }
        //endregion

        searchText.setOnEditorActionListener { v, actionId, event ->
            Logger2.i("Input action, id=$actionId")
            var handled = false
            // Only the GO action is consumed and it starts no search, since the watcher already
            // searches as the user types; other actions return false for default handling.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                trackEvent(EventAttributes(EventName.LIBRARY_ACTIVE_SEARCH_TYPE).apply {
                    setSearchQuery(searchText.text.toString())
                    setSearchResultCountForResults(adapter.itemCount)
                })

                searchText.hideKeyboard()
                handled = true
            }
            handled
        }
    }

    //endregion

}
