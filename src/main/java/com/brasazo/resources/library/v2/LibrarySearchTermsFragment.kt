package com.brasazo.resources.library.v2

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.core.legacy.android.data.model.messages.MessageSource
import com.brasazo.core.navigation.NavVector
import com.brasazo.feature.messages.RecyclerEscapingLinearLayoutManager
import com.brasazo.ui.support.BaseDecoratedActivity
import com.brasazo.ui.support.fragments.BaseFragment
import cv.AnalyticsEvent
import cv.AnalyticsEventType
import dv.AssetRepository
import fx.BundleListDelegate
import gx.announce
import gx.dismissKeyboard
import gx.focusForAccessibility
import gx.getString
import gx.hide
import gx.hideKeyboard
import gx.show
import gx.showKeyboard
import il.Announcements
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import lw.PractitionerRepository
import mw.ResourceRepository
import nz.LibrarySearchTermsBinding
import r20.DecorSpec
import r20.NavAffordance
import r20.ToolbarMode
import r20.launchInScope
import t00.PopularTopicItem
import t00.SearchFooter
import t00.SearchResultItem
import timber.log.Timber
import tv.CareAdvocate
import ud0.PractitionerAdapter
import uu.AnalyticsTracker
import vv.Resource
import vv.ResourceCategory
import vv.SearchResourceItem
import nv.ResourceType
import zx.navigate

class LibrarySearchTermsFragment : BaseFragment() {

    companion object {
        private var Bundle.popularTopics: List<String>? by BundleListDelegate<String>()

        /**
         * Create arguments for this fragment
         */
        fun newArguments(topics: List<String>?): Bundle {
            return Bundle().apply {
                popularTopics = topics
            }
        }
    }

    //region required inject
    @Inject
    lateinit var resourceRepo: ResourceRepository

    @Inject
    lateinit var assetRepo: AssetRepository

    @Inject
    lateinit var practitionerRepo: PractitionerRepository

    @Inject
    lateinit var tracker: AnalyticsTracker
    //endregion

    //region properties
    private var _binding: LibrarySearchTermsBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView. Outside that window the `!!` throws.
     */
    private val binding get() = _binding!!

    private var _adapter: PractitionerAdapter? = null

    /**
     * Same lifetime as binding. A new adapter is created with every view.
     */
    private val adapter get() = _adapter!!

    //endregion

    //region instance variables
    private var searchJob : Job? = null
    private var defaultTopic: CareAdvocate? = null
    private lateinit var footer: SearchFooter
    private lateinit var noResultsFooter: SearchFooter
    //endregion

    private val focusDelayMs = 250L
    private val searchDelayMs = 1000L

    private var previousTextLength = 0
    private var isDeleting = false

