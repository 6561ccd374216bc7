/*
 * Shows the on-demand class list. Each time the base class asks it to load, it fetches resources
 * through the view model, clears the adapter, adds a theme-dependent header and hands the
 * resources to the base class for paging. It then attaches the adapter to a vertical list. Tapping
 * a group builds a tap analytics event and opens the resource's resolved URI as a web destination,
 * and each population of the list builds a view-all analytics event.
 */
package com.brasazo.feature.learn.classes

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.core.navigation.NavVector
import cv.AnalyticsEvent
import cv.AnalyticsEventType
import gx.isDarkTheme
import com.brasazo.android.member.R.drawable as Drawables
import com.brasazo.android.member.R.string as Strings
import nz.OnDemandListBinding
import r20.Affordance
import r20.launch
import r20.ToolbarSpec
import t00.ResourceItemGroup
import timber.log.Timber
import vv.ResourceItem
import zx.navigate
import java.util.Locale
import q00.HeaderGroup
import kz.ResourceUris

class OnDemandListFragment : ResourceListFragment<ResourceItem, OnDemandListBinding, ResourceItemGroup>() {

    /**
     * Returns null when the fragment has no context; the group calls back into displayResource
     * when tapped.
     */
    override fun createGroup(resource: ResourceItem) =
            context?.let { ResourceItemGroup(viewModel.userId, it, resource, ::displayResource) }

    protected fun displayResource(resource: ResourceItem) {
        Timber.i("Displaying article for $resource")
        // The event is built from the resource fields and passed to applyAttributes before any
        // navigation is attempted, so this step runs even when no URI or activity is available.
        AnalyticsEvent(AnalyticsEventType.CLASSES_RESOURCE_TAP.eventName).apply {
            title = resource.title
            id = resource.id
            category = resource.category
            subtitle = resource.subtitle
            duration = resource.duration
            author = resource.author?.name
            applyAttributes(this)
        }
        // Navigation needs a context to resolve the URI and an activity to navigate from; if
        // either is missing, or the resolver returns null, nothing opens.
        context?.let {
            ResourceUris.resolveUri(resource, it, viewModel.locale)
        }?.let {
            activity?.let { activity ->
                navigate(activity, NavVector.WebUrl(it.toString()))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A null activity helper skips injection, and the call runs before super.onCreate.
        getActivityHelper()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun applySpec(baseSpec: ToolbarSpec): ToolbarSpec =
            baseSpec.copy(
                    title = getString(Strings.M7),
                    backAffordance = Affordance.UP_AFFORDANCE,
                    showToolbar = true,
                    showLogo = false,
                    showSearch = false,
                    showTitle = true,
                    isTransparent = false
            )

    override fun getViewMoreLabel(): String =
            getString(Strings.kb, getString(Strings.Q7).lowercase(Locale.ROOT))

    override fun loadResources(view: View) {
        this.launch {
            // A null result leaves the current list untouched; otherwise the adapter is cleared
            // first, because onStart calls this on every start and the header and groups would
            // otherwise stack on a previous load.
            viewModel.fetchResources()?.also { resources ->
                adapter.clear()

                val icon = if (view.context?.isDarkTheme == true) Drawables.S0 else Drawables.R0
                adapter.add(
                        HeaderGroup(
                                headerLabel = view.context.getString(Strings.N7),
                                headerDescription = view.context.getString(Strings.T7),
                                headerIcon = icon
                        )
                )

                populateResources(resources)

                binding.recyclerView.run {
                    layoutManager = LinearLayoutManager(context).apply {
                        orientation = LinearLayoutManager.VERTICAL
                    }
                    adapter = this@OnDemandListFragment.adapter
                    setHasFixedSize(false)
                }
            }
        }
    }

    override fun populateResources(resources: List<ResourceItem>) {
        super.populateResources(resources)
        // Built after the base class has placed the first page and any view-more button.
        applyAttributes(AnalyticsEvent(AnalyticsEventType.CLASSES_ON_DEMAND_VIEW_ALL_VIEW.eventName))
    }
}
