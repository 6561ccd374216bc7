/*
 * Binds a carousel card laid out as four quadrants into a recycled view: first the card's icon and
 * icon title, then, for each of the four optional quadrants, its title, subtitle, image and tap
 * handler. A quadrant that is present gets a new private listener holding that quadrant's data and
 * this item. On a tap, the listener records a carousel tap analytics event with the card's
 * dashboard attributes plus the quadrant's title and uuid, then dispatches the quadrant's action
 * through the item context. The four listener classes have identical bodies and differ only in
 * which container they are attached to.
 */
package com.brasazo.core.dashboard.item.v3.carousel

import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.CarouselCard
import com.brasazo.joint.model.dashboard.cards.CarouselQuadrantItem
import kotlinx.android.synthetic.main.card_dashboard_v3_carousel_quadrant.view.*
import unnamed.ItemViewHolder
import unnamed.Logger2

/**
 * The card and item context given here are passed to BaseCarouselItem, and bind and the listeners
 * below read them back as card and itemContext.
 */
class QuadrantCarouselItem(card: CarouselCard.QuadrantCard, itemContext: DashboardItemContext) : BaseCarouselItem<CarouselCard.QuadrantCard>(card, itemContext) {

    /**
     * The view may be recycled from another card, so every quadrant's text, image and listener is
     * written on every call, whether the quadrant is present or null.
     */
    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        Logger2.e("bind carousel position $position")
        with(viewHolder.itemView) {
            iconTitle.text = card.iconTitle
            itemContext.loadImage(iconView, card.icon)

            // A null quadrant has its views reset here, so nothing from an earlier bind remains
            // in them.
            card.topLeftQuadrant?.let { topLeft ->
                topLeftTitleText.text = topLeft.title
                topLeftSubtitleText.text = topLeft.subTitle
                // Without an image only the text is set, and the image view is cleared.
                topLeft.image?.let {
                    itemContext.loadImage(topLeftImageView, it)
                } ?: topLeftImageView.setImageDrawable(null)
                // Inside with(itemView), plain this is the item view and this@QuadrantCarouselItem
                // is the item, so the listener is built from the current quadrant and the current
                // binding.
                topLeftContainer.setOnClickListener(TopLeftTapListener(topLeft, this, this@QuadrantCarouselItem))
            } ?: run {
                topLeftTitleText.text = null
                topLeftSubtitleText.text = null
                topLeftImageView.setImageDrawable(null)
                // Clearing the listener means a tap on a recycled, empty quadrant cannot dispatch
                // the action of a quadrant bound earlier.
                topLeftContainer.setOnClickListener(null)
            }

            // Same set-or-reset pattern as the top-left quadrant, applied to the top-right views.
            card.topRightQuadrant?.let { topRight ->
                topRightTitleText.text = topRight.title
                topRightSubtitleText.text = topRight.subTitle
                topRight.image?.let {
                    itemContext.loadImage(topRightImageView, it)
                } ?: topRightImageView.setImageDrawable(null)
                topRightContainer.setOnClickListener(TopRightTapListener(topRight, this, this@QuadrantCarouselItem))
            } ?: run {
                topRightTitleText.text = null
                topRightSubtitleText.text = null
                topRightImageView.setImageDrawable(null)
                topRightContainer.setOnClickListener(null)
            }

            // Same set-or-reset pattern, applied to the bottom-left views.
            card.bottomLeftQuadrant?.let { bottomLeft ->
                bottomLeftTitleText.text = bottomLeft.title
                bottomLeftSubtitleText.text = bottomLeft.subTitle
                bottomLeft.image?.let {
                    itemContext.loadImage(bottomLeftImageView, it)
                } ?: bottomLeftImageView.setImageDrawable(null)
                bottomLeftContainer.setOnClickListener(BottomLeftTapListener(bottomLeft, this, this@QuadrantCarouselItem))
            } ?: run {
                bottomLeftTitleText.text = null
                bottomLeftSubtitleText.text = null
                bottomLeftImageView.setImageDrawable(null)
                bottomLeftContainer.setOnClickListener(null)
            }

            // Same set-or-reset pattern, applied to the bottom-right views.
            card.bottomRightQuadrant?.let { bottomRight ->
                bottomRightTitleText.text = bottomRight.title
                bottomRightSubtitleText.text = bottomRight.subTitle
                bottomRight.image?.let {
                    itemContext.loadImage(bottomRightImageView, it)
                } ?: bottomRightImageView.setImageDrawable(null)
                bottomRightContainer.setOnClickListener(BottomRightTapListener(bottomRight, this, this@QuadrantCarouselItem))
            } ?: run {
                bottomRightTitleText.text = null
                bottomRightSubtitleText.text = null
                bottomRightImageView.setImageDrawable(null)
                bottomRightContainer.setOnClickListener(null)
            }
        }
    }

    /**
     * Click handler for the top-left container; holds the quadrant it was created with, so a tap
     * reports and dispatches that quadrant even if the card later changes.
     */
    private class TopLeftTapListener(
        private val quadrantItem: CarouselQuadrantItem,
        private val itemView: View,
        private val carousel: QuadrantCarouselItem
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // All four quadrants use the same event name; only the selected option title and uuid
            // set below tell them apart.
            val attributes = EventAttributes(EventName.DASHBOARD_V3_MAP_CAROUSEL_CARD_TAP.value)
            with(carousel) {
                itemContext.trackAnalytics(attributes.apply {
                    // The card attributes are read from the carousel at tap time, while the title
                    // and uuid come from the quadrant captured when the listener was made.
                    applyDashboardV3Attributes(carousel.card.attributes)
                    setSelectedOption(quadrantItem.title)
                    setSelectedOptionUuid(quadrantItem.uuid)
                })
            }
            // Tracking is called before the action is dispatched, so the event is recorded even if
            // the action navigates away.
            carousel.itemContext.dispatchAction(quadrantItem.action)
        }
    }

    /**
     * Top-right counterpart of TopLeftTapListener, with the same tracking and dispatch steps.
     */
    private class TopRightTapListener(
        private val quadrantItem: CarouselQuadrantItem,
        private val itemView: View,
        private val carousel: QuadrantCarouselItem
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            val attributes = EventAttributes(EventName.DASHBOARD_V3_MAP_CAROUSEL_CARD_TAP.value)
            with(carousel) {
                itemContext.trackAnalytics(attributes.apply {
                    applyDashboardV3Attributes(carousel.card.attributes)
                    setSelectedOption(quadrantItem.title)
                    setSelectedOptionUuid(quadrantItem.uuid)
                })
            }
            carousel.itemContext.dispatchAction(quadrantItem.action)
        }
    }

    /**
     * Bottom-left counterpart of TopLeftTapListener, with the same tracking and dispatch steps.
     */
    private class BottomLeftTapListener(
        private val quadrantItem: CarouselQuadrantItem,
        private val itemView: View,
        private val carousel: QuadrantCarouselItem
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            val attributes = EventAttributes(EventName.DASHBOARD_V3_MAP_CAROUSEL_CARD_TAP.value)
            with(carousel) {
                itemContext.trackAnalytics(attributes.apply {
                    applyDashboardV3Attributes(carousel.card.attributes)
                    setSelectedOption(quadrantItem.title)
                    setSelectedOptionUuid(quadrantItem.uuid)
                })
            }
            carousel.itemContext.dispatchAction(quadrantItem.action)
        }
    }

    /**
     * Bottom-right counterpart of TopLeftTapListener, with the same tracking and dispatch steps.
     */
    private class BottomRightTapListener(
        private val quadrantItem: CarouselQuadrantItem,
        private val itemView: View,
        private val carousel: QuadrantCarouselItem
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            val attributes = EventAttributes(EventName.DASHBOARD_V3_MAP_CAROUSEL_CARD_TAP.value)
            with(carousel) {
                itemContext.trackAnalytics(attributes.apply {
                    applyDashboardV3Attributes(carousel.card.attributes)
                    setSelectedOption(quadrantItem.title)
                    setSelectedOptionUuid(quadrantItem.uuid)
                })
            }
            carousel.itemContext.dispatchAction(quadrantItem.action)
        }
    }

    /**
     * Layout whose synthetic view references are imported above and used by bind.
     */
    override fun getLayoutResId(): Int = R.layout.card_dashboard_v3_carousel_quadrant
}
