/*
 * A non-clickable row for a search that found no practitioners. Bind looks up the
 * NoPractitionerResultsWidget in its layout and passes it the search term, the optional
 * practitioner, the asset repo and both handlers.
 */
package com.brasazo.booking.find

import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.joint.model.practitioner.Practitioner
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder

class NoPractitionerResultsItem(
    private val searchTerm: String,
    private val practitioner: Practitioner?,
    private val assetRepo: AssetRepo,
    private val getCareHandler: (View) -> Unit,
    private val faqHandler: (String) -> Unit,
) : BaseAdapterItem<BaseViewHolder>() {
    override fun getLayoutId(): Int = R.layout.item_search_consolation

    override fun bind(viewHolder: BaseViewHolder, position: Int) {
        val generalWidget = viewHolder.itemView.findViewById<NoPractitionerResultsWidget>(R.id.noResultsWidget)
        generalWidget.bindSearchResults(searchTerm, practitioner, assetRepo, getCareHandler, faqHandler)
    }

    override fun isClickable(): Boolean = false

    /**
     * This uses identity comparison, so two instances built from the same arguments still count as
     * different items.
     */
    override fun isSameItem(other: BaseAdapterItem<*>): Boolean = other === this

    /**
     * This matches isSameItem: an item equals only itself.
     */
    override fun equals(other: Any?): Boolean = other === this
}
