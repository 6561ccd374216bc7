/*
 * Shows a list of appointments loaded from the appointment repo, using a query spec and
 * empty-state text read from the fragment arguments. refresh starts one coroutine at a time, which
 * streams batches of appointments into the adapter and then uses the final count to choose between
 * the list and the empty-message group. The lifecycle and visibility hooks start loading together
 * with a once-a-minute refresh timer, and cancel both jobs when the fragment pauses or is hidden.
 * Injection in onCreate has to finish before any refresh, because loads and item building use the
 * injected repos.
 */
package com.brasazo.core.appointments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.data.model.startTime
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.actions.ActionSpecHandler
import com.brasazo.core.dashboard.item.DashboardAppointmentItem
import com.brasazo.core.dashboard.item.ExpandableDashboardItem
import com.brasazo.core.dashboard.model.DashboardModelObjectDatum
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.utility.ParcelableBundleDelegate
import com.brasazo.utility.extensions.setVisibleOrGone
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2
import unnamed.SpacingItemDecoration

/**
 * Fragment that displays a list of appointments queried from the AppointmentRepo
 * (the query can be specified via the companion function newInstance).
 */
open class AppointmentListFragment : BaseFragment() {
    @Inject
    lateinit var actionSpecHandler: ActionSpecHandler
    @Inject
    lateinit var appointmentRepo: AppointmentRepo
    @Inject
    lateinit var assetRepo: AssetRepo
    @Inject
    lateinit var userRepo: UserRepo

    /**
     * The current load job. refresh cancels it before replacing it, and the timer and the scroll
     * listener read its isActive state.
     */
    private var refreshJob: Job? = null
    /**
     * Coroutine started by startRefreshTimer. It runs until it is cancelled by pause, by hiding,
     * or by a restart of the timer.
     */
    private var timedRefreshJob: Job? = null

    /**
     * The query passed to the latest refresh, before any force flag is merged in. refresh compares
     * against it to skip duplicate loads.
     */
    private var refreshingQuery: AppointmentQuerySpec? = null

    /**
     * Lazy, so the injected assetRepo and userRepo are read only on first use, which comes after
     * onCreate has injected them.
     */
    private val itemContext by lazy {
        DashboardItemContext(assetRepo, userRepo, this, this::handleActionSpec, this::trackEvent)
    }

    companion object {
        fun newInstance(query: AppointmentQuerySpec, emptyMessage: String?): AppointmentListFragment {
            val fragment = AppointmentListFragment()
            val args = Bundle()
            args.querySpec = query
            args.emptyMessage = emptyMessage
            fragment.arguments = args
            return fragment
        }

        /**
         * These delegates back the Bundle extension properties that newInstance writes and that
         * queryArg and onCreateView read back.
         */
        private val querySpecDelegate = ParcelableBundleDelegate<AppointmentQuerySpec>()
        var Bundle.querySpec by querySpecDelegate

        private val emptyMessageDelegate = BundleStringDelegate()
        var Bundle.emptyMessage by emptyMessageDelegate
    }

    private val groupAdapter = ItemListAdapter<ItemViewHolder>().apply {
        // Stable ids let RecyclerView keep row identity when setItems swaps in a new list on every
        // delivered batch.
        setHasStableIds(true)
    }

    /**
     * Falls back to a default AppointmentQuerySpec when the fragment was created without
     * arguments.
     */
    protected val queryArg : AppointmentQuerySpec by lazy {
        arguments?.querySpec ?: AppointmentQuerySpec()
    }

    /**
     * Cancels both jobs and returns the load job that was cancelled, or null if no load was ever
     * started.
     */
    protected fun cancelRefreshJobs(): Job? {
        timedRefreshJob?.cancel()
        return refreshJob?.apply { cancel() }
    }

    /**
     * Shows exactly one of the empty-message group and the list. The null-safe lookups make this a
     * no-op if either view is missing from the layout.
     */
    private fun updateListVisibility(root: View, hasData: Boolean) {
        root.findViewById<Group>(R.id.emptyMessageGroup)?.setVisibleOrGone(!hasData)
        root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setVisibleOrGone(hasData)
    }

    private fun startRefreshTimer() {
        timedRefreshJob?.cancel()
        // The first delay skips an immediate tick, because every caller has just called refresh.
        // Each later tick reloads with force only when the previous load has finished, so a load
        // still running at the one-minute mark is left alone until the next minute. If refreshJob
        // is null, nothing is reloaded.
        timedRefreshJob = launch {
            val oneMinute = 1 * 60 * 1000L
            val refreshInterval = oneMinute
            try {
                delay(refreshInterval)
                while (true) {
                    val job = refreshJob
                    if (job != null && !job.isActive) {
                        refresh(force = true)
                    }
                    delay(refreshInterval)
                }
            } catch (e: CancellationException) {
                // the timer was stopped
            }
        }
    }

