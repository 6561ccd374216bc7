/*
 * Adapter row that ends the day-filter list with a care-advocate messaging view, starting its load
 * from a coroutine each time the row is bound.
 */
package com.brasazo.booking.filter

import com.brasazo.android.member.R
import com.brasazo.core.ui.widgets.MessageCareAdvocateView
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder
import unnamed.CoroutineBoundItem
import com.brasazo.android.member.R.id as ViewIds

class DayFilterFooterItem : CoroutineBoundItem<BaseViewHolder>() {
    /**
     * Only the type is compared, so any two footer instances count as the same item.
     */
    override fun isSameAs(other: BaseAdapterItem<*>): Boolean = other is DayFilterFooterItem
    override fun getLayout(): Int = R.layout.item_day_filter_list_footer

    override fun bind(viewHolder: BaseViewHolder, position: Int) {
        viewHolder.itemView.apply {
            launchIgnoringCancellation {
                findViewById<MessageCareAdvocateView>(ViewIds.messageCareAdvocateView).load()
            }
        }
    }
}
