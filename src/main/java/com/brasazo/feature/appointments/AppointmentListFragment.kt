/*
 * Shows appointment cards for a query spec read from the fragment arguments. Appointments load
 * through the repository, and each one is rendered as a notification item in the adapter. Loading
 * runs in refreshJob, which starts from onResume, from setUserVisibleHint when the fragment
 * becomes visible, from swipe-to-refresh and from a one-minute polling loop in pollJob. Both jobs
 * are cancelled on pause or when the fragment is hidden. The binding and adapter exist only
 * between onCreateView and onDestroyView, and after each load exactly one of the list and the
 * empty message is visible.
 */
package com.brasazo.feature.appointments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.trace.LegacyAppointmentTrace
import com.brasazo.ui.support.fragments.BaseFragment
import actionspec.ActionSpecHandler
import adapters.PractitionerAdapter
import appointmentmodel.AppointmentQuerySpec
import appointmentmodel.ProviderInfo
import appointmentrepo.AppointmentRepository
import appointmenttime.startDateTime
import assetrepo.AssetRepository
import bundleargs.BundleArgDelegate
import bundleargs.EmptyMessageDelegate
import cards.AppointmentItem
import cards.AppointmentNotificationItem
import carenavigation.CareExternalNavigation
import config.AnalyticsTracker
import controllers.AppointmentController
import dashboard.ActionSpec
import databinding.AppointmentListBinding
import decorations.ItemSpacing
import designsystem.R
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lifecyclelaunch.launchLifecycle
import navigation.NavigationTab
import notifications.NotificationData
import timber.log.Timber
import viewext.setVisible

open class AppointmentListFragment : BaseFragment() {

    private var binding: AppointmentListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is null outside
     * that window.
     */
    protected val viewBinding: AppointmentListBinding get() = binding!!

    @Inject lateinit var appointmentRepo: AppointmentRepository
    @Inject lateinit var assetRepo: AssetRepository
    @Inject lateinit var actionSpecHandler: ActionSpecHandler
    @Inject lateinit var mavenConfig: AnalyticsTracker
    @Inject lateinit var telemetryService: TelemetryService

    @Inject lateinit var getCareExternalNavigation: CareExternalNavigation

    private var refreshJob: Job? = null
    /**
     * Query of the most recent refresh, compared in refresh to drop a repeat call while the same
     * query is still loading.
     */
    private var lastQuery: AppointmentQuerySpec? = null
    private var pollJob: Job? = null
    private var adapter: PractitionerAdapter? = null
    private val listAdapter: PractitionerAdapter get() = adapter!!

