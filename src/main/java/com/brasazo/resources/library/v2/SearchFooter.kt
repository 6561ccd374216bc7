/*
 * A list footer that binds a title, the current body text and the care advocate's photo and name.
 * When its button is tapped it reports the advocate's id to messageHandler.
 */
package com.brasazo.resources.library.v2

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.practitioner.Practitioner
import unnamed.AdapterItem
import unnamed.ItemViewHolder

/**
 * Closes the search results with the member's care advocate: a title, a [body] that may change
 * with the query, and a button to message the advocate.
 */
class SearchFooter(
    private val title: String,
    var body: String,
    private val careAdvocate: Practitioner,
    private val assetRepo: AssetRepo,
    private val messageHandler: (PractitionerId) -> Unit
) : AdapterItem<ItemViewHolder>() {

    override fun getLayoutResId(): Int = R.layout.item_library_search_footer

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        val view = viewHolder.itemView
        // The photo loads only when the advocate has an image URL. Otherwise the image view keeps
        // whatever the layout or an earlier bind left there.
        careAdvocate.imageUrl?.let {
            assetRepo.loadDrawable(view.findViewById<ImageView>(R.id.footerImage), it, null, null, null, null, null, null)
        }
        view.findViewById<TextView>(R.id.footerTitle).text = title
        // body is read at bind time, so a new value shows only after the item is bound again.
        view.findViewById<TextView>(R.id.footerBody).text = body
        view.findViewById<Button>(R.id.footerMessageButton).apply {
            // The button is labelled with the advocate's name.
            text = careAdvocate.name
            setOnClickListener { messageHandler(careAdvocate.getId()) }
        }
    }
}
