package com.brasazo.core.dashboard

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.brasazo.android.member.R
import com.brasazo.android.member.databinding.FragmentDashboardBinding
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.dashboard.actions.ActionSpecHandler
import com.brasazo.core.dashboard.item.DashboardCardItem
import com.brasazo.core.dashboard.item.v3.CarouselContainerItem
import com.brasazo.core.dashboard.item.v3.V3CardItem
import com.brasazo.core.dashboard.model.DashboardStyle
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.feature.dashboard.DashboardFallbackDialog
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.DashboardSection
import com.brasazo.joint.model.ids.DashboardToken
import com.brasazo.utility.BooleanBundleDelegate
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.utility.ParcelableBundleDelegate
import com.brasazo.utility.extensions.setTextAppearanceCompat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import java.math.BigDecimal
import java.math.RoundingMode
import javax.inject.Inject

/**
 * Home dashboard showing header and body cards in two lists. It logs which body cards are visible.
 */
class DashboardFragment : BaseFragment(), DashboardFallbackDialog.RetryListener {

    @Inject lateinit var itemFactory: DashboardItemFactory
    @Inject lateinit var assetRepo: AssetRepo
    @Inject lateinit var userRepo: UserRepo
    @Inject lateinit var dashboardRepo: DashboardRepoV3
    @Inject lateinit var actionSpecHandler: ActionSpecHandler

    /**
     * These view-bound references exist only between onCreateView and onDestroyView. The non-null
     * getters below throw outside that span.
     */
    private var _headerAdapter: ItemListAdapter<ItemViewHolder>? = null
    private var _bodyAdapter: ItemListAdapter<ItemViewHolder>? = null
    private var _layoutManager: LinearLayoutManager? = null
    private var _itemContext: DashboardItemContext? = null
    private var scrollJob: Job? = null
    private var debounceMillis: Long = 1000
    private var scrollTracked = false
    private var _binding: FragmentDashboardBinding? = null

    // The dashboard page shown; null is the member's own dashboard.
    private var selectedToken: DashboardToken? = null

    private val binding: FragmentDashboardBinding
        get() = _binding!!

    private val headerAdapter: ItemListAdapter<ItemViewHolder>
        get() = _headerAdapter!!

    private val bodyAdapter: ItemListAdapter<ItemViewHolder>
        get() = _bodyAdapter!!

    private val layoutManager: LinearLayoutManager
        get() = _layoutManager!!

    private val itemContext: DashboardItemContext
        get() = _itemContext!!

