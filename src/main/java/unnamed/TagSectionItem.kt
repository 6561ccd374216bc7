/*
 * Binds one library tag block: it shows the tag's name, lists its resources in a nested vertical
 * list, and offers a button that reports the tag back to the caller. Every bind rebuilds the
 * nested list from tagSection.resources and reuses the item's own adapter.
 */
package unnamed

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.joint.model.resources.ResourceItem
import com.brasazo.joint.model.resources.TagSection
import com.brasazo.android.member.R.id as ViewIds

class TagSectionItem(
    private val tagSection: TagSection,
    private val assetRepo: AssetRepo,
    tagClickHandler: ((TagSection) -> Unit)?,
    private val displayArticleClickHandler: (ResourceItem) -> Unit,
) : ClickableListItem<TagSection>(tagClickHandler) {
    override fun getLayoutResId(): Int = R.layout.item_library_v2_tag_block

    /**
     * Owned by this item and refilled on each bind, so a recycled row shows only this tag's
     * resources.
     */
    private val itemAdapter = ItemListAdapter<ItemViewHolder>()

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val view = viewHolder.itemView

        Logger2.e("binding tag section: $tagSection")

        view.findViewById<TextView>(ViewIds.tagTitle).text = tagSection.displayName

        itemAdapter.clear()
        // Each resource becomes a LibraryResourceItem that forwards taps to
        // displayArticleClickHandler.
        itemAdapter.items = tagSection.resources.map {
            LibraryResourceItem(it, assetRepo, displayArticleClickHandler)
        }

        // The safe call means that when the layout has no resource list, the list is simply not
        // attached.
        view.findViewById<RecyclerView>(ViewIds.resourceList)?.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.VERTICAL
            }
            adapter = itemAdapter
        }

        view.findViewById<Button>(ViewIds.displayArticlesButton).setOnClickListener {
            Logger2.e("Display articles for tag %s", tagSection.name)
            // The handler is nullable, so with none set the tap does nothing.
            clickHandler?.invoke(tagSection)
        }
    }
}
