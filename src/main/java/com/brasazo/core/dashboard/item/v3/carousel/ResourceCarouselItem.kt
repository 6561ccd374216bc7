/*
 * Binds a resource carousel card: icon, title, body and a button whose behaviour depends on
 * whether the card is completed. An uncompleted card whose check animation this item has not yet
 * played shows the uncompleted label with the mask visible, and the animated listener handles the
 * tap. Otherwise the button shows the completed label, the check animation plays almost instantly,
 * and a tap tracks and dispatches right away. The animationPlayed flag is shared between bind and
 * the animated listener, so after the first tap later binds take the completed path.
 */
package com.brasazo.core.dashboard.item.v3.carousel

import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.CarouselCard
import kotlinx.android.synthetic.main.card_dashboard_v3_carousel_resource.view.*
import unnamed.ItemViewHolder
import unnamed.Logger2

class ResourceCarouselItem(card: CarouselCard.ResourceCard, itemContext: DashboardItemContext) : BaseCarouselItem<CarouselCard.ResourceCard>(card, itemContext) {

    /**
     * Held per item rather than per view; only AnimatedTapListener sets it, to true, and nothing
     * in this class resets it.
     */
    private var animationPlayed: Boolean = false

    override fun unbind(viewHolder: ItemViewHolder) {
        super.unbind(viewHolder)
        Logger2.e("Unbind carousel position ${card::class.java.simpleName}")
    }

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        Logger2.e("bind carousel position $position")
        with(viewHolder.itemView) {
            iconTitle.text = card.iconTitle
            itemContext.loadImage(iconView, card.icon)
            titleView.text = card.title
            bodyView.text = card.body

            // Example: completed false and not yet played gives the animated state, while
            // completed true, or a prior tap, gives the completed state.
            if (!animationPlayed && !card.completed) {
                animationMask.alpha = 1f
                getPreparedButton.text = card.uncompletedLabel
                getPreparedButton.setOnClickListener(AnimatedTapListener(this, this@ResourceCarouselItem))
            } else {
                getPreparedButton.text = card.completedLabel
                getPreparedButton.setOnClickListener {
                    val attributes = EventAttributes(EventName.DASHBOARD_V3_MAP_CAROUSEL_CARD_TAP.value)
                    with(this@ResourceCarouselItem) {
                        itemContext.trackAnalytics(attributes.apply {
                            applyDashboardV3Attributes(card.attributes)
                            setSelectedOptionUuid(card.attributes.optionUuid)
                        })
                    }
                    itemContext.dispatchAction(card.selectionAction)
                }
                // At speed 10 the check reaches its end almost at once, so a completed card shows
                // its finished state without replaying the full animation.
                checkAnimation.speed = 10f
                animationMask.alpha = 0f
                checkAnimation.playAnimation()
            }
        }
    }

    private class AnimatedTapListener(
        private val itemView: View,
        private val item: ResourceCarouselItem
    ) : View.OnClickListener {

        /**
         * Attributes are set one by one here (week, option uuid, card type, card uuid, position)
         * instead of through applyDashboardV3Attributes.
         */
        override fun onClick(view: View) {
            val attributes = EventAttributes(EventName.DASHBOARD_V3_MAP_CAROUSEL_CARD_TAP.value)
            with(item) {
                itemContext.trackAnalytics(attributes.apply {
                    setSelectedWeek(item.card.attributes.week)
                    setSelectedOptionUuid(item.card.attributes.optionUuid)
                    setCarouselCardType(item.card.attributes.cardType)
                    setCarouselCardUuid(item.card.attributes.cardUuid)
                    setCarouselPosition(item.card.attributes.position)
                })
            }
            // Set before the animation starts, so a rebind during the delay shows the completed
            // state instead of the mask again.
            item.animationPlayed = true
            with(itemView) {
                checkAnimation.speed = 1f
                animationMask.alpha = 0f
                checkAnimation.playAnimation()
                // The action waits 600 ms, letting the check animation play at normal speed first;
                // card is read when the runnable runs.
                postDelayed(object : Runnable {
                    override fun run() {
                        item.itemContext.dispatchAction(item.card.selectionAction)
                    }
                }, 600)
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.card_dashboard_v3_carousel_resource
}
