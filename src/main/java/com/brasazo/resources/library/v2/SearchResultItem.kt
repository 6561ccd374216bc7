/*
 * Binds one search result row: its image or a default icon, its title and body, and a tap that
 * reports the result together with its bound position.
 */
package com.brasazo.resources.library.v2

import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.joint.model.resources.SearchResourceItem
import unnamed.AdapterItem
import unnamed.ItemViewHolder

/**
 * One library search result; a tap hands the result and its position in the list to the handler.
 */
class SearchResultItem(
    private val resource: SearchResourceItem,
    private val assetRepo: AssetRepo,
    private val clickHandler: (SearchResourceItem, Int) -> Unit
) : AdapterItem<ItemViewHolder>() {

    override fun getLayoutResId(): Int = R.layout.item_library_search_result

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        val view = viewHolder.itemView
        val image = view.findViewById<ImageView>(R.id.resultImage)
        val imageUrl = resource.imageUrl
        // A null URL sets the default article icon, which also replaces any image left from a
        // recycled row.
        if (imageUrl == null) {
            image.setImageResource(R.drawable.ic_article_default)
        } else {
            assetRepo.loadDrawable(image, imageUrl, null, null, null, null, null, null)
        }
        view.findViewById<TextView>(R.id.resultTitle).text = resource.title
        // A null body shows as empty text.
        view.findViewById<TextView>(R.id.resultBody).text = resource.bodyContent.orEmpty()
        // position is captured at bind, so if the row moves without a rebind, the handler receives
        // the old position.
        view.setOnClickListener { clickHandler(resource, position) }
    }
}