    private val textWatcher = object : TextWatcher {

        // The length recorded in beforeTextChanged is compared with the new length to detect a
        // deletion. Deleting keeps the keyboard open when a search finds nothing.
        override fun afterTextChanged(editable: Editable) {
            isDeleting = previousTextLength > editable.length
            val query = editable.toString()
            // Only three or more characters trigger a search. Shorter text cancels any pending
            // search and shows the popular topics instead.
            if (query.length > 2) {
                Timber.i("Performing search for $query")
                performSearch(query, isDeleting)
            } else {
                trackEvent(AnalyticsEvent(AnalyticsEventType.LIBRARY_ACTIVE_SEARCH_TYPE).apply {
                    setSearchText(editable.toString())
                    setResultCount(0)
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
            previousTextLength = sequence.length
        }

        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private fun showPopularTopics() {
        searchJob?.cancel()
        adapter.clear()

        // Null or missing topics leave the list empty and the title hidden.
        arguments?.let { args ->
            args.popularTopics?.let { topics ->
                binding.titleText.show()
                binding.titleText.focusForAccessibility()

                for (topic in topics) {
                    adapter.addItem(PopularTopicItem(topic, ::searchDefaultPopularTopic))
                }
            }
        }
    }

    /**
     * List callback for select popular topic links
     */
    private fun searchDefaultPopularTopic(popularTopic: String) {
        // The event is tracked before the text is replaced, so it records what was typed before
        // the tap.
        trackEvent(AnalyticsEvent(AnalyticsEventType.LIBRARY_ACTIVE_SEARCH_POPULAR_SEARCH_TAP).apply {
            setSearchText((activity as BaseDecoratedActivity).searchBox.searchText.text?.toString())
            setPopularTopic(popularTopic)
        })

        (activity as BaseDecoratedActivity).searchBox.searchText.setText(
            popularTopic,
            TextView.BufferType.EDITABLE
        )
        hideKeyboard()
        performSearch(popularTopic, true)
    }

    /**
     * List callback for user tapping care advocate link
     */
    private fun openMessage(cc: CareAdvocate) {
        trackEvent(AnalyticsEvent(AnalyticsEventType.LIBRARY_ACTIVE_SEARCH_MESSAGE_CA_TAP).apply {
            setSearchText((activity as BaseDecoratedActivity).searchBox.searchText.text?.toString())
            setResultCount(adapter.itemCount)
        })

        // Messages opened from here are tagged with the library screen and the advocate's name.
        activity?.navigate(NavVector.MessageThread(cc.id, MessageSource(MessageSource.Screen.LIBRARY, cc.name), Ids.MessageThreadDestination))
    }

    /**
     * Create a SearchFooter given some text
     */
    private fun createFooter(title: String, text: String, cc: CareAdvocate): SearchFooter {
        val rep: (PractitionerId) -> Unit = { openMessage(cc) }
        return SearchFooter(title, text, cc, assetRepo, rep)
    }

    /**
     * List Callback for user selecting a search result
     */
    private fun displayResourceClickHandler(item: SearchResourceItem, position: Int) {
        Timber.i("Displaying resource: $item")
        trackEvent(AnalyticsEvent(AnalyticsEventType.LIBRARY_ACTIVE_SEARCH_RESOURCE_TAP).apply {
            setSearchText((activity as BaseDecoratedActivity).searchBox.searchText.text?.toString())
            setResultCount(adapter.itemCount)
            setResourceId(item.id)
            setPosition(position)
        })

        launchInScope {
            val searchText = (activity as BaseDecoratedActivity).searchBox.searchText.text.toString()
            // Navigation happens only when the repository accepts this query and result. The
            // resource is always opened as an article.
            if (resourceRepo.checkSearchResource(searchText, item.title, item.subtitle)) {
                var resource = Resource(
                    item.id,
                    null,
                    ResourceCategory(ResourceType.ARTICLE.value, getString(Strings.ResourceTitleArticle)),
                    item.description,
                    null,
                    url = item.url,
                    body = null,
                    imageUrl = item.imageUrl,
                    author = null,
                )
                activity?.navigate(NavVector.ResourceDetail(resource, Ids.ResourceDetailDestination))
            }
        }
    }


    private fun performSearch(query: String, keepKeyboard: Boolean) {
        val am = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?

        searchJob?.cancel()

        // Each call cancels the previous job, and the job waits 1000 ms before searching. Quick
        // typing therefore runs only the last query: "a", "ab", "abc" typed within a second give
        // one search for "abc".
        searchJob = launchInScope(showProgress = false) {
            delay(searchDelayMs)

            // Every path that acquires the channel releases it after the results or the empty
            // state are shown.
            eventChannel.acquire()
            setToolbarVisible(true)
            val resources = resourceRepo.searchResources(query)
            resources.takeIf { it.isNotEmpty() }?.let { results ->
                binding.titleText.hide()
                trackEvent(AnalyticsEvent(AnalyticsEventType.LIBRARY_ACTIVE_SEARCH_RETURN_TAP).apply {
                    setSearchText(query)
                    setResultCount(results.size)
                })

                // If the list holds exactly one item, it is cleared and replaced by the results.
                // With any other count, the results are appended after the existing items.
                if (adapter.itemCount == 1)
                {
                    adapter.clear()
                    adapter.setItems(results.map {
                        SearchResultItem(
                            it,
                            assetRepo,
                            ::displayResourceClickHandler
                        )
                    })
                }
                else
                {
                    adapter.appendItems(results.map {
                        SearchResultItem(
                            it,
                            assetRepo,
                            ::displayResourceClickHandler
                        )
                    })
                }

                // footer and noResultsFooter are lateinit and are assigned only when defaultTopic
                // is non-null. This check guards both against early access.
                defaultTopic?.let {
                    adapter.addItem(footer)
                }

                setToolbarVisible(false)
                eventChannel.release()

                context?.let { context ->
                    am?.let { am ->
                        announce(am, context, results.size, Announcements.Announce_Search_Results)
                    }
                }
            } ?: run {
                // runs when there are no results, or when the result count could not be announced
                Timber.i("No results found for $query")
                trackEvent(AnalyticsEvent(AnalyticsEventType.LIBRARY_ACTIVE_SEARCH_RETURN_TAP).apply {
                    setSearchText(query)
                    setResultCount(0)
                })
                adapter.clear()
                binding.titleText.hide()

                defaultTopic?.let {
                    val text = getString(Strings.ParameterizedZeroResultsText, query)
                    // The footer is built once with an empty query, so its body is replaced with
                    // the current query on every empty search.
                    noResultsFooter.body = text
                    adapter.addItem(noResultsFooter)
                }

                if (!keepKeyboard) {
                    hideKeyboard()
                }

                setToolbarVisible(false)
                eventChannel.release()

                context?.let { context ->
                    am?.let { am ->
                        announce(am, context, 0, Announcements.Announce_Search_Results)
                    }
                }
            }
        }
    }

    /**
     * Load focus into the search box
     */
    private fun focusSearchBox(searchEditText: EditText) {
        // Text of zero or one character shows the popular topics straight away.
        if (searchEditText.text.length < 2) {
            showPopularTopics()
        }

        // The watcher is added on every start and removed in onStop. This pairing keeps a single
        // listener attached.
        searchEditText.addTextChangedListener(textWatcher)
        searchEditText.isEnabled = true
        searchEditText.isFocusableInTouchMode = true
        searchEditText.isFocusable = true

        // check that focus worked and fail over if not
        if (!searchEditText.requestFocus()) {
            Timber.b("could not get focus, current focus ${searchEditText.findFocus()}")
            handleVector(NavVector.Fallback())
        }

        Timber.i("showing keyboard")
        searchEditText.showKeyboard()
    }

    /**
     * Override used to control activity chrome specific to this Fragment (main toolbar, bottom nav bar, etc)
     */
    override fun applySpec(baseSpec: DecorSpec): DecorSpec = baseSpec.copy(
        showBottomNav = false,
        showFab = false,
        showToolbar = true,
        fullScreen = false,
        toolbarMode = ToolbarMode.SEARCH,
        navAffordance = NavAffordance.UP_AFFORDANCE
    )

    //region life cycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        // The lateinit fields are injected before super.onCreate. Reading them before injection
        // throws.
        activityHelper?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = LibrarySearchTermsBinding.inflate(inflater, container, false)
        _adapter = PractitionerAdapter()
        binding.resultsList.apply {
            layoutManager =
                RecyclerEscapingLinearLayoutManager(
                    context,
                )

            this.adapter = this@LibrarySearchTermsFragment.adapter
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this._binding = null
        this._adapter = null
    }

    override fun onStart() {
        super.onStart()

        // focus the search box after a short delay
        view?.postDelayed({
            val searchText = (activity as BaseDecoratedActivity).searchBox.searchText
            focusSearchBox(searchText)
        }, focusDelayMs)

        // cache the default topic
        if (defaultTopic == null) {
            launchInScope {
                defaultTopic =  practitionerRepo.fetchCareAdvocate()
                 defaultTopic?.let {
                     val title = getString(Strings.CareAdvocateFooterText)
                     val text = getString(Strings.CareAdvocateFooterSubtext)
                     val textEmpty = getString(Strings.LabelNoResults)
                     val emptySubtext = getString(Strings.ParameterizedZeroResultsText, "")
                     noResultsFooter = createFooter(textEmpty, emptySubtext, it)
                     footer = createFooter(title, text, it)
                 }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        Timber.i("onStop")
        hideKeyboard()
        (activity as BaseDecoratedActivity).searchBox.searchText.removeTextChangedListener(
            textWatcher
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val searchBox = (activity as BaseDecoratedActivity).searchBox
        //region set hint
        searchBox.searchLayout.hint = searchBox.searchLayout.getString(Strings.LibrarySearchEntryPage_SearchHint)
        //endregion

        //region set clear
        searchBox.searchLayout.setEndIconOnClickListener {
            // A pending search is cancelled first so it cannot overwrite the list. Clearing the
            // text then shows the popular topics through the watcher.
            searchJob?.cancel()
            searchBox.searchText.setText("")
            // This runs after the text is cleared, so the recorded search text is empty.
            trackEvent(AnalyticsEvent(AnalyticsEventType.LIBRARY_ACTIVE_SEARCH_CANCEL_TAP).apply {
                setSearchText(searchBox.searchText.text.toString())
                setResultCount(adapter.itemCount)
            })
        }
        //endregion

        //region hook up the search accessibility
        searchBox.searchText.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)

                val searchText = searchBox.searchText.getString(Strings.Search)

                // Labels the click action so accessibility services read it as a search action.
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
        // Fires each time the search box gains focus, not only on the first tap.
        searchText.setOnFocusChangeListener { view, hasFocus ->
            if (view.hasFocus()) {
                trackEvent(AnalyticsEvent(AnalyticsEventType.LIBRARY_ACTIVE_SEARCH_TAP))
            }
        }
        //endregion

        searchText.setOnEditorActionListener { v, actionId, event ->
            Timber.i("Input action, id=$actionId")
            var handled = false
            // Returning true for GO consumes the action, so the IME's default handling does not
            // run. Other actions fall through.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                trackEvent(AnalyticsEvent(AnalyticsEventType.LIBRARY_ACTIVE_SEARCH_TYPE).apply {
                    setSearchText(decoratedActivity?.searchBox?.searchText?.text.toString())
                    setResultCount(adapter.itemCount)
                })

                searchText.dismissKeyboard()
                handled = true
            }
            handled
        }
    }

    //endregion

}
