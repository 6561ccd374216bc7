/*
 * Shows one PharmacyInfo in a pharmacy list row. Its id comes from the pharmacy, and binding fills
 * in the name, address and city-state-zip text views.
 */
package com.brasazo.core.appointments.pharmacy

import android.view.View
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.joint.model.user.PharmacyInfo
import com.brasazo.joint.model.user.formatAddressLines
import com.brasazo.joint.model.user.formatCityStateZip
import com.brasazo.joint.utility.extensions.nullIfBlank
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import unnamed.Logger
import com.brasazo.android.member.R.id as ViewIds

/**
 * An entry in a list of pharmacies.
 */
class PharmacyListItem(val pharmacy: PharmacyInfo) :
    AdapterItem<ItemViewHolder>() {
    /**
     * The row's identity is the pharmacy's own id value.
     */
    override val id: Long
        get() {
            return pharmacy.id.id
        }
    override fun layoutRes(): Int {
        return R.layout.item_pharmacy
    }

    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        Logger.e("---- Pharmacy: %s", pharmacy)
        viewHolder.itemView.apply {
            findViewById<TextView>(ViewIds.nameText).setText(pharmacy.storeName)
            // A blank formatted address hides the address view with GONE so it takes no space.
            // Otherwise the text is set and the view is made visible again, because a recycled row
            // may have been hidden before.
            pharmacy.formatAddressLines().nullIfBlank()?.let {
                findViewById<TextView>(ViewIds.addressText).setText(it)
                findViewById<TextView>(ViewIds.addressText).visibility = View.VISIBLE
            } ?: run {
                findViewById<TextView>(ViewIds.addressText).visibility = View.GONE
            }
            findViewById<TextView>(ViewIds.cityStateText)
                .setText(pharmacy.formatCityStateZip())
        }
    }
}
