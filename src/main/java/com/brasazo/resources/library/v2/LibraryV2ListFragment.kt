package com.brasazo.resources.library.v2

import adapters.PractitionerAdapter
import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import assets.AssetRepository
import bundleargs.BundleArgument
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseFragment
import databinding.FragmentLibraryV2ListBinding
import decor.AppDecorOwner
import items.LibraryHeaderItem
import items.LibraryResourceItem
import model.Resource
import repository.ResourceRepository
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import routing.navigate
import screen.BaseSpec
import screen.TitleStyle
import screen.UpAffordance
import screen.launchInLifecycle
import section.AppSection
import timber.log.Timber
import tracking.AnalyticsTracker

class LibraryV2ListFragment : BaseFragment() {
    lateinit var resourceRepo: ResourceRepository
    lateinit var assetRepo: AssetRepository

    lateinit var tracker: AnalyticsTracker

    override fun applySpec(baseSpec: BaseSpec): BaseSpec {
        return baseSpec.copy(
            section = AppSection.LEARN,
            showLogo = false,
            showToolbar = true,
            showTitle = true,
            showDivider = true,
            title = getString(Strings.libraryTitle),
            titleStyle = TitleStyle.TITLE_CENTERED,
            upAffordance = UpAffordance.UP_AFFORDANCE,
            isOverlay = false
        )
    }

    private var binding: FragmentLibraryV2ListBinding? = null

    private var adapter: PractitionerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate. If appLifecycleActivityHelper is null, nothing is
        // injected, and the first read of a lateinit repository throws
        // UninitializedPropertyAccessException.
        appLifecycleActivityHelper?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding and adapter live only between onCreateView and onDestroyView. A fragment can
        // outlive its view, so both are dropped in onDestroyView.
        binding = FragmentLibraryV2ListBinding.inflate(inflater, container, false)
        adapter = PractitionerAdapter()
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        Timber.i("Fetching Library resources for tag ${arguments?.tagSectionName}")

        // This runs on every onStart, so the list is rebuilt each time the fragment becomes
        // visible again.
        loadResources()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val event = AnalyticsEvent(AnalyticsEventType.LIBRARY_V2_TAG_VIEW.eventName)
        event.tagSection = arguments?.tagSectionName
        trackEvent(event)
    }

    private fun displayArticle(resource: Resource) {
        val event = AnalyticsEvent(AnalyticsEventType.LIBRARY_V2_TAG_RESOURCE_TAP.eventName)
        event.resourceTitle = resource.title
        event.resourceId = resource.id
        event.resourceType = resource.type
        event.categoryName = resource.category?.name
        event.tagSection = arguments?.tagSectionName
        event.resourceSlug = resource.slug
        trackEvent(event)
        // activity is null once the fragment is detached, and then the tap is tracked but not
        // navigated.
        activity?.let {
            navigate(
                it,
                NavVector.ResourceDetail(resource, Ids.libraryResource)
            )
        }
    }

    private fun loadResources() {
        launchInLifecycle {
            /* extract the tag from the arguments that were used to instantiate this */
            val tagSection = arguments?.tagSectionName ?: return@launchInLifecycle

            val libraryIndex = resourceRepo.getLibrary()

            // The header only changes when the library index, its content and its tags are all
            // non-null.
            libraryIndex?.content?.tags?.first { it.sectionName == tagSection }?.run {
                /* go ask the appDecor to chrome right */
                showTagScreen(this.displayName)
            }

            /* get the resources */
            val resourceGroups = resourceRepo.getResources(listOf(tagSection))

            /* create the views */
            requireAdapter().clear()

            // The first resource group becomes the header item. Every later group becomes a plain
            // row.
            resourceGroups[0].let {
                requireAdapter().add(
                    LibraryHeaderItem(it, assetRepo, ::displayArticle)
                )
            }

            // index counts from 0 over the remaining groups, so "# 0" is the second group overall.
            resourceGroups.drop(1).forEachIndexed { index, resource ->
                Timber.i("Adding resource # ${index} : ${resource}")

                requireAdapter().add(
                    LibraryResourceItem(resource, assetRepo, ::displayArticle)
                )
            }

            // The layout manager and adapter are set again on each load.
            requireBinding().resourceList.run {
                layoutManager = LinearLayoutManager(context).apply {
                    a3(RecyclerView.VERTICAL)
                }
                adapter = requireAdapter()
                setHasFixedSize(false)
            }
        }
    }

    /**
     * showTagScreen asks the activity's app decor to show the tag's name.
     */
    private fun showTagScreen(name: String) {
        (activity as AppDecorOwner).showHeader(name, true, back = true)
    }

    /**
     * This throws NullPointerException if called outside the view lifecycle.
     */
    private fun requireBinding(): FragmentLibraryV2ListBinding = binding!!

    private fun requireAdapter(): PractitionerAdapter = adapter!!

    /**
     * Reads and writes the tag section name in the fragment's argument bundle.
     */
    companion object {
        private val bundleArgument = BundleArgument()

        /**
         * This is private, so createBundle is the only writer and the fragment is the only reader.
         */
        private var Bundle.tagSectionName: String? by bundleArgument

        fun createArguments(tagSection: TagSection): Bundle {
            return Bundle().also {
                it.tagSectionName = tagSection.name
            }
        }
    }
}
