/*
 * Builds the Library tab, a list made of a search box, a featured resource and one section per
 * tag. onCreate injects dependencies and tracks a view event. onCreateView creates the binding and
 * adapter, and onDestroyView releases them. fetchLibrary runs on every onStart and rebuilds the
 * list. Taps on items lead to displayArticle or displayArticlesForTag, which track an event and
 * then navigate. While the fragment is resumed, a menu listener is registered on the host
 * activity's overlayActions, and it scrolls the list back to the top.
 */
package com.brasazo.resources.library.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.android.member.databinding.LibraryV2Binding
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.repos.resources.ResourceRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.resources.ResourceItem
import com.brasazo.joint.model.resources.TagSection
import com.brasazo.utility.BooleanBundleDelegate
import com.brasazo.android.member.R.id as Ids
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.BusinessRules
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2
import unnamed.SearchBoxItem
import unnamed.TagSectionItem
import unnamed.TopResourceItem

class LibraryV2Fragment : BaseFragment() {
    companion object {
        private var Bundle.isChildFragment: Boolean? by BooleanBundleDelegate()
    }

    @Inject
    lateinit var businessRules: BusinessRules
    @Inject
    lateinit var userRepo: UserRepo
    @Inject
    lateinit var resourceRepo: ResourceRepo
    @Inject
    lateinit var assetRepo: AssetRepo

    /**
     * Nullable backing fields hold the binding and adapter only between onCreateView and
     * onDestroyView; the non-null accessors throw outside that window.
     */
    private var _binding: LibraryV2Binding? = null
    private val binding: LibraryV2Binding
        get() = _binding!!
    private var _adapter: ItemListAdapter<ItemViewHolder>? = null
    private val adapter: ItemListAdapter<ItemViewHolder>
        get() = _adapter!!

    /** The Library tab is the selected one, also when the member comes back to it (e.g. from Community). */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) = baseSpec.copy(bottomTabFunction = BottomTabFunction.LIBRARY_V2)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so injected members are set during the base
        // class's onCreate.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)

        // The view event carries the source "library" and is tracked once per onCreate, not on
        // each return to the tab.
        val event = EventAttributes(EventName.LIBRARY_V2_VIEW).also {
            it.setSource("library")
        }

        trackEvent(event)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LibraryV2Binding.inflate(inflater, container, false)
        // A new adapter is made with each view, so items never carry over from a destroyed view.
        _adapter = ItemListAdapter()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both releases the view objects; from here on, the binding and adapter accessors
        // throw until the next onCreateView.
        _binding = null
        _adapter = null
    }

    override fun onResume() {
        super.onResume()
        // Adds the listener only when the list does not already hold it, so it is never registered
        // twice. If the activity is not a BaseDecoratedActivity or has no overlayActions, contains
        // yields null, the check fails and nothing is added.
        if ((activity as? BaseDecoratedActivity)?.overlayActions?.contains(menuItemListener) == false) {
            (activity as? BaseDecoratedActivity)?.overlayActions?.add(menuItemListener)
        }
    }

    override fun onPause() {
        // Removing the listener on pause means menu taps scroll the list only while this fragment
        // is resumed.
        super.onPause()
        (activity as? BaseDecoratedActivity)?.overlayActions?.remove(menuItemListener)
    }

    override fun onStart() {
        super.onStart()
        Logger2.i("Fetching Library V2 resources")
        // Because this runs on every onStart, coming back to the tab fetches the data again and
        // rebuilds the list from scratch.
        fetchLibrary()
    }

    /**
     * @param isFeatured flag to indicate if resource is featured
     * @param tagSection resource parent section, null if isFeatured
     */
    internal fun displayArticle(
        resource: ResourceItem,
        isFeatured: Boolean = false,
        tagSection: TagSection? = null
    ) {
        Logger2.i("Displaying article for $resource")

        // The resource id is converted to Long, and a null id stays null.
        val event = EventAttributes(EventName.LIBRARY).also { libraryEvent ->
            libraryEvent.setResourceId(resource.id?.toLong())
            libraryEvent.setContentType(resource.type.type)
            libraryEvent.setCategory(resource.type.typeToDisplay)
            libraryEvent.setResourceSlug(resource.slugValue)
            libraryEvent.setTitle(resource.title)

            // Featured taps carry no tag, so the tag name is set only when a section is passed.
            libraryEvent.setCardType(if (isFeatured) "featured_resource" else "tag_resource")
            tagSection?.let { libraryEvent.setTagName(it.name) }
        }

        trackEvent(event)
        // Navigates with the action id that leads from this fragment to the resource view.
        activity?.navigateTo(NavVector.ResourceView(resource, Ids.action_libraryV2Fragment_to_resourceViewFragment))
    }

    internal fun displayArticlesForTag(tagSection: TagSection) {
        Logger2.i("showing resource list for tag: %s", tagSection.name)

        // Records the tag's internal name and its display name as the title, then opens that tag's
        // list.
        val event = EventAttributes(EventName.LIBRARY_V2_TAG_TAP).also {
            it.setTagName(tagSection.name)
            it.setTitle(tagSection.displayName)
        }

        trackEvent(event)
        activity?.navigateTo(
            NavVector.LibraryTagList(tagSection = tagSection, actionId = Ids.action_libraryV2Fragment_to_libraryV2ListFragment)
        )
    }

    private fun fetchLibrary() {
        // Clears the adapter before adding items, so each onStart shows one copy of every item.
        launch {
            adapter.clear()
            // The search box is always added, at position 0, even when there is no featured data.
            // Tapping it opens the search terms screen with the repo's popularTopics.
            adapter.add(SearchBoxItem { activity?.navigateTo(NavVector.LibrarySearchTerms(Ids.action_libraryV2Fragment_to_librarySearchTermsFragment, resourceRepo.popularTopics)) })
            // The result is destructured into the featured resource and its tag sections. When it
            // is null, only the search box remains.
            resourceRepo.getFeaturedResource()?.let { (featured, tags) ->
                adapter.add(TopResourceItem(featured, featured.type.typeToDisplay, assetRepo) { displayArticle(it, isFeatured = true) })
                adapter.addAll(
                    tags.map { tagSection ->
                        TagSectionItem(
                            tagSection = tagSection,
                            assetRepo = assetRepo,
                            tagClickHandler = LoadLibraryDisplayArticlesForTag(this@LibraryV2Fragment),
                            displayArticleClickHandler = { displayArticle(it, tagSection = tagSection) }
                        )
                    }
                )
            }

            with(binding.recyclerView) {
                // The recycler view is set up with a vertical layout only after the items are
                // added.
                layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
                adapter = this@LibraryV2Fragment.adapter
                setHasFixedSize(false)
            }
        }
    }

    /**
     * Only the action_show_library_v2 menu item scrolls the list to the first position, and all
     * other items are ignored.
     */
    private val menuItemListener: (menuItem: MenuItem) -> Unit = {
        if (it.itemId == Ids.action_show_library_v2) {
            binding.recyclerView.scrollToPosition(0)
        }
    }
}
