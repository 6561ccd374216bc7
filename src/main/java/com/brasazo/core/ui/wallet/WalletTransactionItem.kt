/*
 * Renders one wallet reimbursement request as a full-width list row, binding its label, formatted
 * amount, state icon and start date into the transaction layout.
 */
package com.brasazo.core.ui.wallet

import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.data.model.WalletReimbursementRequest
import com.brasazo.utility.time.casualDateFormat
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class WalletTransactionItem(val walletReimbursementRequest: WalletReimbursementRequest): AdapterItem<ItemViewHolder>() {
    fun isFullWidth(): Boolean = true
    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<TextView>(ViewIds.transactionsTitle).text = walletReimbursementRequest.label
            findViewById<TextView>(ViewIds.transactionAmount).text = walletReimbursementRequest.amount.format()
            // stateDrawable is passed to the status icon as a drawable resource id.
            findViewById<ImageView>(ViewIds.transactionStatusIcon).setImageResource(walletReimbursementRequest.stateDrawable)
            // A null start time sets null text, which a TextView shows as empty; otherwise the
            // date is casual-formatted using the view's context.
            findViewById<TextView>(ViewIds.transactionDate).text = walletReimbursementRequest.timeStarted?.let { it.casualDateFormat(context) }
        }
    }
    override fun getLayoutRes(): Int = R.layout.item_wallet_transaction
}
