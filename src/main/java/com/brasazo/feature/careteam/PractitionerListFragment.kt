/*
 * Shows the current user's care team as a list of group titles and practitioner rows, or an
 * empty-state layout when there is no team. Dependencies are injected in onCreate, the binding and
 * adapter are created in onCreateView and wired in onViewCreated. On each resume,
 * observeEmptyState checks for a care team, loads it when present, and reports the time from
 * creation to the first content load. Picking a duration in a row opens a route through the
 * dispatcher, and a scroll listener logs the top visible practitioner.
 */
package com.brasazo.feature.careteam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import items.GroupTitleItem
import items.PractitionerItem
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.FragmentLoadEvent
import com.brasazo.ui.support.fragments.BaseFragment
import navigation.CareExternalNavigation
import navigation.DurationFormatter
import loading.LoadingHelper
import routing.AppRouteDispatcher
import metadata.MetadataRepository
import java.time.Duration
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.async
import practitioners.PractitionerRepository
import databinding.FragmentPractitionerListBinding
import user.UserRepository
import screen.LoadSpec
import screen.Placeholder
import screen.launchSafely
import rules.BusinessRules
import timber.log.Timber
import advocates.CareAdvocate
import analytics.BookingFlowAnalytics
import recycler.PractitionerListAdapter
import recycler.PractitionerListItem
import care.CareType
import router.open

class PractitionerListFragment : BaseFragment() {

    @Inject lateinit var userRepo: UserRepository
    @Inject lateinit var practitionerRepo: PractitionerRepository
    @Inject lateinit var businessRules: BusinessRules
    @Inject lateinit var scheduleProvider: MetadataRepository
    @Inject lateinit var bookingFlowAnalytics: BookingFlowAnalytics
    @Inject lateinit var telemetryService: TelemetryService
    @Inject lateinit var getCareExternalNavigation: CareExternalNavigation
    @Inject lateinit var appRouteDispatcher: AppRouteDispatcher

    private var binding: FragmentPractitionerListBinding? = null
    private var adapter: PractitionerListAdapter? = null
    private var startTime: Instant? = null

