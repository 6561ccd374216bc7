/*
 * Shows a list of virtual events under a header, and tracks and routes taps on them. loadResources
 * fetches the events from viewModel, rebuilds the adapter with the header first and then the rows
 * from populateResources, and only then attaches the adapter to the recycler view. Each row comes
 * from createGroup, whose tap callback leads to displayResource, which logs an analytics event
 * before it navigates.
 */
package com.brasazo.feature.learn.classes

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.core.navigation.NavVector
import cv.AnalyticsEvent
import cv.AnalyticsEventType
import gx.isNightMode
import com.brasazo.android.member.R.drawable as Drawables
import com.brasazo.android.member.R.string as Strings
import nz.ResourceListBinding
import q00.HeaderModel
import q00.VirtualEventRowModel
import r20.Affordance
import r20.ScreenSpec
import r20.launchInScope
import timber.log.Timber
import vv.VirtualEventItem
import zx.Navigator

class VirtualEventsListFragment : ResourceListFragment<VirtualEventItem, ResourceListBinding, VirtualEventRowModel>() {

    /**
     * Builds the row model for one item and wires its tap to displayResource; while the fragment
     * has no context (not attached), no row is made and null is returned.
     */
    override fun createGroup(resource: VirtualEventItem): VirtualEventRowModel? {
        val context = context
        return if (context != null) VirtualEventRowModel(resource, context, { displayResource(it) }, true) else null
    }

    /**
     * Always tracks the tap first, so an event is recorded even when nothing opens afterwards. Web
     * items open VirtualEventDetail by slug. Other items open a WebView on signupUrl, and if that
     * is null only a debug line is logged. With no activity, neither route navigates.
     */
    protected fun displayResource(item: VirtualEventItem) {
        Timber.i("Displaying signup page for $item")

        val event = AnalyticsEvent(AnalyticsEventType.VIRTUAL_EVENT_RESOURCE_TAP.eventName())
        event.resourceId = item.id
        event.category = item.category
        event.slug = item.slug
        event.title = item.title
        event.ownerId = item.owner?.id
        event.url = item.signupUrl
        // The event's own webScreen or appScreen value is chosen by the same item.web flag that
        // picks the route below.
        event.screen = if (item.web) event.webScreen else event.appScreen
        track(event)

        if (item.web) {
            activity?.let { Navigator.navigate(it, NavVector.VirtualEventDetail(item.slug)) }
        } else {
            item.signupUrl?.let { url ->
                activity?.let { Navigator.navigate(it, NavVector.WebView(url)) }
            } ?: Timber.d("No signup url for event")
        }
    }

    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec {
        return baseSpec.copy(
            title = getString(Strings.virtual_events_title),
            affordance = Affordance.UP_AFFORDANCE,
            hasSubscribed = true,
            hasThemeOverrides = true,
            hasLogo = false,
            hasSearch = false,
            hasElevation = false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members are already set while the base
        // class's onCreate runs.
        component?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun getViewMoreLabel(): String {
        // Fills the view_all_format string with the events string as its argument.
        return getString(Strings.view_all_format, getString(Strings.events))
    }

    // Inside this extension, context is the view's context.
    override fun View.loadResources() {
        // Runs in a coroutine; if fetchEvents returns null, the adapter and recycler view are left
        // as they were.
        launchInScope {
            viewModel.fetchEvents()?.let {
                // Clearing first keeps a repeated load from stacking a second header and duplicate
                // rows, and keeps the header at position 0.
                adapter.clear()
                adapter.add(
                    HeaderModel(
                        context.getString(Strings.virtual_event_label),
                        context.getString(Strings.virtual_events_subheader),
                        if (context?.isNightMode() == true) Drawables.virtual_events_header_dark else Drawables.virtual_events_header_light
                    )
                )
                // The overridden populateResources adds the rows and also tracks the view-all
                // event, so that event fires on every successful load.
                it. let { populateResources(it) }

                // The recycler view gets its layout manager and adapter only after the content is
                // in the adapter.
                with(binding.recyclerView) {
                    layoutManager = LinearLayoutManager(context).apply { a3(1) }
                    adapter = this@VirtualEventsListFragment.adapter
                    setHasFixedSize(false)
                }
            }
        }
    }

    override fun populateResources(resources: List<VirtualEventItem>) {
        super.populateResources(resources)
        track(AnalyticsEvent(AnalyticsEventType.VIRTUAL_EVENTS_VIEW_ALL_VIEW.eventName()))
    }
}
