/*
 * Renders an FAQ card as a title over a vertical list of entries. Each entry shows a title,
 * category and image, and when tapped it logs the tap and dispatches its own action. The item owns
 * the nested adapter and refills it from card.items on every bind, creating new row items each
 * time.
 */
package com.brasazo.core.dashboard.item.v3

import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.FaqListCard
import kotlinx.android.synthetic.main.card_dashboard_faq_list.view.optionsList
import kotlinx.android.synthetic.main.item_dashboard_faq_list.view.cardCategory
import kotlinx.android.synthetic.main.item_dashboard_faq_list.view.cardTitle
import kotlinx.android.synthetic.main.item_dashboard_faq_list.view.resourceIcon
import unnamed.AdapterItem
import unnamed.DashboardV3Datum
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2

class FaqListItem(
    datum: DashboardV3Datum,
    private val itemContext: DashboardItemContext,
    private val card: FaqListCard
) : V3CardItem(datum, card) {

    private val adapter = ItemListAdapter<ItemViewHolder>()

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        Logger2.e("onBind")
        viewHolder.itemView.apply {
            cardTitle.text = card.title

            optionsList.layoutManager =
                LinearLayoutManager(context)
            optionsList.adapter = adapter
            // The list doesn't take part in nested scrolling with its scrolling parents.
            optionsList.isNestedScrollingEnabled = false

            // Clearing first keeps a repeat bind of the same item from appending a second copy of
            // the rows.
            adapter.clear()
            adapter.addAll(card.items.map { FaqOptionItem(it, itemContext) })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.card_dashboard_faq_list
    }

    /**
     * One list row; it holds only its entry and the shared context.
     */
    private class FaqOptionItem(
        val item: FaqListCard.Item,
        val itemContext: DashboardItemContext
    ) : AdapterItem<ItemViewHolder>() {
        override fun getLayoutId(): Int {
            return R.layout.item_dashboard_faq_list
        }

        override fun bind(viewHolder: ItemViewHolder, position: Int) {
            viewHolder.itemView.apply {
                cardTitle.text = item.title
                cardCategory.text = item.category
                itemContext.loadImage(resourceIcon, item.imageId)

                // Setting a listener replaces the previous one, so a recycled row only acts for
                // its current entry; tracking is sent before the action.
                setOnClickListener {
                    itemContext.trackAnalytics(
                        EventAttributes(EventName.DASHBOARD_LEARN_MODULE_TAP.value).apply {
                            setContentTitle(item.title.toString())
                        }
                    )
                    itemContext.dispatchAction(item.action)
                }
            }
        }
    }
}
