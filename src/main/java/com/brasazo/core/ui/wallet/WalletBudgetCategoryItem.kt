/*
 * Renders one wallet spending category as a list row. bindViewHolder fills in the category label
 * and the formatted spent amount, and shows the maximum-amount line only when a nonzero maximum is
 * set. getLayoutRes supplies the row layout those views come from.
 */
package com.brasazo.core.ui.wallet

import android.view.View
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.joint.model.wallet.WalletCategoryStatus
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class WalletBudgetCategoryItem(private val walletCategoryStatus: WalletCategoryStatus) : AdapterItem<ItemViewHolder>() {

    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<TextView>(ViewIds.categoryLabel).text = walletCategoryStatus.category.label
            findViewById<TextView>(ViewIds.categorySpendingAmount).text = walletCategoryStatus.spentAmount.format()

            // A maximum of zero cents hides the max view; any other value, such as 50000 cents,
            // shows it in the max label.
            walletCategoryStatus.maximumAmount.apply {
                if (totalCents != 0L) {
                    findViewById<TextView>(ViewIds.categoryMaximumAmount).apply {
                        visibility = View.VISIBLE
                        // Here format() is the maximum amount's own, because the outer apply makes
                        // that amount the receiver.
                        text = viewHolder.itemView.resources.getString(R.string.label_wallet_category_max, format())
                    }
                } else {
                    findViewById<TextView>(ViewIds.categoryMaximumAmount).visibility = View.GONE
                }
            }

        }
    }

    override fun getLayoutRes(): Int = R.layout.item_wallet_budget_category
}
