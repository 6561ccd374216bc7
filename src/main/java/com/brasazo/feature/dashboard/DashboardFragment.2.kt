package com.brasazo.feature.dashboard

import actions.ActionSpecHandler
import analytics.AnalyticsEvent
import analytics.AnalyticsScreen
import analytics.setCardId
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import assets.AssetRepository
import bootstrap.BootstrapTelemetry
import bundleargs.BooleanArgument
import bundleargs.ParcelableArgument
import bundleargs.StringArgument
import cards.BirthPlanHeader
import cards.BirthPlanItem
import cards.CarouselItem
import com.google.android.material.snackbar.Snackbar
import com.brasazo.android.agreements.presentation.consent.ConsentExternalNavigation
import com.brasazo.android.agreements.presentation.consent.OrgConsentViewModel
import com.brasazo.android.agreements.presentation.terms.UserTermsViewModel
import com.brasazo.android.auth.presentation.namecapture.NameCaptureViewModel
import com.brasazo.android.core.navigation.interop.MavenBottomNavBarInterop
import com.brasazo.android.dashboard.presentation.common.DashboardExternalNavigation
import com.brasazo.android.dashboard.presentation.common.SectionDependencies
import com.brasazo.android.dashboard.presentation.common.SectionedItem
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.transitions.presentation.pnp.EnrollInPnpBanner
import com.brasazo.android.transitions.presentation.pnp.EnrollInPnpViewModel
import com.brasazo.assessments.presentation.AssessmentExternalNavigation
import com.brasazo.assessments.presentation.AssessmentIntent
import com.brasazo.assessments.presentation.AssessmentViewModel
import com.brasazo.core.legacy.android.data.model.dashboard.ActionSpec
import com.brasazo.core.legacy.android.data.model.dashboard.DashboardCard
import com.brasazo.core.legacy.android.data.model.dashboard.ItemModel
import com.brasazo.core.legacy.android.data.model.dashboard.ItemType
import com.brasazo.core.legacy.android.data.model.dashboard.LinkTarget
import com.brasazo.core.legacy.android.data.model.dashboard.NetworkAction
import com.brasazo.joint.model.ids.DashboardToken
import com.brasazo.feature.dashboard.lattice.presentation.DashboardViewModel
import com.brasazo.feature.dashboard.lattice.presentation.RenewTrackState
import com.brasazo.ui.support.fragments.BaseFragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import config.MavenConfig
import dashboarditems.ItemFactory
import dashboardstate.DashboardIntent
import databinding.FragmentDashboardBinding
import designsystem.R
import destinations.NavDestination
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logout.LogoutHandler
import preferences.PreferenceStorage
import review.InAppReviewHelper
import router.AppRouteDispatcher
import routes.Routes
import routing.navigate
import rules.BusinessRules
import support.AppBarMode
import support.BaseSpec
import support.launchSafely
import theme.MavenTheme
import timber.log.Timber
import viewutils.applyTextStyle
import viewutils.roundTo
import java.time.Instant
import javax.inject.Inject

/**
 * Home dashboard showing header and body cards in two lists plus Compose banners. It logs which
 * body cards are visible.
 */
class DashboardFragment : BaseFragment(), DashboardFallbackDialog.RetryListener {

    @Inject lateinit var itemFactory: ItemFactory
    @Inject lateinit var assetRepo: AssetRepository
    @Inject lateinit var businessRules: BusinessRules
    @Inject lateinit var actionSpecHandler: ActionSpecHandler
    @Inject lateinit var dashboardExternalNavigation: DashboardExternalNavigation
    @Inject lateinit var dashboardViewModel: DashboardViewModel
    @Inject lateinit var orgConsentViewModel: OrgConsentViewModel
    @Inject lateinit var assessmentViewModel: AssessmentViewModel
    @Inject lateinit var userTermsViewModel: UserTermsViewModel
    @Inject lateinit var nameCaptureViewModel: NameCaptureViewModel
    @Inject lateinit var enrollInPnpViewModel: EnrollInPnpViewModel
    @Inject lateinit var mavenConfig: MavenConfig
    @Inject lateinit var preferenceStorage: PreferenceStorage
    @Inject lateinit var externalNavigation: ConsentExternalNavigation
    @Inject lateinit var assessmentExternalNavigation: AssessmentExternalNavigation
    @Inject lateinit var bootstrapTelemetry: BootstrapTelemetry
    @Inject lateinit var telemetryService: TelemetryService
    @Inject lateinit var inAppReviewHelper: InAppReviewHelper
    @Inject lateinit var logoutHandler: LogoutHandler
    @Inject lateinit var appRouteDispatcher: AppRouteDispatcher