    private fun handleActionSpec(action: ActionSpec) {
        launchWithDefaultErrorOverlay {
            // If the fragment is detached and activity is null, the action is dropped.
            activity?.let { actionSpecHandler.handleAction(it, action) }
        }
    }
    /**
     * Loads [query] into the list, unless the same query is already loading.
     */
    private fun refresh(query: AppointmentQuerySpec = queryArg, force: Boolean = false) {
        // Returns early when a load for an equal query is still active. Because refreshingQuery
        // holds the query without the force flag, a forced refresh made during an active load of
        // the same query is ignored as well.
        refreshJob?.takeIf {
            it.isActive && refreshingQuery == query
        }.also {
            if (it != null) {
                return
            }
        }
        Logger2.debug("Refreshing...., query=" + query)
        refreshJob?.cancel()
        refreshingQuery = query
        refreshJob = launchWithDefaultErrorOverlay(showLoadingUx = false) {
            // force only ever turns forceRefresh on. A query that already has forceRefresh set
            // keeps it.
            val updatedQuery = query.copy(forceRefresh = query.forceRefresh || force)
            // The callback can run several times, once per batch. Each run shows the list,
            // replaces every item with the full batch it received, and clears the loading
            // indicator.
            val numResults = appointmentRepo.queryAppointmentsAndCount(updatedQuery) { appointments ->
                view?.let {
                    updateListVisibility(it, true)
                }
                groupAdapter.setItems(appointments.map { toDashboardItem(it) })
                setLoading(false)
            }
            Logger2.debug("Load complete, num=" + numResults)
            // Once the count comes back, the final visibility is set from it: a count of 0 shows
            // the empty message, even if an earlier callback had shown the list.
            setLoading(false)
            view?.let {
                updateListVisibility(it, numResults > 0)
            }
        }
    }

    /**
     * The dashboard id is "appointment" followed by the appointment id. The sort order is the
     * start time in epoch seconds, narrowed to Int.
     */
    protected open fun toDashboardItem(appointment: Appointment): ExpandableDashboardItem = DashboardAppointmentItem(
            appointmentDatum = DashboardModelObjectDatum(
                    dashboardId = "appointment" + appointment.appointmentId,
                    title = "appointment",
                    order = appointment.startTime().toEpochSecond().toInt(),
                    modelObject = appointment
            ),
            itemContext = itemContext,
            source = "and_videoAppt_notification_launch_cta"
    )

        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {

            val rootView = inflater.inflate(R.layout.fragment_appointment_list, container, false)
            rootView.findViewById<RecyclerView>(R.id.appointments_scroll)?.apply {
                adapter = groupAdapter
                addItemDecoration(SpacingItemDecoration(
                        startOffset = 0,
                        endOffset = context.resources.getDimensionPixelSize(R.dimen.update_recycler_view_footer_height)
                ))
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // canScrollVertically(1) is false when the list cannot scroll further
                        // down. The indicator is shown only while a load is still running, and the
                        // next delivered batch or the end of the load clears it.
                        if (!recyclerView.canScrollVertically(1)) {
                            Logger2.info("At bottom!!")
                            refreshJob?.also {
                                if (it.isActive) {
                                    setLoading(true)
                                }
                            }
                        }
                    }
                })
            }

            rootView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
                setProgressBackgroundColorSchemeResource(android.R.color.transparent)

                // isRefreshing is cleared at once, so the swipe spinner goes away right after the
                // gesture. Load progress is then shown only through setLoading.
                setOnRefreshListener {
                    refresh(force = true)
                    isRefreshing = false
                }
            }

            // This lookup is not null-safe, so the layout must contain update_view_book_button.
            rootView.findViewById<Button>(R.id.update_view_book_button).setOnClickListener {
                activity?.let { activity ->
                    activity.navigateTo(NavVector.FindCare())
                }
            }

            rootView.findViewById<TextView?>(R.id.empty_message_text)?.apply {
                text = arguments?.emptyMessage ?: ""
            }
            // Both views stay hidden until the first load reports whether any data exists.
            rootView.findViewById<Group>(R.id.emptyMessageGroup).setVisibleOrGone(false)
            rootView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setVisibleOrGone(false)
            return rootView
        }

    override fun onPause() {
        super.onPause()
        // onResume or setUserVisibleHint(true) will start both jobs again.
        refreshJob?.cancel()
        timedRefreshJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // A visible fragment loads the full query and starts the timer. A hidden one only
        // prefetches up to 8 items and gets no timer, and since its query differs, a later full
        // refresh is not deduped against it.
        if (userVisibleHint) {
            refresh()
            startRefreshTimer()
        } else {
            // while hidden, load only a few items
            refresh(queryArg.copy(maxItems = 8))
        }
    }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // This has to run before onResume or setUserVisibleHint triggers refresh, because the
            // load reads the injected fields.
            uiInjector()?.inject(this)
        }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger2.debug("setUserVisibleHint, visible=" + isVisibleToUser + ", query=" + queryArg)
        // A visibility change that arrives before the fragment is attached does not load. Loading
        // then starts in onResume.
        val appeared = isVisibleToUser && activity != null
        if (appeared) {
            refresh()
            startRefreshTimer()
        } else {
            refreshJob?.cancel()
            timedRefreshJob?.cancel()
        }
    }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            // Selects the ME bottom tab, shows the bottom navigation, and uses a toolbar with no
            // nav button and no shadow.
            decorationSpec = decorationSpec.copy(
                    bottomTabFunction = BottomTabFunction.ME,
                    toolBarNavState = ToolBarNavState.NONE,
                    showBottomNav = true,
                    showToolbarShadow = false
            )
        }

    }
