package com.brasazo.resources.library.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.LearnEvent
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseListFragment
import cv.AnalyticsEvent
import cv.AnalyticsEventType
import fx.BooleanBundleConverter
import com.brasazo.android.member.R.id as Ids
import javax.inject.Inject
import nz.LibraryV2Binding
import o00.EventViewModel
import r20.launchInScope
import t00.FeaturedArticleItem
import t00.TagSectionItem
import timber.log.Timber
import ud0.PractitionerAdapter
import uu.AnalyticsTracker
import vv.Resource
import vv.TagSection
import zx.Navigator

class LibraryV2Fragment : BaseListFragment(false) {
    companion object {
        private var Bundle.isChildFragment: Boolean? by BooleanBundleConverter()
    }

    @Inject
    lateinit var viewModel: EventViewModel
    @Inject
    lateinit var analytics: AnalyticsTracker
    @Inject
    lateinit var telemetryService: TelemetryService

    /**
     * Binding and adapter exist only from onCreateView to onDestroyView; reading them outside that
     * span throws.
     */
    private var _binding: LibraryV2Binding? = null
    private val binding: LibraryV2Binding
        get() = _binding!!
    private var _adapter: PractitionerAdapter? = null
    private val adapter: PractitionerAdapter
        get() = _adapter!!

    override fun onCreate(savedInstanceState: Bundle?) {
        component?.inject(this)
        super.onCreate(savedInstanceState)

        // Sent from onCreate, so this fires once per fragment creation, not on every return to the
        // screen.
        val event = AnalyticsEvent(AnalyticsEventType.LIBRARY_V2_VIEW.eventName()).also {
            it.page = "library"
        }

        track(event)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LibraryV2Binding.inflate(inflater, container, false)
        _adapter = PractitionerAdapter()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping both references keeps the fragment from holding the destroyed view hierarchy.
        _binding = null
        _adapter = null
    }

    override fun onResume() {
        super.onResume()
        // The contains check stops the same listener being added twice. If overlayActions is null,
        // nothing is added.
        if (decoratedActivity?.overlayActions?.contains(menuItemListener) == false) {
            decoratedActivity?.overlayActions?.add(menuItemListener)
        }
    }

    override fun onPause() {
        super.onPause()
        // Removed on pause, so menu taps reach this list only while it is resumed.
        decoratedActivity?.overlayActions?.remove(menuItemListener)
    }

    override fun onStart() {
        super.onStart()
        Timber.i("Fetching Library V2 resources")
        // The library is loaded again on every start, so coming back to the screen refreshes it.
        fetchLibrary()
    }

    /**
     * @param isFeatured flag to indicate if resource is featured
     * @param tagSection resource parent section, null if isFeatured
     */
    internal fun displayArticle(
        resource: Resource,
        isFeatured: Boolean = false,
        tagSection: TagSection? = null
    ) {
        Timber.i("Displaying article for $resource")

        val event = AnalyticsEvent(AnalyticsEventType.LIBRARY.eventName()).also { libraryEvent ->
            libraryEvent.resourceId = resource.id
            libraryEvent.contentType = resource.contentType
            libraryEvent.category = resource.category
            libraryEvent.slug = resource.slug
            libraryEvent.title = resource.title
            libraryEvent.ownerId = resource.owner?.id

            // Featured taps carry no tag, so parentTagId is set only when a section is passed.
            libraryEvent.section = if (isFeatured) "featured_resource" else "tag_resource"
            tagSection?.let { libraryEvent.parentTagId = it.id}
        }

        track(event)
        activity?.let { Navigator.navigate(it, NavVector.ArticleDetail(resource, Ids.library_article_destination)) }
    }

    private fun displayArticlesForTag(tagSection: TagSection) {
        Timber.i("showing resource list for tag: %s", tag)

        val event = AnalyticsEvent(AnalyticsEventType.LIBRARY_V2_TAG_TAP.eventName()).also {
            it.tagId = tagSection.id
            it.title = tagSection.name
        }

        track(event)
        activity?.let {
            Navigator.navigate(
                it,
                NavVector.TagResources(tagSection = tagSection, destinationId = Ids.library_tag_destination)
            )
        }
    }

    private fun fetchLibrary() {
        launchInScope {
            // The list is cleared before loading, so a null response leaves it empty.
            adapter.clear()
            viewModel.loadLibrary()?.let { libraryResponse ->
                libraryResponse.featured?. let { featured ->
                    adapter.add(FeaturedArticleItem(featured, viewModel.isMember) { displayArticle(it, isFeatured = true) })
                }
                adapter.setItems(
                    libraryResponse.tags.map { tagSection ->
                        TagSectionItem(
                            tag = tagSection,
                            isMember = viewModel.isMember,
                            callback = { displayArticlesForTag(it) },
                            displayCallback = { displayArticle(it, tagSection = tagSection) }
                        )
                    }
                )

                // Page-load telemetry is sent only after a successful load. The slug is null when
                // there is no featured resource.
                telemetryService.processEvent(
                    LearnEvent.LearnPageLoad("library", libraryResponse.featured?.slug)
                )
            }

            // The list is set up even when loading failed, so the view always has this layout
            // manager and adapter.
            with(binding.recyclerView) {
                layoutManager = LinearLayoutManager(context).apply { a3(1) }
                adapter = this@LibraryV2Fragment.adapter
                setHasFixedSize(false)
            }
        }
    }

    private val menuItemListener: (menuItem: MenuItem) -> Unit = {
        if (it.itemId == Ids.library_menu_item) {
            binding.recyclerView.F1(0)
        }
    }
}