    /**
     * A retry from the fallback dialog loads the dashboard again.
     */
    override fun onRetryRequested() {
        loadDashboard()
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            bottomTabFunction = BottomTabFunction.HOME,
            showBottomNav = true,
            showToolbar = false
        )
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
        // No token is saved on a fresh start, and onStart then falls back to the token in the
        // arguments.
        selectedToken = savedInstanceState?.getParcelable<DashboardToken>("dashboard_selected_token")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("dashboard_selected_token", selectedToken)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        _layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        _headerAdapter = ItemListAdapter()
        _bodyAdapter = ItemListAdapter()
        _itemContext = DashboardItemContext(
            assetRepo,
            userRepo,
            viewLifecycleOwner.lifecycleScope,
            ::handleAction,
            ::trackEvent
        )
        binding.headerRecyclerView.adapter = headerAdapter
        binding.headerRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.headerRecyclerView.setHasFixedSize(false)
        binding.recyclerView.adapter = bodyAdapter
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(false)
        // Repeats the onStart sequence. The spinner is cleared at once instead of waiting for the
        // load to finish.
        binding.swipeRefresh.setOnRefreshListener {
            if (selectedToken == null) {
                selectedToken = arguments?.dashboardToken
            }
            dashboardRepo.clearDashboard()
            loadDashboard()
            binding.swipeRefresh.isRefreshing = false
        }
        attachScrollListener(binding.recyclerView)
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
        _bodyAdapter = null
        _itemContext = null
    }

    /**
     * The token is set before loadDashboard, so that load uses it.
     */
    override fun onStart() {
        super.onStart()
        if (selectedToken == null) {
            selectedToken = arguments?.dashboardToken
                ?: arguments?.pathToken?.let { DashboardToken(it) }
        }
        loadDashboard()
        // The drawer opens once; the argument is cleared so a later start does not open it again.
        if (arguments?.openDrawer == true) {
            arguments?.openDrawer = false
            navigate(NavVector.TrackSwitcherDrawer())
        }
    }

    /**
     * Loads the selected dashboard page and shows its cards. A failed load shows the fallback
     * dialog, whose retry loads again.
     */
    private fun loadDashboard(scrollToTop: Boolean = false) {
        val token = selectedToken
        viewLifecycleOwner.lifecycleScope.launch {
            val content = try {
                dashboardRepo.fetchDashboard(token)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.w(e, "Dashboard load failed")
                if (childFragmentManager.findFragmentByTag("DASHBOARD_FALLBACK") == null) {
                    DashboardFallbackDialog().show(childFragmentManager, "DASHBOARD_FALLBACK")
                }
                return@launch
            }
            populateSections(content, scrollToTop)
        }
    }

    /**
     * Choosing the page that is already selected only scrolls to the top. A different page is
     * selected and reloaded scrolled to the top. Every other action goes to actionSpecHandler.
     */
    private fun handleAction(action: ActionSpec) {
        doActionSpec(action)
    }

    // Stands in for the handler's own dashboard navigation when the page is switched in place.
    private fun selectTrack(action: ActionSpec): Boolean {
        if (action !is ActionSpec.DashboardNav) return false
        val currentToken = selectedToken
        val token = action.destination.value
        if (token == currentToken?.value) {
            binding.recyclerView.smoothScrollToPosition(0)
        } else {
            selectedToken = action.destination
            loadDashboard(true)
        }
        return true
    }

    private fun doActionSpec(actionSpec: ActionSpec) {
        // Skipped when the fragment is no longer attached to an activity.
        lifecycleScope.launch {
            val hostActivity = activity
            if (hostActivity != null) {
                actionSpecHandler.handleAction(hostActivity, actionSpec, ::selectTrack)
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
            // Positions from the body layout manager index straight into bodyAdapter.
            val adapterItem = bodyAdapter.getItem(index)
            if (adapterItem !is V3CardItem) continue
            val attributes = adapterItem.v3datum.cardData.trackingAttributes ?: continue
            val event = EventAttributes(EventName.DASHBOARD_V3_CARD_LOAD)
            event.applyDashboardV3Attributes(attributes)
            event.setAmountVisible(BigDecimal(fraction).setScale(2, RoundingMode.HALF_UP).toDouble())
            (adapterItem as? CarouselContainerItem)?.let { carousel ->
                // The uuids list every element of the carousel, whether or not that element is
                // on screen.
                event.setCarouselCardUuids(carousel.container.cards.map { it.attributes.cardUuid })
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
     * built item goes to the header or body list by its section.
     */
    private fun populateSections(content: List<DashboardStyle>?, fallBackToScrollToTop: Boolean) {
        content?.also {
            val result = mutableListOf<DashboardCardItem>()
            for (m in it) {
                val item = itemFactory.createItem(m, itemContext)
                item?.let {
                    result.add(it)
                }
            }
            headerAdapter.update(result.filter { s ->
                s.section == DashboardSection.HEADER
            })
            bodyAdapter.update(result.filter { s ->
                s.section == DashboardSection.BODY
            })
            // Runs after both updates so an anchor index refers to the new body contents.
            scrollToAnchor(fallBackToScrollToTop)
        }
    }

    // Scrolls to the anchor passed with the launching intent; without one, optionally scrolls to the top.
    private fun scrollToAnchor(fallBackToScrollToTop: Boolean) {
        // The extra is removed once read, so later loads neither scroll again nor repeat the
        // snackbar. Whenever an anchor was present, even an unknown one, this block yields a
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
     * Only "birth-plan" is recognised; any other anchor yields -1 and the error snackbar. The
     * first body card whose title names the birth plan is the anchor.
     */
    private fun findAnchorPosition(anchor: String): Int = when {
        anchor == "birth-plan" -> {
            (0 until bodyAdapter.itemCount).indexOfFirst {
                (bodyAdapter.getItem(it) as? DashboardCardItem)?.datum?.title?.contains(getString(R.string.birth_plan)) == true
            }
        }
        else -> -1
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
                textView.setTextAppearanceCompat(R.style.TextAppearance_Body)
                textView.setTextColor(ContextCompat.getColor(it, R.color.snackbar_text))
            }
        }.setAnchorView(activity?.findViewById<View>(R.id.bottomNavigation)).show()
    }

    companion object {
        /** The bundle key that a deep link's dashboard token segment lands under. */
        private const val PATH_TOKEN = "dashboard_token"

        var Bundle.dashboardToken: DashboardToken? by ParcelableBundleDelegate()
        var Bundle.openDrawer: Boolean? by BooleanBundleDelegate()
        private var Bundle.pathToken: String? by BundleStringDelegate(PATH_TOKEN)

        /** Arguments for the dashboard page of [token] (the member's own when null). */
        fun createArguments(token: DashboardToken?, openDrawer: Boolean): Bundle {
            val bundle = Bundle()
            bundle.dashboardToken = token
            bundle.openDrawer = openDrawer
            return bundle
        }

        /** Names of the deep-link path segments, in order: the dashboard token. */
        fun getArgumentKeys(): List<String> = listOf(PATH_TOKEN)
    }

}