    /**
     * These view-bound references exist only between onCreateView and onDestroyView. The non-null
     * getters below throw outside that span.
     */
    private var _headerAdapter: GroupAdapter<GroupieViewHolder>? = null
    private var _headerSection: Section? = null
    private var _bodyAdapter: GroupAdapter<GroupieViewHolder>? = null
    private var _bodySection: Section? = null
    private var _layoutManager: LinearLayoutManager? = null
    private var scrollJob: Job? = null
    private var debounceMillis: Long = 1000
    private var scrollTracked = false
    private var createdAt: Instant? = null
    private var _binding: FragmentDashboardBinding? = null

    private val binding: FragmentDashboardBinding
        get() = _binding!!

    private val headerAdapter: GroupAdapter<GroupieViewHolder>
        get() = _headerAdapter!!

    private val headerSection: Section
        get() = _headerSection!!

    private val bodyAdapter: GroupAdapter<GroupieViewHolder>
        get() = _bodyAdapter!!

    private val bodySection: Section
        get() = _bodySection!!

    private val layoutManager: LinearLayoutManager
        get() = _layoutManager!!

    /**
     * Built on first use, which must happen while a view exists because viewLifecycleOwner throws
     * otherwise.
     */
    private val sectionDependencies: SectionDependencies by lazy {
        SectionDependencies(
            assetRepo,
            businessRules,
            viewLifecycleOwner.lifecycleScope,
            dashboardExternalNavigation,
            ::handleAction,
            ::loadAssessment
        )
    }

