/*
 * Binds one ResourceItem into a library list row: an icon image, the title text, and a click that
 * hands the item to the optional callback.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.joint.model.resources.ResourceItem
import com.brasazo.android.member.R.id as ViewIds

class LibraryResourceItem(
    private val resourceItem: ResourceItem,
    private val assetRepo: AssetRepo,
    onClick: ((ResourceItem) -> Unit)?,

) : ClickableListItem<ResourceItem>(onClick) {

    override fun getLayoutResId(): Int = R.layout.item_library_v2_resource

    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {

        val view = viewHolder.itemView

        // BIND THE ITEM DATA TO THE VIEW
        val imageUri

                = resourceItem.imageUrl
        // Without an image URL the row shows a bundled default drawable; otherwise the asset
        // repository loads the URL into the same icon view.
        if(imageUri == null) {

            view.findViewById<ImageView>(ViewIds.libraryV2ResourceIcon)
                .setImageResource(R.drawable.ic_article_default)

        } else {

            assetRepo
                .loadDrawable(
                    view.findViewById<ImageView>(ViewIds.libraryV2ResourceIcon),
                    imageUri, null, null, null, null, null, null
                )

        }
        view.findViewById<TextView>(ViewIds.libraryV2ResourceTitleText).text = resourceItem.title
        // The listener is replaced on each bind and passes this row's own item; with no handler
        // the click does nothing.
        view.setOnClickListener {
            clickHandler?.invoke(resourceItem)
        }
    }

}
