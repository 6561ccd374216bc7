/*
 * Shows one appointment, looked up by the id stored in the fragment's arguments, as the single
 * item of a list, and reloads it on resume and then every minute while polling runs. The arguments
 * Bundle carries the appointment id and a launch event name through extension properties in the
 * companion, filled by either createArguments. refreshAppointment starts a load job that submits a
 * one-item list; the poll job reloads only after that job has finished, and onPause cancels both.
 * The lazily built presenter passes each item's actions to actionSpecHandler and its tracking
 * events to trackEvent.
 */
package com.brasazo.core.appointments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.member.databinding.FragmentSingleAppointmentBinding
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.actions.ActionSpecHandler
import com.brasazo.core.dashboard.item.DashboardAppointmentItem
import com.brasazo.core.dashboard.model.DashboardModelObjectDatum
import com.brasazo.core.data.model.startTime
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.utility.ParcelableBundleDelegate
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import kotlin.time.Duration.Companion.minutes

class SingleAppointmentFragment : BaseFragment() {

    @Inject
    lateinit var appointmentRepo: AppointmentRepo

    @Inject
    lateinit var actionSpecHandler: ActionSpecHandler

    @Inject
    lateinit var userRepo: UserRepo

    @Inject
    lateinit var assetRepo: AssetRepo
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws through the !! in its getter.
     */
    private var _binding: FragmentSingleAppointmentBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Has the same lifetime as the binding: a new adapter with stable ids is made for each view.
     */
    private var _adapter: ItemListAdapter<ItemViewHolder>? = null
    private val adapter
        get() = _adapter!!

    /**
     * Built on first use by createPage, which runs after onCreate has injected assetRepo and
     * userRepo.
     */
    private val presenter: DashboardItemContext by lazy {
        DashboardItemContext(
            coroutineScope = this,
            assetRepo = assetRepo,
            userRepo = userRepo,
            actionHandler = ::handleActionSpec,
            trackingHandler = { trackEvent(it) }
        )
    }

    /**
     * Runs the action in a new coroutine; if the fragment has no activity by then, the action is
     * skipped.
     */
    private fun handleActionSpec(actionSpec: ActionSpec) {
        launchWithDefaultErrorOverlay {
            activity?.let {
                actionSpecHandler.handleAction(it, actionSpec)
            }
        }
    }

    /**
     * refreshJob lets refreshAppointment and the poll loop avoid overlapping loads; pollJob holds
     * the one-minute loop so it can be cancelled or restarted.
     */
    private var refreshJob: Job? = null
    private var pollJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiInjector()?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSingleAppointmentBinding.inflate(inflater, container, false)
        _adapter = ItemListAdapter<ItemViewHolder>().apply { setHasStableIds(true) }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _adapter = null
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        refreshJob?.cancel()
        pollJob?.cancel()
    }

    /**
     * Loads at once; polling starts here only if the page is already marked visible, otherwise
     * setUserVisibleHint starts it later.
     */
    override fun onResume() {
        super.onResume()
        refreshAppointment()
        if (userVisibleHint) startPolling()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = adapter
    }

    /**
     * Does nothing while a load is still running; with no id in the arguments, or a null result
     * from the repo, the list is left unchanged.
     */
    private fun refreshAppointment() {
        if (refreshJob?.isActive != true) {
            Timber.i("Refreshing...., productId=${arguments?.appointmentId}")
            refreshJob?.cancel()
            // Each successful load replaces the whole list with one freshly built item.
            refreshJob = launchWithDefaultErrorOverlay(this) {
                arguments?.appointmentId?.let { appointmentId ->
                    appointmentRepo.getAppointment(appointmentId)?.let { appointment ->
                        adapter.submitList(listOf(appointment.createPage(arguments?.launchEventName)))
                    }
                }
            }
        }
    }

    private fun startPolling() {
        pollJob?.cancel()
        // The first reload comes one minute after start, because onResume has just loaded. A null
        // refreshJob makes the check below false, so no reload happens until refreshAppointment
        // has run once.
        pollJob = launch {
            try {
                delay(1.minutes.inWholeMilliseconds)

                while (true) {
                    // Reload once the previous refresh has finished
                    if (refreshJob?.isActive == false) {
                        refreshAppointment()
                    }

                    delay(1.minutes.inWholeMilliseconds)
                }
            } catch (ex: CancellationException) {
                // Polling is stopped by onPause or by a restart of polling
            }
        }
    }

    /**
     * startPolling cancels any running loop first, so repeated visible hints never stack several
     * loops.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && activity != null) {
            startPolling()
        }
    }

    /**
     * dashboardId embeds the appointment's id, so each appointment gets its own item id. order is
     * the start time in epoch seconds, narrowed to Int by toInt.
     */
    private fun Appointment.createPage(eventName: String?): DashboardAppointmentItem {
        return DashboardAppointmentItem(
            DashboardModelObjectDatum(
                dashboardId = "appointment${this.appointmentId}",
                title = "appointment",
                order = startTime().toEpochSecond().toInt(),
                modelObject = this
            ),
            presenter,
            eventName
        )
    }

    companion object {
        /**
         * Either value may be null; both are written through the Bundle extension properties
         * below.
         */
        fun createArguments(
            appointment: AppointmentId?,
            launchEventName: String?
        ): Bundle = Bundle().also {
            it.appointmentId = appointment
            it.launchEventName = launchEventName
        }

        /** The deep link's path segment that holds the appointment's number. */
        private const val PATH_APPOINTMENT_ID = "id"

        /** The arguments for a deep link's path segments and query; null without a valid id. */
        fun createArguments(params: Map<String, String>?): Bundle? =
            params?.get(PATH_APPOINTMENT_ID)?.toLongOrNull()?.let { id ->
                createArguments(AppointmentId(id), params["launchEventName"])
            }

        /**
         * createArguments(params) needs only this key; launchEventName is optional. For example,
         * {"id": "17"} yields AppointmentId(17) and no event name, while {"id": "abc"} yields
         * null.
         */
        fun getArgumentKeys(): List<String> = listOf(PATH_APPOINTMENT_ID)

        /**
         * One delegate per property is shared by every Bundle that the extensions below are used
         * on.
         */
        private val appointmentIdDelegate = ParcelableBundleDelegate<AppointmentId>()
        private val launchEventNameDelegate = BundleStringDelegate()

        /**
         * Read by refreshAppointment; a null value means nothing is loaded.
         */
        var Bundle.appointmentId: AppointmentId? by appointmentIdDelegate

        var Bundle.launchEventName: String? by launchEventNameDelegate
    }
}
