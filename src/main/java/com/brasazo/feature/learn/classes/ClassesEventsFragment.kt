/*
 * Builds a scrolling page of virtual events, on-demand classes and courses, and turns taps on its
 * rows into analytics or telemetry events followed by navigation. Each onStart clears the adapter
 * and reloads the page from the view model in the view lifecycle scope. It then appends a header
 * and the sections in a fixed order: events, classes, courses. The binding and adapter exist only
 * between onCreateView and onDestroyView, so code that touches them must run while the view is
 * alive. The scroll-to-top menu listener is attached on resume and detached on pause.
 */
package com.brasazo.feature.learn.classes

import adapters.PractitionerAdapter
import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.LearnEvent
import com.brasazo.core.legacy.android.data.model.resources.LibraryCourse
import com.brasazo.core.legacy.android.data.model.resources.ResourceItem
import com.brasazo.core.legacy.android.data.model.resources.TagSection
import com.brasazo.core.legacy.android.data.model.resources.VirtualEventItem
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseListFragment
import coroutines.launchWithScope
import courses.CourseItem
import databinding.ClassesEventsBinding
import emptystate.EmptyItem
import javax.inject.Inject
import links.ResourceUriBuilder
import navigator.Navigator
import navigator.navigate
import ondemand.OnDemandItem
import resources.R
import routes.CourseRoutes
import sections.HeaderItem
import sections.SectionItem
import sections.VirtualEventsItem
import theme.ThemeUtils
import timber.log.Timber
import tracking.AnalyticsTracker
import viewmodel.EventViewModel

/**
 * Classes & Events Fragment showing on-demand classes, virtual events and courses.
 */
class ClassesEventsFragment : BaseListFragment(false) {

    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is only
     * set between those two calls.
     */
    private val adapter: PractitionerAdapter get() = _adapter!!
    private var _adapter: PractitionerAdapter? = null

    @Inject
    lateinit var viewModel: EventViewModel

