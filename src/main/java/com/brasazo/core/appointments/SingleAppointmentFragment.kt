package com.brasazo.core.appointments

import actions.ActionSpecHandler
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import assets.AssetRepository
import bundles.ParcelableArgument
import bundles.StringArgument
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.ui.support.fragments.BaseFragment
import config.MavenConfig
import dashboard.ActionSpec
import databinding.FragmentSingleAppointmentBinding
import items.ItemSpec
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.Appointment
import pagecache.PageCacheAdapter
import pages.AppointmentPage
import presentation.PagePresenter
import repository.AppointmentRepository
import scheduling.startDateTime
import screen.launchMaven
import timber.log.Timber
import kotlin.time.Duration.Companion.minutes

class SingleAppointmentFragment : BaseFragment() {

    /**
     * Set in onCreate; reading any injected field before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appointmentRepo: AppointmentRepository

    @Inject
    lateinit var actionSpecHandler: ActionSpecHandler

    @Inject
    lateinit var mavenConfig: MavenConfig

    @Inject
    lateinit var assetRepo: AssetRepository
    private var _binding: FragmentSingleAppointmentBinding? = null
    private val binding
        get() = _binding!!

    private var _adapter: PageCacheAdapter? = null
    private val adapter
        get() = _adapter!!

    /**
     * Lazy so it is built only after onCreate has injected assetRepo and actionSpecHandler.
     */
    private val presenter: PagePresenter by lazy {
        PagePresenter(
            activity = this,
            assetRepo = assetRepo,
            actionSpecHandler = ::handleActionSpec,
            btnEventTracker = { trackEvent(it) }
        )
    }

    private fun handleActionSpec(actionSpec: ActionSpec) {
        launchMaven {
            // The fragment may be detached by the time this runs; the action is then dropped.
            activity?.let {
                actionSpecHandler.handle(it, actionSpec)
            }
        }
    }

    private var refreshJob: Job? = null
    private var pollJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If injector is null, the injected fields stay unset.
        injector?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSingleAppointmentBinding.inflate(inflater, container, false)
        _adapter = AppointmentAdapter()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _adapter = null
    }

    override fun onPause() {
        super.onPause()
        // No loading or polling while paused; onResume starts both again.
        refreshJob?.cancel()
        pollJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        refreshAppointment()
        // setUserVisibleHint also starts polling, for when visibility changes after resume.
        if (userVisibleHint) startPolling()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = adapter
    }

    private fun refreshAppointment() {
        // Skips when a load is still running, so onResume and polling never stack concurrent
        // loads. A null job counts as not running.
        if (refreshJob?.isActive != true) {
            Timber.i("Refreshing...., productId=${arguments?.appointmentId}")
            refreshJob?.cancel()
            refreshJob = launchMaven(this) {
                // A missing id or a null appointment leaves the current list unchanged.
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
        pollJob = launch {
            try {
                // onResume has just refreshed, so the first poll waits a full minute (60,000 ms).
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

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the fragment is attached; polling then starts from onResume
        // instead.
        if (isVisibleToUser && activity != null) {
            startPolling()
        }
    }

    private fun Appointment.createPage(eventName: String?): AppointmentPage {
        return AppointmentPage(
            ItemSpec(
                id = "appointment${this.id}",
                type = "appointment",
                indexInLoadFrom = startDateTime().toEpochSecond().toInt(),
                dataItem = this
            ),
            presenter,
            eventName,
            mavenConfig
        )
    }

    companion object {
        fun createArguments(
            appointment: AppointmentId?,
            launchEventName: String?
        ): Bundle = Bundle().also {
            it.appointmentId = appointment
            it.launchEventName = launchEventName
        }

        private val appointmentIdDelegate = ParcelableArgument<AppointmentId>()
        private val launchEventNameDelegate = StringArgument()

        /**
         * Reads and writes the argument inside the Bundle through the shared delegate.
         */
        var Bundle.appointmentId: AppointmentId? by appointmentIdDelegate

        var Bundle.launchEventName: String? by launchEventNameDelegate
    }
}
