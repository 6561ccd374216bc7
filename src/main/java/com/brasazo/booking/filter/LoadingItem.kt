/*
 * Adapter row that shows a progress bar while the day-filter list loads, fading the bar in on
 * every bind.
 */
package com.brasazo.booking.filter

import android.view.View
import android.widget.ProgressBar
import com.brasazo.android.member.R
import com.brasazo.utility.extensions.fadeIn
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder
import com.brasazo.android.member.R.id as ViewIds

class LoadingItem : BaseAdapterItem<BaseViewHolder>() {

    override fun getLayout(): Int = R.layout.item_day_filter_loading

    override fun bind(viewHolder: BaseViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<ProgressBar>(ViewIds.progressBar).apply {
                isEnabled = true
                // Reset to invisible first so fadeIn begins from a hidden bar, even when the
                // holder was recycled while the bar was visible.
                visibility = View.INVISIBLE
                fadeIn()
            }
        }
    }
}