    @Inject
    lateinit var resourceTracker: AnalyticsTracker

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping both references lets the view and its adapter be released while the fragment
        // instance lives on; any later access through binding or adapter throws.
        _binding = null
        _adapter = null
    }

    @Inject
    lateinit var telemetryService: TelemetryService

    @Inject
    lateinit var appRouteDispatcher: AppRouteDispatcher

    /**
     * Only the scroll-to-top menu item is handled, and it jumps the list to position 0, which is
     * the header row after a successful load.
     */
    private val menuItemListener: (MenuItem) -> Unit = {
        if (it.itemId == R.id.menu_scroll_to_top) {
            binding.recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Display the specified class resource
     */
    private fun displayClass(resource: ResourceItem) {
        Timber.i("Displaying article for $resource")
        with(resource) {
            // The tap event carries the resource's identifying fields and is handed to
            // applyAttributes before any navigation is tried.
            val event = AnalyticsEvent(AnalyticsEventType.CLASSES_RESOURCE_TAP.eventName)
            event.resourceId = id
            event.resourceTitle = title
            event.resourceType = type
            event.resourceUrl = url
            event.resourceSubtype = subtype
            event.imageUrl = image?.url
            applyAttributes(event)
        }

        context?.let {
            // The tap is always recorded, but navigation happens only when a context exists and
            // the builder returns a non-null uri.
            val uri = ResourceUriBuilder.build(resource, it, viewModel.locale)
            if (uri != null) {
                activity?.let { activity ->
                    Navigator.navigate(activity, NavVector.OpenUri(uri.toString()))
                }
            }
        }
    }

    /**
     * Open the [LibraryCourse].
     */
    private fun displayCourse(course: LibraryCourse) {
        // Telemetry is sent even when the fragment has no activity; the route to the course detail
        // screen is built from the course id alone.
        telemetryService.processEvent(LearnEvent.ResourceClick("course", course.id))
        activity?.let { activity ->
            appRouteDispatcher.navigate(
                CourseRoutes.Detail.route(course.id),
                navigator = activity
            )
        }
    }

    private fun displayEvent(virtualEvent: VirtualEventItem) {
        Timber.i("Displaying article for $virtualEvent")
        val event = AnalyticsEvent(AnalyticsEventType.VIRTUAL_EVENT_RESOURCE_TAP.eventName)

        event.resourceId = virtualEvent.id
        event.resourceType = virtualEvent.type
        event.resourceUrl = virtualEvent.url
        event.resourceSubtype = virtualEvent.subtype
        event.imageUrl = virtualEvent.image?.url
        event.signupUrl = virtualEvent.signupUrl
        // The recorded url depends on the event state: a live event records its join url, and any
        // other event records its watch url.
        if (virtualEvent.isLive) {
            event.url = virtualEvent.joinUrl
        } else {
            event.url = virtualEvent.watchUrl
        }

        applyAttributes(event)

        val activity = activity
        // The analytics event above is sent in both branches, even when no navigation follows.
        if (virtualEvent.isLive) { // For live events show an event details screen..
            if (activity != null) {
                Navigator.navigate(activity, NavVector.VirtualEventDetail(virtualEvent.url))
            }
        } else { // .. but for anything else navigate directly to registration
            // Without a signup url, or without an activity, the tap only logs and the user stays
            // on this page.
            virtualEvent.signupUrl?.let { signupUrl ->
                activity?.let {
                    Navigator.navigate(it, NavVector.OpenSignUp(signupUrl))
                }
            } ?: Timber.d("No signup url for event")
        }
    }

    /**
     * Show all on-demand classes in a full list.
     */
    private fun displayFullClassesList(tag: TagSection) {
        // The tag is used only for logging; the destination is always the fixed class browse
        // target.
        Timber.i("showing resource list for tag: %s", tag.tag)
        applyAttributes(AnalyticsEvent(AnalyticsEventType.CLASSES_ON_DEMAND_VIEW_ALL_TAP.eventName))
        activity?.let {
            Navigator.navigate(it, NavVector.OpenTagList(R.id.content_class_browse))
        }
    }

    /**
     * Show all courses in the library.
     */
    private fun openAllCourses() {
        // Unlike displayCourse, this opens a fixed route string rather than one built from
        // CourseRoutes.
        telemetryService.processEvent(LearnEvent.LearnAllCoursesTap())
        activity?.let { activity ->
            appRouteDispatcher.navigate(
                "/library/courses",
                navigator = activity
            )
        }
    }

    /**
     * Show all virtual events in a full list.
     */
    private fun displayFullEventList(tag: TagSection) {
        Timber.i("showing resource list for tag: %s", tag.tag)
        applyAttributes(AnalyticsEvent(AnalyticsEventType.VIRTUAL_EVENTS_VIEW_ALL_TAP.eventName))
        activity?.let { Navigator.navigate(it, NavVector.OpenVirtualTagList(R.id.content_event_browse)) }
    }

    /**
     * A fresh binding and adapter are created for each view, but the RecyclerView only receives
     * them later, in loadResources.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ClassesEventsBinding.inflate(inflater, container, false)
        _adapter = PractitionerAdapter()

        return binding.root
    }

    private fun loadResources() {
        // Running in the view lifecycle scope cancels the load when the view is destroyed, before
        // binding and adapter are nulled, so the block cannot reach cleared references. Clearing
        // first stops rows from being added twice when onStart runs again.
        launchWithScope(viewLifecycleOwner.lifecycleScope) {
            adapter.clear()

            // When loadClassesPage returns null, no header or sections are added and no page-load
            // telemetry is sent, but the RecyclerView is still set up with the empty adapter.
            viewModel.loadClassesPage()?.let { response ->
                adapter.addItem(
                    HeaderItem(
                        getString(R.string.on_demand_classes_intro_header_title),
                        getString(R.string.on_demand_classes_intro_header_subtitle),
                        // Header image depends on the current theme
                        if (context?.let { ThemeUtils.isDarkMode(it) } == true) {
                            R.drawable.img_classes_header_dark
                        } else {
                            R.drawable.img_classes_header_light
                        }
                    )
                )
                // Events and classes are capped at four each. For example, ten events give four
                // shown, and the rest are reached through the section's view-all action. Courses
                // are not capped and are skipped entirely when null.
                showVirtualEvents(response.virtualEvents.take(4))
                showOnDemandClasses(response.onDemandClasses.take(4))
                response.courses?.also { showCourses(it) }

                telemetryService.processEvent(LearnEvent.LearnPageLoad("classes"))
            }

            // The layout manager and adapter are assigned again on every load, which is harmless
            // because the same adapter instance is reused until the view is destroyed.
            binding.recyclerView.apply {
                layoutManager = LinearLayoutManager(context).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }

                adapter = this@ClassesEventsFragment.adapter
                setHasFixedSize(false)
            }
        }
    }

    /** Show the [courses] section in the list, if there are any courses. */
    private fun showCourses(courses: List<LibraryCourse>) {
        // Unlike the other sections, an empty course list adds nothing, not even a section header.
        if (courses.isEmpty()) return

        val section = TagSection(
            title = getString(R.string.courses_label),
            tag = "courses",
            items = courses
        )
        // The course header's action is always wired, since this point is only reached with at
        // least one course.
        adapter.addItem(
            SectionItem(section, { openAllCourses() })
        )
        // Each course becomes its own row, and a tap on it calls displayCourse with that course.
        adapter.setItems(courses.map {
            CourseItem(
                course = it,
                clickHandler = ::displayCourse
            )
        })
    }

    private fun showOnDemandClasses(classes: List<ResourceItem>) {
        // Create a sham TagSection for this :(
        val section = TagSection(
            title = getString(R.string.on_demand_classes_label),
            tag = "on-demand-classes",
            items = classes
        )

        // A view-all action is given only when there are classes. An empty list instead gets a
        // header with no action followed by a two-line empty-state row.
        val clickHandler = if (classes.isNotEmpty()) ::displayFullClassesList else null
        adapter.addItem(SectionItem(section, clickHandler))

        if (classes.isNotEmpty()) {
            // If the fragment has no context at this moment, the header is shown without any class
            // rows.
            context?.let { context ->
                adapter.setItems(classes.map { resource ->
                    OnDemandItem(
                        assetRepository = viewModel.assetRepository,
                        context = context,
                        resource = resource,
                        clickHandler = ::displayClass
                    )
                })
            }
        } else {
            adapter.addItem(
                EmptyItem(
                    title = getString(R.string.on_demand_classes_no_classes_1),
                    subTitle = getString(R.string.on_demand_classes_no_classes_2)
                )
            )
        }
    }

    private fun showVirtualEvents(events: List<VirtualEventItem>) {
        val section = TagSection(
            title = getString(R.string.label_virtual_events),
            tag = "virtual-events",
            items = events
        )

        // This follows the same pattern as classes, except that all events go into one
        // VirtualEventsItem rather than one row per event.
        val clickHandler = if (events.isNotEmpty()) ::displayFullEventList else null
        adapter.addItem(SectionItem(section, clickHandler))

        if (events.isNotEmpty()) {
            context?.let {
                adapter.addItem(VirtualEventsItem(it, events, ::displayEvent))
            }
        } else {
            // The empty state for events has a title only, with no subtitle.
            adapter.addItem(EmptyItem(title = getString(R.string.virtual_events_no_events)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must precede super.onCreate and every use of the lateinit fields. If injector
        // is null, those fields stay unset, and the first access throws
        // UninitializedPropertyAccessException.
        injector?.inject(this)
        super.onCreate(savedInstanceState)

        // The library view event is sent once per fragment creation with category classes, not on
        // each start.
        AnalyticsEvent(AnalyticsEventType.LIBRARY_V2_VIEW.eventName).also {
            it.category = "classes"
            applyAttributes(it)
        }
    }

    override fun onStart() {
        super.onStart()
        Timber.i("Fetching class resources")
        // Loading runs on every start, so returning to this screen refreshes the whole list.
        loadResources()
    }

    override fun onPause() {
        super.onPause()
        decoratedActivity?.overlayActions?.apply {
            remove(menuItemListener)
        }
    }

    override fun onResume() {
        super.onResume()
        decoratedActivity?.overlayActions?.apply {
            // The contains check keeps the listener from being registered twice if onResume runs
            // without a matching onPause.
            if (!contains(menuItemListener)) {
                add(menuItemListener)
            }
        }
    }

    private var _binding: ClassesEventsBinding? = null
    private val binding get() = _binding!!

    companion object {
        const val spanCount = 8
    }
}