    /**
     * Falls back to a default spec when there are no arguments or no stored spec; read once and
     * then cached.
     */
    protected val query: AppointmentQuerySpec by lazy { arguments?.querySpec ?: AppointmentQuerySpec() }
    /**
     * Lazy, so assetRepo is injected in onCreate before first use, which happens when buildItem
     * creates the first card.
     */
    private val controller: AppointmentController by lazy {
        AppointmentController(
            assetRepo = assetRepo,
            fragment = this,
            onActionSpecSelected = ::handleActionSpec,
            trackEvent = ::trackEvent,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because onViewCreated, onResume and refresh use the injected
        // fields.
        activityHelper?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AppointmentListBinding.inflate(inflater, container, false)
        // A new adapter for each view, with stable ids enabled.
        adapter = PractitionerAdapter().apply { setHasStableIds(true) }
        return viewBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        applyToolbarSpec(buildSpec().copy(
            tab = NavigationTab.ME,
            showBack = false,
            showToolbar = true,
            showElevation = false,
        ))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        adapter = null
    }

    override fun onPause() {
        super.onPause()
        refreshJob?.cancel()
        pollJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // When the fragment is not the visible page, it loads only a preview of SPAN_COUNT (8)
        // items and does not poll.
        if (userVisibleHint) {
            refresh()
            startPolling()
        } else {
            refresh(query = query.copy(limit = SPAN_COUNT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        telemetryService.startTrace(LegacyAppointmentTrace)
        viewBinding.apply {
            val spacing = recyclerView.context.resources.getDimensionPixelSize(R.dimen.vertical_margin)
            recyclerView.adapter = listAdapter
            recyclerView.addItemDecoration(ItemSpacing(0, spacing))
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // canScrollVertically(1) is false once the list can't scroll further down. If
                    // a load is still running at that point, the toolbar is shown.
                    if (!recyclerView.canScrollVertically(1)) {
                        Timber.i("At bottom!!")
                        refreshJob?.takeIf { it.isActive }?.let {
                            setToolbarVisible(true)
                        }
                    }
                }
            })
            swipeRefreshLayout.setOnRefreshListener {
                // Here this is the binding from the apply block.
                refreshFromSwipe(binding = this)
            }
            actionButton.setOnClickListener {
                openCareNavigation(it)
            }
            emptyMessageText.text = arguments?.emptyMessage ?: ""
        }.also {
            // Default to loading state
            it.emptyMessageGroup.setVisible(false)
            // applyEmptyVisibility later reveals exactly one of these two views.
            it.swipeRefreshLayout.setVisible(false)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Timber.i("setUserVisibleHint, visible=$isVisibleToUser, query=$query")
        // With a null activity, the fragment is treated like a hidden one and both jobs are
        // cancelled.
        if (isVisibleToUser && activity != null) {
            refresh()
            startPolling()
        } else {
            refreshJob?.cancel()
            pollJob?.cancel()
        }
    }

    private fun refreshFromSwipe(binding: AppointmentListBinding) {
        refresh(force = true)
        // The spinner is cleared right after the load is launched, not when it completes.
        binding.swipeRefreshLayout.isRefreshing = false
    }

    private fun openCareNavigation(view: View) {
        getCareExternalNavigation.navigate(requireActivity())
    }

    private fun refresh(query: AppointmentQuerySpec = this.query, force: Boolean = false) {
        // If the same query is still loading, the call returns without restarting. lastQuery holds
        // the spec without the force flag, so a forced swipe during an active load of the same
        // query is dropped.
        if (refreshJob?.isActive == true && lastQuery == query) {
            return
        }
        Timber.i("Refreshing...., query=$query")
        refreshJob?.cancel()
        lastQuery = query
        refreshJob = launchLifecycle(showProgress = false) {
            // force is ORed into the spec's own flag. For example, query.force=false with
            // force=true gives ds.force=true.
            val ds = query.copy(force = query.force || force)
            // Each callback call replaces the adapter contents and shows the list. The returned
            // count then decides the final state.
            val num = appointmentRepo.loadAppointments(ds) {
                applyEmptyVisibility(true)
                listAdapter.setItems(it.map(::buildItem))
                setToolbarVisible(false)
            }
            Timber.i("Load complete, num=$num")
            setToolbarVisible(false)
            // For example, num=0 shows the empty message and hides the list, even if the callback
            // had shown it.
            applyEmptyVisibility(num > 0)
            // Ends the trace started in onViewCreated. This runs after every completed refresh,
            // not only the first.
            telemetryService.endTrace(LegacyAppointmentTrace)
        }
    }

    private fun applyEmptyVisibility(hasItems: Boolean) {
        viewBinding.emptyMessageGroup.setVisible(!hasItems)
        viewBinding.swipeRefreshLayout.setVisible(hasItems)
    }

    private fun startPolling() {
        pollJob?.cancel()
        pollJob = launch {
            try {
                // The first check comes after 60 s, then one every 60 s until the job is
                // cancelled.
                delay(60_000L)
                while (true) {
                    val job = refreshJob
                    // Skipped while a refresh is still running, or if no refresh was ever started.
                    if (job != null && !job.isActive) {
                        // reload once the previous refresh has finished
                        refresh(force = true)
                    }
                    delay(60_000L)
                }
            } catch (e: CancellationException) {
                // polling stops when cancelled
            }
        }
    }

    private fun handleActionSpec(spec: ActionSpec) {
        launchLifecycle {
            // The spec is handled only if the fragment still has an activity when the coroutine
            // runs.
            activity?.let { actionSpecHandler.handle(it, spec) }
        }
    }

    protected open fun buildItem(appointment: ProviderInfo): AppointmentItem =
        AppointmentNotificationItem(
            NotificationData(
                id = "appointment${appointment.id}",
                type = "appointment",
                timestamp = appointment.startDateTime().toEpochSecond().toInt(),
                payload = appointment,
            ),
            controller,
            "and_videoAppt_notification_launch_cta",
            mavenConfig,
        )

    companion object {
        // Item limit for the preview load that onResume makes when the fragment is not visible.
        const val SPAN_COUNT = 8

        // Extension properties that store and read these arguments in a Bundle through the
        // delegates.
        var Bundle.querySpec by BundleArgDelegate<AppointmentQuerySpec?>()
        var Bundle.emptyMessage by EmptyMessageDelegate()

        fun newInstance(query: AppointmentQuerySpec, emptyMessage: String?): AppointmentListFragment =
            AppointmentListFragment().apply {
                arguments = Bundle().apply {
                    this.querySpec = query
                    this.emptyMessage = emptyMessage
                }
            }
    }
}
