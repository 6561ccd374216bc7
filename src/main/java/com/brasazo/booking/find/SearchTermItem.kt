/*
 * A clickable row that shows one PractitionerGroup's name, with an icon when the group is a
 * practitioner filter. Equality, hashCode and isSameItem all compare only the wrapped group, so
 * items over equal groups are interchangeable. getSearchTerm exposes that group to callers.
 */
package com.brasazo.booking.find

import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.data.model.PractitionerFilter
import com.brasazo.core.data.model.PractitionerGroup
import com.brasazo.utility.extensions.setVisibleOrGone
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder

class SearchTermItem(
    private val searchTerm: PractitionerGroup
) : BaseAdapterItem<BaseViewHolder>() {

    override fun getLayoutId(): Int = R.layout.item_search_nav

    override fun isClickable(): Boolean = true

    override fun isSameItem(other: BaseAdapterItem<*>): Boolean {
        return (other as? SearchTermItem)?.searchTerm == searchTerm
    }

    fun getSearchTerm(): PractitionerGroup = searchTerm

    /**
     * For any other type, the safe cast yields null, which never equals the non-null group, so the
     * result is false.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? SearchTermItem)?.searchTerm == searchTerm
    }

    /**
     * This is kept in step with equals so that equal items hash alike.
     */
    override fun hashCode(): Int = searchTerm.hashCode()

    override fun bind(viewHolder: BaseViewHolder, position: Int) {
        val view = viewHolder.itemView

        // The icon shows only for a PractitionerFilter that names a practitioner; any other group
        // hides it.
        view.findViewById<ImageView>(R.id.practitionerIcon).setVisibleOrGone((searchTerm as? PractitionerFilter)?.isPractitioner == true)
        view.findViewById<TextView>(R.id.termName).text = searchTerm.name

        // The transition name is keyed by adapter position, so position 3 gives SEARCH_3 and the
        // name changes if the row moves.
        view.findViewById<TextView>(R.id.termName).transitionName = "SEARCH_$position"
    }
}
