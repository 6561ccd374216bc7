/*
 * Binds an announcement card with a title, a body, an optional image shown either as a small icon
 * or as a large image, and up to two action buttons. The isIcon flag picks which image view gets
 * the picture. Because views are reused, each branch also resets the view it does not use. After
 * the image, the card background is set up and the buttons are wired from the datum's first two
 * actions. The divider lines are then shown or hidden from the resulting button visibility.
 */
package com.brasazo.core.dashboard.item

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import com.brasazo.core.dashboard.model.wireUpActionOrHide
import com.brasazo.joint.model.ids.Url
import com.brasazo.utility.extensions.setTextOrGone
import com.brasazo.utility.extensions.setVisibleOrInvisible
import unnamed.ItemViewHolder
import unnamed.Logger
import com.brasazo.android.member.R.id as ViewIds

class AnnouncementItem(
    private val cardDatum: DashboardDynamicCardDatum,
    private val dashboardContext: DashboardItemContext
) : DashboardCardItem(cardDatum) {

    override fun getLayoutId(): Int = R.layout.card_dashboard_announcement

    override fun bind(viewHolder: ItemViewHolder, position: Int): Unit = viewHolder.itemView.run {

        findViewById<TextView>(ViewIds.cardTitle).setTextOrGone(cardDatum.title)
        findViewById<TextView>(ViewIds.cardBodyText).setBody(cardDatum.body)

        // When isIcon is true the image goes into the icon view, when false into the
        // large image view. When it is null there is no image and the container is hidden.
        Logger.log("----- isIcon=%b imageId=%s, alt=%s",
            cardDatum.isIcon, cardDatum.imageId, cardDatum.imageAlt)
        // Reset to visible on every bind, because a previous card in a reused view may have hidden
        // the container.
        findViewById<ConstraintLayout>(ViewIds.imageContainer).visibility = View.VISIBLE
        if (cardDatum.isIcon == true) {
            cardDatum.imageId?.let { imageId ->
                val imageView = findViewById<ImageView>(ViewIds.cardIcon)
                dashboardContext.loadImage(imageView, Url(imageId))
            }
            // Alt text is applied even when imageId is null, and a null alt becomes an empty
            // description.
            findViewById<ImageView>(ViewIds.cardIcon).contentDescription = cardDatum.imageAlt ?: ""

            // Show the icon and clear the large image view, which may still hold an
            // image loaded for a previous card.
            findViewById<ImageView>(ViewIds.cardIcon).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.cardImage).contentDescription = ""
            findViewById<ImageView>(ViewIds.cardImage).setImageDrawable(ColorDrawable(Color.TRANSPARENT))
        } else if (cardDatum.isIcon == false) {
            cardDatum.imageId?.let { imageId ->
                val imageView = findViewById<ImageView>(ViewIds.cardImage)
                dashboardContext.loadImage(imageView, Url(imageId))
            }

            findViewById<ImageView>(ViewIds.cardImage).contentDescription = cardDatum.imageAlt ?: ""
            // The icon is set to GONE, but the large image view's visibility is not touched here.
            findViewById<ImageView>(ViewIds.cardIcon).visibility = View.GONE
        } else {
            // No image to show - hide the whole container.
            findViewById<ConstraintLayout>(ViewIds.imageContainer).visibility = View.GONE
        }

        setupCardBackground(target = viewHolder.itemView)

        val button1 = findViewById<Button>(ViewIds.firstActionButton)
        // getOrNull returns null when fewer actions exist, and wireUpActionOrHide is given that
        // null.
        button1?.let { it.wireUpActionOrHide(cardDatum.actions.getOrNull(0), dashboardContext) }

        val button2 = findViewById<Button>(ViewIds.secondActionButton)
        button2?.let { it.wireUpActionOrHide(cardDatum.actions.getOrNull(1), dashboardContext) }
        // Must run after both buttons are wired, because it reads the visibility that wiring left
        // on them. The middle line is passed true only when the first button is visible, and the
        // bottom line only when both buttons are.
        findViewById<View>(ViewIds.middleLine).setVisibleOrInvisible(button1?.visibility == View.VISIBLE)
        findViewById<View>(ViewIds.bottomLine).setVisibleOrInvisible(
            button1?.visibility == View.VISIBLE && button2?.visibility == View.VISIBLE)
    }
}
