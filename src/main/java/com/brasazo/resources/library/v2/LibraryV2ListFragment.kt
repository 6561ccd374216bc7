/*
 * Shows the library resources for one tag section. The tag name travels in the argument bundle
 * built by createArguments and is read back twice: once when the view is created, to log a
 * tag-view event, and again on every start, to fetch the featured index and that tag's resources.
 * The first fetched resource becomes a top item and the rest become list items in an adapter,
 * which is attached to a vertical RecyclerView. Tapping any item logs a tap event and then
 * navigates to the resource view.
 */
package com.brasazo.resources.library.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.databinding.FragmentLibraryV2ListBinding
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.repos.resources.ResourceRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.resources.ResourceItem
import com.brasazo.joint.model.resources.TagSection
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import kotlinx.coroutines.launch
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.LibraryResourceItem
import unnamed.Logger2
import unnamed.TopResourceItem

class LibraryV2ListFragment : BaseFragment() {
    lateinit var resourceRepo: ResourceRepo
    lateinit var assetRepo: AssetRepo

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            bottomTabFunction = BottomTabFunction.LIBRARY_V2,
            showLogo = false,
            showToolbar = true,
            showTitle = true,
            showToolbarShadow = true,
            title = getString(Strings.libraryTitle),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
            transparentToolbar = false
        )
    }

    private var binding: FragmentLibraryV2ListBinding? = null

    private var adapter: ItemListAdapter<ItemViewHolder>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the lateinit repos are set before any later
        // callback or coroutine reads them.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLibraryV2ListBinding.inflate(inflater, container, false)
        // A fresh adapter is made for each view, and onDestroyView nulls both fields, so binding
        // and adapter exist only between these two callbacks.
        adapter = ItemListAdapter()
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        Logger2.i("Fetching Library resources for tag ${arguments?.tagSectionName}")

        // Runs on every start, so coming back to the fragment fetches the data again and rebuilds
        // the list from scratch.
        loadResources()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val event = EventAttributes(EventName.LIBRARY_V2_TAG_VIEW)
        event.setTagName(arguments?.tagSectionName)
        trackEvent(event)
    }

    private fun displayArticle(resource: ResourceItem) {
        val event = EventAttributes(EventName.LIBRARY_V2_TAG_RESOURCE_TAP)
        event.setTitle(resource.title)
        // A null id stays null through the safe call instead of being converted.
        event.setResourceId(resource.id?.toLong())
        event.setContentType(resource.type.type)
        event.setCategory(resource.type.typeToDisplay)
        event.setTagName(arguments?.tagSectionName)
        event.setResourceSlug(resource.slugValue)
        trackEvent(event)
        activity?.navigateTo(
            NavVector.ResourceView(resource, Ids.action_libraryV2ListFragment_to_resourceViewFragment)
        )
    }

    private fun loadResources() {
        launch {
            /* extract the tag from the arguments that were used to instantiate this */
            val tagSection = arguments?.tagSectionName ?: return@launch

            // The second element of the returned pair holds the tags; the title changes only when
            // one of them has a name equal to the argument, otherwise the base library title
            // stays.
            val libraryIndex = resourceRepo.getFeaturedResource()

            // The header only changes when the library index and its tags are non-null.
            libraryIndex?.second?.firstOrNull { it.name == tagSection }?.run {
                /* go ask the appDecor to chrome right */
                showTagScreen(this.displayName)
            }

            /* get the resources */
            val resourceGroups = resourceRepo.getResources(listOf(tagSection))

            /* create the views */
            requireAdapter().clear()

            // For example, with three groups, group 0 becomes a TopResourceItem and groups 1 and 2
            // become LibraryResourceItems; an empty result leaves the adapter empty.
            resourceGroups.firstOrNull()?.let {
                requireAdapter().add(
                    TopResourceItem(it, it.type.typeToDisplay, assetRepo, ::displayArticle)
                )
            }

            // The index counts from zero after the drop, so the log's resource # 0 is the second
            // group.
            resourceGroups.drop(1).forEachIndexed { index, resource ->
                Logger2.i("Adding resource # ${index} : ${resource}")

                requireAdapter().add(
                    LibraryResourceItem(resource, assetRepo, ::displayArticle)
                )
            }

            // The layout manager and adapter are set only after the items are added, and they are
            // set again on each load.
            requireBinding().resourceList.run {
                layoutManager = LinearLayoutManager(context).apply {
                    orientation = RecyclerView.VERTICAL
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
        updateTitle(name)
    }

    /**
     * The !! throws if this is called outside the window between onCreateView and onDestroyView.
     */
    private fun requireBinding(): FragmentLibraryV2ListBinding = binding!!

    private fun requireAdapter(): ItemListAdapter<ItemViewHolder> = adapter!!

    /**
     * Reads and writes the tag section name in the fragment's argument bundle.
     */
    companion object {

        /**
         * Declared in the companion, so the fragment can read it on its arguments, while
         * BundleStringDelegate handles storing the string.
         */
        private var Bundle.tagSectionName: String? by BundleStringDelegate()

        /**
         * Only the tag's name is stored, and it is the only argument this fragment reads.
         */
        fun createArguments(tagSection: TagSection): Bundle {
            return Bundle().also {
                it.tagSectionName = tagSection.name
            }
        }
    }
}