    // Scrolls the dashboard back to the top when its bottom navigation item is reselected.
    private val menuItemListener: (MenuItem) -> Unit = { menuItem: MenuItem ->
        if (menuItem.itemId == R.id.nav_home) {
            binding.recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * A retry from the fallback dialog hands the reload to the view model.
     */
    override fun onRetryRequested() {
        dashboardViewModel.retry()
    }

    override fun applySpec(baseSpec: BaseSpec): BaseSpec {
        return baseSpec.copy(
            destination = NavDestination.HOME,
            showBottomBar = true,
            isTopLevel = true,
            hideBackButton = true,
            showToolbar = false,
            toolbarExpandable = false,
            layoutMode = 5,
            appBarMode = AppBarMode.NONE,
            edgeToEdge = true
        )
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Taken before injection so the recorded load time includes injection and view setup.
        createdAt = Instant.now()
        injector?.inject(this)
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
        // No token is saved on a fresh start, and onStart then falls back to the token in the
        // arguments.
        dashboardViewModel.dispatch(
            DashboardIntent.SetToken(savedInstanceState?.getParcelable<DashboardToken>("dashboard_selected_token"))
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        _layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        _headerAdapter = GroupAdapter()
        val header = Section()
        headerAdapter.add(header)
        _headerSection = header
        _bodyAdapter = GroupAdapter()
        val body = Section()
        bodyAdapter.add(body)
        _bodySection = body
        binding.headerRecyclerView.adapter = headerAdapter
        binding.headerRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.headerRecyclerView.setHasFixedSize(false)
        binding.recyclerView.adapter = bodyAdapter
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(false)
        // Repeats the onStart sequence. The spinner is cleared at once instead of waiting for the
        // load to finish.
        binding.swipeRefresh.setOnRefreshListener {
            if (dashboardViewModel.store.state.selectedToken == null) {
                dashboardViewModel.dispatch(DashboardIntent.SetToken(arguments?.dashboardToken))
            }
            dashboardViewModel.loadDashboard()
            attachToolbarListeners()
            binding.swipeRefresh.isRefreshing = false
        }
        attachScrollListener(binding.recyclerView)
        binding.headerCompose.setContent {
            MavenTheme { DashboardHeaderContent(this@DashboardFragment) }
        }
        // Resolved once per view creation, and the click handler reuses it.
        val pnpInfoUrl = preferenceStorage.localizedStrings.getString(requireContext(), R.string.pnp_learn_more)
        binding.pnpCompose.setContent {
            EnrollInPnpBanner(
                viewModel = enrollInPnpViewModel,
                onLearnMoreClick = { appRouteDispatcher.navigate(pnpInfoUrl, activity = requireActivity()) }
            )
        }
        binding.contentCompose.setContent {
            MavenTheme { DashboardContent(this@DashboardFragment) }
        }
        binding.termsCompose.setContent {
            MavenTheme { TermsContent(this@DashboardFragment) }
        }
        // When the flag is off, the assessment view gets no content.
        if (mavenConfig.isAssessmentBannerEnabled) {
            binding.assessmentCompose.setContent {
                MavenTheme { AssessmentContent(this@DashboardFragment) }
            }
        }
        return binding.root
    }

    /**
     * Released so the fragment holds no views or adapters once its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _layoutManager = null
        _binding = null
        _headerAdapter = null
        _headerSection = null
        _bodyAdapter = null
        _bodySection = null
    }

    /**
     * The cache is invalidated and the token is set before loadDashboard, so that load uses both.
     */
    override fun onStart() {
        super.onStart()
        if (arguments?.invalidateCache == true) {
            dashboardViewModel.invalidateCache()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            dashboardViewModel.uiState.collect { state ->
                populateSections(state.items, state.scrollToTop)
            }
        }
        if (dashboardViewModel.store.state.selectedToken == null) {
            dashboardViewModel.dispatch(DashboardIntent.SetToken(arguments?.dashboardToken))
        }
        dashboardViewModel.loadDashboard()
        attachToolbarListeners()
        // The arguments are not cleared, so a passed action runs again on every onStart.
        if (arguments?.actionSpec != null) {
            arguments?.actionSpec?.let { handleAction(it) }
        }
    }

    override fun onStop() {
        super.onStop()
        Timber.i("onStop, this=$this")
        // Undoes attachToolbarListeners so toolbar and reselect taps are not handled while
        // stopped.
        decoratedActivity?.navItemReselectedListeners?.remove(menuItemListener)
        decoratedActivity?.toolbarView?.setOnClickListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bootstrapTelemetry.onDashboardReady()
        observeState()
        if (mavenConfig.isInAppReviewEnabled) inAppReviewHelper.requestReview(requireActivity())
    }

    /**
     * Choosing the track that is already selected only scrolls to the top. A different track is
     * selected and reloaded with loadDashboard(true). Network actions other than RenewTrack, and
     * links other than EnrollInPnp or Route, are ignored here and never reach actionSpecHandler.
     */
    private fun handleAction(action: ActionSpec) {
        when (action) {
            is ActionSpec.SelectTrack -> {
                val currentToken = dashboardViewModel.store.state.selectedToken
                val token = action.token.value
                if (token == currentToken?.value) {
                    binding.recyclerView.smoothScrollToPosition(0)
                } else {
                    dashboardViewModel.dispatch(DashboardIntent.SetToken(action.token))
                    dashboardViewModel.loadDashboard(true)
                    attachToolbarListeners()
                }
            }
            is ActionSpec.Network -> {
                val networkAction = action.networkAction
                if (networkAction is NetworkAction.RenewTrack) {
                    renewTrack(networkAction)
                }
            }
            is ActionSpec.Link -> {
                val target = action.target
                if (target is LinkTarget.EnrollInPnp) {
                    enrollInPnpViewModel.enroll()
                } else if (target is LinkTarget.Route) {
                    val route = Routes.Deeplink.build(target.path, target.title, target.source)
                    appRouteDispatcher.navigate(route, activity = requireActivity())
                }
            }
            else -> doActionSpec(action)
        }
    }

    /**
     * Does nothing unless the renew state is Available.
     */
    private fun renewTrack(networkAction: NetworkAction.RenewTrack) {
        (dashboardViewModel.uiState.value.renewTrack as? RenewTrackState.Available)?.onRenew?.invoke(networkAction.track)
    }

    private fun doActionSpec(actionSpec: ActionSpec) {
        // Skipped when the fragment is no longer attached to an activity.
        launchSafely {
            val hostActivity = activity
            if (hostActivity != null) {
                actionSpecHandler.handle(hostActivity, actionSpec)
            }
        }
    }

    private fun attachScrollListener(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // The range seen at rest is logged after debounceMillis (1000 ms). A new drag
                    // before then cancels the job, so ranges passed through while scrolling are
                    // not logged.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val firstVisible = layoutManager.findFirstVisibleItemPosition()
                        val lastVisible = layoutManager.findLastVisibleItemPosition()
                        // -1 means no item is laid out, as with an empty list.
                        if (firstVisible != -1 && lastVisible != -1) {
                            scrollJob = viewLifecycleOwner.lifecycleScope.launch {
                                delay(debounceMillis)
                                trackVisibleItems(firstVisible, lastVisible)
                            }
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        scrollJob?.cancel()
                    }
                }
            }

            // RecyclerView also calls onScrolled after a layout that changes the visible range.
            // This logs the first visible range once the list is laid out, and only once per
            // fragment instance, because scrollTracked is never reset.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                if (firstVisible != -1 && lastVisible != -1) {
                    if (!scrollTracked) {
                        scrollTracked = true
                        trackVisibleItems(firstVisible, lastVisible)
                    }
                }
            }

        })
    }

    // Sends a "load" event for every dashboard card in the range that is at least partly on screen.
    private fun trackVisibleItems(firstVisible: Int, lastVisible: Int) {
        for (index in firstVisible..lastVisible) {
            val visibleView = layoutManager.findViewByPosition(index) ?: continue
            val fraction = visibleFraction(visibleView)
            // A zero measured height makes the division yield NaN, which also fails this
            // comparison, so such views are skipped along with fully hidden ones.
            if (!(fraction > 0.0)) continue
            // Positions from the body layout manager index straight into bodyAdapter, which holds
            // the single body section added in onCreateView.
            val adapterItem = bodyAdapter.getItem(index)
            if (adapterItem !is SectionedItem) continue
            val card = adapterItem.model
            if (card !is DashboardCard) continue
            val event = AnalyticsEvent(AnalyticsScreen.DASHBOARD.screenName)
            event.setCardId(card.metadata.id)
            adapterItem.addAnalyticsProperties(event)
            event.percentVisible = fraction.roundTo(2)
            event.action = "load"
            event.elementType = "dashboard_card"
            (adapterItem as? CarouselItem)?.let { carousel ->
                val carouselItems = mutableListOf<String>()
                // contentIds lists every element of the carousel, whether or not that element is
                // on screen.
                carousel.model.items.forEach { element ->
                    carouselItems.add(element.content.id)
                }
                event.contentIds = carouselItems
            }
            trackEvent(event)
        }
    }

    /**
     * Returns the share of the measured height that is on screen. For example, 150 visible px of a
     * 300 px card gives 0.5. A view entirely off screen gives 0.0.
     */
    private fun visibleFraction(view: View): Double {
        val r = Rect()
        val measuredHeight = view.measuredHeight
        return if (view.getLocalVisibleRect(r)) {
            r.height().toDouble() / measuredHeight.toDouble()
        } else {
            0.0
        }
    }

    /**
     * A null list leaves both sections untouched. Items the factory cannot build are dropped. Each
     * built item goes to the header or body section by its itemType, and any other type appears in
     * neither.
     */
    private fun populateSections(content: List<ItemModel>?, fallBackToScrollToTop: Boolean) {
        content?.also {
            val result = mutableListOf<SectionedItem>()
            for (m in it) {
                val item = itemFactory.create(m, sectionDependencies, ::handleAction)
                item?.let {
                    result.add(it)
                }
            }
            headerSection.update(result.filter { s ->
                s.itemType == ItemType.HEADER
            })
            bodySection.update(result.filter { s ->
                s.itemType == ItemType.BODY
            })
            // Runs after both updates so an anchor index refers to the new body contents.
            scrollToAnchor(fallBackToScrollToTop)
        }
    }

    // Scrolls to the anchor passed with the launching intent; without one, optionally scrolls to the top.
    private fun scrollToAnchor(fallBackToScrollToTop: Boolean) {
        // The extra is removed once read, so later state emissions neither scroll again nor repeat
        // the snackbar. Whenever an anchor was present, even an unknown one, this block yields a
        // non-null value and the scroll to the top is skipped.
        val handled = activity?.intent?.getStringExtra("anchor")?.let {
            val anchorIndex = findAnchorPosition(it)
            if (anchorIndex == -1) {
                showErrorSnackbar()
            } else {
                binding.recyclerView.scrollToPosition(anchorIndex)
            }
            activity?.intent?.removeExtra("anchor")
        }
        if (handled == null && fallBackToScrollToTop) {
            binding.recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Only "birth-plan" is recognised; any other anchor yields -1 and the error snackbar. The cast
     * holds because onCreateView adds a Section as the body adapter's first group. The index
     * within that section is used as the adapter position.
     */
    private fun findAnchorPosition(anchor: String): Int = when {
        anchor == "birth-plan" -> {
            (bodyAdapter.getTopLevelGroup(0) as Section).groups.indexOfFirst {
                it is BirthPlanItem && it.model.title.contains(getString(R.string.birth_plan))
                    || it is BirthPlanHeader && it.model.title.contains(getString(R.string.birth_plan))
            }
        }
        else -> -1
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                dashboardViewModel.uiState.collect { state ->
                    val start = createdAt
                    // createdAt is cleared after the first emission that has items. Because of
                    // this, the load time is recorded once per fragment instance, even though
                    // repeatOnLifecycle restarts collection on every start. The span starts at the
                    // beginning of onCreate.
                    if (start != null && state.items != null) {
                        telemetryService.recordLoadTime(start, Instant.now())
                        createdAt = null
                    }
                }
            }
        }
    }

    private fun loadAssessment(token: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Loading is dispatched first so the loading state shows while the assessment loads.
            assessmentViewModel.dispatch(AssessmentIntent.Loading)
            assessmentViewModel.load(token)
        }
    }

    /**
     * The snackbar is placed above the bottom navigation bar. Without a context it keeps the
     * default colours and text style.
     */
    private fun showErrorSnackbar() {
        Snackbar.make(binding.recyclerView, getString(R.string.anchor_not_found), Snackbar.LENGTH_LONG).apply {
            this@DashboardFragment.context?.let {
                setBackgroundTint(ContextCompat.getColor(it, R.color.snackbar_background))
                val textView = view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
                textView.applyTextStyle(R.style.TextAppearance_Body)
                textView.setTextColor(ContextCompat.getColor(it, R.color.snackbar_text))
            }
        }.setAnchorView(activity?.findViewById<MavenBottomNavBarInterop>(R.id.bottom_navigation)).show()
    }

    private fun attachToolbarListeners() {
        decoratedActivity?.toolbarView?.setOnClickListener {
            binding.recyclerView.smoothScrollToPosition(0)
        }
        // The reselect listener is added only when the list is empty, so repeated calls from
        // refresh, track switches and onStart never add it twice. onStop removes it again.
        if (decoratedActivity?.navItemReselectedListeners?.isEmpty() == true) {
            decoratedActivity?.navItemReselectedListeners?.add(menuItemListener)
        }
    }

    companion object {
        var Bundle.dashboardToken: DashboardToken? by ParcelableArgument()
        var Bundle.invalidateCache: Boolean? by BooleanArgument()
        var Bundle.actionSpec: ActionSpec? by ParcelableArgument()
        var Bundle.anchor: String? by StringArgument()

        /**
         * The anchor argument is left unset, since scrollToAnchor reads the "anchor" extra from
         * the activity intent instead.
         */
        fun newArgs(dashboardToken: DashboardToken?, invalidateCache: Boolean, actionSpec: ActionSpec?): Bundle {
            val bundle = Bundle()
            bundle.dashboardToken = dashboardToken
            bundle.invalidateCache = invalidateCache
            bundle.actionSpec = actionSpec
            return bundle
        }
    }

}
