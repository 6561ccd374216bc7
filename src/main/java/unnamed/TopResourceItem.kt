/*
 * Fills one row of a library list with a resource's image, title and category. Taps pass the
 * resource to the optional handler held by the ClickableListItem base. The row's views are found
 * by id inside the layout named by getLayoutId.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.joint.model.resources.ResourceItem

class TopResourceItem(
    private val resourceItem: ResourceItem,
    private val category: String,
    private val assetRepo: AssetRepo,
    onItemClick: ((ResourceItem) -> Unit)?
) : ClickableListItem<ResourceItem>(onItemClick) {

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.itemView.apply {

            val imageUrl = resourceItem.imageUrl
            // Without an image URL, a bundled drawable is set. Otherwise the asset repository
            // loads the URL into the same view.
            if (imageUrl == null) {
                findViewById<ImageView>(R.id.libraryV2FeaturedResourceImage).setImageResource(R.drawable.resource_sco_educational)
            } else {
                findViewById<ImageView>(R.id.libraryV2FeaturedResourceImage).apply { assetRepo.loadDrawable(this, imageUrl) }
            }

            findViewById<TextView>(R.id.libraryV2FeaturedResourceTitle).text = resourceItem.title

            val tvResourceCategory = findViewById<TextView>(R.id.libraryV2FeaturedResourceCategory)

            tvResourceCategory.text = category
            // This is set on every bind, so the category shows whatever visibility the reused view
            // had before.
            tvResourceCategory.visibility = View.VISIBLE
            setOnClickListener {
                // The handler is optional. When it is null, a tap does nothing.
                clickHandler?.invoke(resourceItem)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_library_v2_top_resource
    }
}