    /**
     * Only the listed fields are overridden; every other field keeps its value from baseSpec.
     */
    override fun applySpec(baseSpec: LoadSpec): LoadSpec {
        return baseSpec.copy(
            type = CareType.GET_CARE,
            showBackButton = false,
            showProgress = true,
            showDivider = false,
            fullScreen = false,
            placeholder = Placeholder.NONE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Taken before injection, so the load time reported in observeEmptyState covers injection
        // and view creation too.
        startTime = Instant.now()
        // Injection runs before super.onCreate, so the lateinit fields are set when the base
        // onCreate runs; if fragmentInjector() returns null, nothing is injected.
        fragmentInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPractitionerListBinding.inflate(inflater, container, false)
        // A fresh, empty adapter is made for each view, and it is filled when the fragment
        // resumes.
        adapter = PractitionerListAdapter()

        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Adapter and binding are released with the view; onCreateView recreates both for the next
        // view.
        this.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.practitionersList.apply {
            this.adapter = this@PractitionerListFragment.adapter!!
            layoutManager = LinearLayoutManager(this@PractitionerListFragment.context)
            // The listener keeps the RecyclerView and the fragment, and reads the fragment's
            // adapter on every scroll.
            addOnScrollListener(RecyclerScrollListener(binding!!.practitionersList, this@PractitionerListFragment))
        }
        binding!!.scheduleButton.setOnClickListener { onScheduleClick(it) }
        LoadingHelper.attach(binding!!.loadingIndicator)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen rechecks the care team and rebuilds
        // the list.
        observeEmptyState()
    }

    /** Show / hide the empty state, based on if the user has assigned a CareTeam. */
    private fun observeEmptyState() {
        // Runs in the view lifecycle's scope, so the coroutine is cancelled when the view is
        // destroyed.
        launchSafely(viewLifecycleOwner.lifecycle.coroutineScope) {
            val hasCareTeam = practitionerRepo.hasCareTeam()
            binding!!.practitionersList.visibility = if (hasCareTeam) View.VISIBLE else View.GONE
            binding!!.emptyCareTeamLayout.visibility = if (hasCareTeam) View.GONE else View.VISIBLE

            if (hasCareTeam) {
                loadCareTeam()
            }
            // startTime is cleared after the first report, so only the first resume after onCreate
            // sends a ContentLoad event. For example, if creation is at 0 ms and this line is
            // reached at 850 ms, 850 is sent.
            if (startTime != null) {
                val now = Instant.now()
                val duration = Duration.between(startTime, now)
                telemetryService.processEvent(
                    FragmentLoadEvent.ContentLoad(
                        PractitionerListFragment::class.java.name,
                        duration.toMillis()
                    )
                )
                startTime = null
            }
        }
    }

    private suspend fun loadCareTeam() {
        bookingFlowAnalytics.trackView()

        // Load care team for current user
        val response = practitionerRepo.getCareTeam() ?: return
        // Cleared first so that reloading on each resume does not append rows to the previous
        // ones.
        adapter!!.clear()
        response.groups.forEach { group ->
            if (group.advocates.isNotEmpty()) {
                adapter!!.addItem(GroupTitleItem(getString(group.titleSid)))
                buildPractitionerItems(group.advocates, adapter!!)
            }
        }
    }

    private fun onScheduleClick(view: View) {
        getCareExternalNavigation.openSchedule(requireActivity())
    }

    private suspend fun buildPractitionerItems(
        advocates: List<CareAdvocate>,
        adapter: PractitionerListAdapter
    ) {
        // Sized to the advocate count, because exactly one item is added per advocate.
        val items: ArrayList<PractitionerListItem> = ArrayList(advocates.size)
        advocates.forEach { advocate ->
            val isEligible = businessRules.isEligible(fetchCurrentUser(), advocate)
            val preferredAdvocate = practitionerRepo.getPreferredAdvocate()
            // The list's advocates are non-null, so a null preferred advocate marks no one as
            // preferred.
            val isPreferred = advocate == preferredAdvocate

            items.add(
                PractitionerItem(
                    advocate,
                    isPreferred,
                    isEligible,
                    durationListener = PractitionerListFragment@ ::onDurationSelected
                )
            )
        }

        adapter.submitList(items)
    }

    /**
     * Returns userRepo.getNextAppointment(), awaited at once; isEligible receives this together
     * with each advocate.
     */
    private suspend fun fetchCurrentUser() = async { userRepo.getNextAppointment() }.await()

    /**
     * The selected duration is formatted in SHORT style and opened as a route, using the activity
     * as context.
     */
    private fun onDurationSelected(duration: Long) {
        appRouteDispatcher.open(
            DurationFormatter.Style.SHORT.format(duration),
            context = requireActivity()
        )
    }

    private class RecyclerScrollListener(
        private val view: RecyclerView,
        private val fragment: PractitionerListFragment
    ) : RecyclerView.OnScrollListener() {


        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The cast relies on the LinearLayoutManager set in onViewCreated.
            val layoutManager: LinearLayoutManager = view.layoutManager as LinearLayoutManager
            val position = layoutManager.findFirstVisibleItemPosition()

            // findFirstVisibleItemPosition returns -1 (NO_POSITION) when no item is visible, and
            // any position past itemCount is also skipped.
            if (position < 0 || position >= fragment.adapter!!.itemCount) {
                return
            }

            val item = fragment.adapter!!.getItem(position)
            // Title rows are not PractitionerItem, so for them pract is logged as null.
            val pract = (item as? PractitionerItem)?.advocate?.name
            Timber.i("current top: pos=${position}  pract=${pract}")
        }
    }
}
