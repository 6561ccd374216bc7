/*
 * Binds a confirmation carousel card: icon, title and body come from the card, and one button
 * first confirms and then opens the visit action. A tap records the confirmation in the item,
 * sends an analytics event, plays the check animation at normal speed, dispatches the card's
 * selection action and then rewires the button. A card that was confirmed here or arrives
 * completed skips straight to the finished check and the visit button on every bind.
 */
package com.brasazo.core.dashboard.item.v3.carousel

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.CarouselCard
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id.animationMask
import com.brasazo.android.member.R.id.bodyView
import com.brasazo.android.member.R.id.checkAnimation
import com.brasazo.android.member.R.id.gotItButton
import com.brasazo.android.member.R.id.iconTitle
import com.brasazo.android.member.R.id.iconView
import com.brasazo.android.member.R.id.titleView

class ConfirmationItem(card: CarouselCard.ConfirmationCard, itemContext: DashboardItemContext) :
    BaseCarouselItem<CarouselCard.ConfirmationCard>(card, itemContext) {
    override fun getLayoutId(): Int = R.layout.card_dashboard_v3_carousel_confirmation

    /**
     * Set on the first tap and never cleared; together with card.completed it picks the finished
     * branch in bind, and it lives on the item rather than on the view.
     */
    private var confirmed = false

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        Logger2.e("bind carousel response position $position, card=$card")
        val itemView = viewHolder.itemView
        itemView.findViewById<TextView>(iconTitle).text = card.iconTitle
        itemContext.loadImage(itemView.findViewById<ImageView>(iconView), card.icon)
        itemView.findViewById<TextView>(titleView).text = card.title
        itemView.findViewById<TextView>(bodyView).text = card.body
        // Speed 10 makes the replayed check finish almost at once, instead of animating the way it
        // does right after a tap.
        if (confirmed || card.completed) {
            itemView.findViewById<LottieAnimationView>(checkAnimation).speed = 10f
            itemView.findViewById<View>(animationMask).alpha = 0f
            itemView.findViewById<LottieAnimationView>(checkAnimation).playAnimation()
            itemView.updateGotItButton()
        } else {
            // The mask covers the check and the button is enabled again, because a recycled view
            // may have been left disabled or wired to a visit action.
            itemView.findViewById<View>(animationMask).alpha = 1f
            itemView.findViewById<Button>(gotItButton).isEnabled = true
            itemView.findViewById<Button>(gotItButton).setOnClickListener {
                confirmed = true
                itemContext.trackAnalytics(
                    EventAttributes(EventName.DASHBOARD_V3_MAP_CAROUSEL_CARD_TAP.value).apply {
                        setSelectedWeek(card.attributes.week)
                        setSelectedOptionUuid(card.attributes.selectedOptionUuid)
                        setCarouselCardType(card.attributes.cardType)
                        setCarouselCardUuid(card.attributes.cardUuid)
                        setCarouselPosition(card.attributes.position)
                    },
                )
                itemView.findViewById<LottieAnimationView>(checkAnimation).speed = 1f
                itemView.findViewById<View>(animationMask).alpha = 0f
                itemView.findViewById<LottieAnimationView>(checkAnimation).playAnimation()
                itemContext.dispatchAction(card.selectionAction)

                // This replaces the current click listener, so a second tap goes to the visit
                // action instead of confirming again.
                itemView.updateGotItButton()
            }
        }
    }

    /**
     * With a visit action the button dispatches it; without one the button is disabled so the card
     * cannot be confirmed a second time.
     */
    private fun View.updateGotItButton() {
        if (card.visitAction != null) {
            val button = findViewById<Button>(gotItButton)
            button.setOnClickListener { itemContext.dispatchAction(card.visitAction) }
            findViewById<Button>(gotItButton).isEnabled = true
        } else {
            findViewById<Button>(gotItButton).isEnabled = false
        }
    }
}
