/*
 * Binds a card with a round avatar, title, primary metadata, one body text and up to two action
 * buttons, then styles the background. Its weight grows with body length above a base of 1. The
 * divider under the buttons is decided last because it reads the visibility that
 * wireUpActionOrHide left on both buttons.
 */
package com.brasazo.core.dashboard.item

import android.util.Size
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import com.brasazo.core.dashboard.model.wireUpActionOrHide
import com.brasazo.utility.extensions.setVisibleOrInvisible
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

/**
 * Used for cards which feature a round avatar icon, text and up to two direct actions
 */
internal class DirectActionIconItem(
    private val cardDatum: DashboardDynamicCardDatum,
    private val itemContext: DashboardItemContext
) : DashboardCardItem(cardDatum) {

    override fun getLayout(): Int = R.layout.card_dashboard_direct_action_icon

    @Suppress("IfThenToElvis")
    override val weight: Float
        get() = cardDatum.let {
            // The weight is one plus a hundredth of the joined body length and counts every body
            // line, although only the first body text is shown: 250 characters give 1 + 2.5 = 3.5.
            measureBody(it.body) + 1f
        }

    @Suppress("UNCHECKED_CAST", "IfThenToElvis")
    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val view = viewHolder.itemView

        view.findViewById<TextView>(ViewIds.cardTitle)?.also {
            it.text = cardDatum.title
        }
        view.findViewById<TextView>(ViewIds.cardPrimaryMetadata)?.also {
            it.text = cardDatum.primaryMetadata
        }

        // Only the text from getFirstBodyText is shown; when it is null the body view is hidden
        // rather than emptied.
        cardDatum.getFirstBodyText()?.let { bodyText ->
            view.findViewById<TextView>(ViewIds.cardBody)
                ?.also { it.text = bodyText }
            view.findViewById<TextView>(ViewIds.cardBody)
                ?.also { it.isVisible = true }
        } ?: run {
            view.findViewById<TextView>(ViewIds.cardBody)
                ?.also { it.isVisible = false }
        }

        view.findViewById<CircleImageView>(ViewIds.cardImage)?.also { avatar ->
            val context = view.context
            val avatarSize =
                context.resources.getDimensionPixelSize(R.dimen.dashboard_card_round_avatar_size)

            val imageId = cardDatum.imageId
            if (imageId != null) {
                itemContext.assetRepo.loadDrawable(
                    view = avatar,
                    url = imageId,
                    size = Size(avatarSize, avatarSize)
                )
                avatar.contentDescription = cardDatum.imageAlt ?: ""
                avatar.isVisible = true

                // The circle fill is set only for icons and falls back to transparent when there
                // is no theme; other images leave the fill untouched.
                if (cardDatum.isIcon == true) {
                    avatar.setCircleBackgroundColor(
                        cardDatum.theme?.lightColor
                            ?: ContextCompat.getColor(view.context, android.R.color.transparent)
                    )
                }
            } else {
                avatar.isVisible = false
            }
        }

        view.findViewById<Button>(ViewIds.cardPrimaryAction)?.also {
            // Action 0 fills the primary button and action 1 the secondary; a missing index passes
            // null to wireUpActionOrHide.
            it.wireUpActionOrHide(cardDatum.actions.getOrNull(0), itemContext)
        }
        view.findViewById<Button>(ViewIds.cardSecondaryAction)?.also {
            it.wireUpActionOrHide(cardDatum.actions.getOrNull(1), itemContext)
        }

        view.findViewById<View>(ViewIds.bottomLine)
            .also {
                // This runs after both buttons are wired because it reads their visibility: the
                // line shows only when both are visible. The bottomLine lookup has no null check,
                // so the layout must contain it.
                it.setVisibleOrInvisible(
                    view.findViewById<Button>(ViewIds.cardPrimaryAction)?.isVisible == true &&
                        view.findViewById<Button>(ViewIds.cardSecondaryAction)?.isVisible == true
                )
            }

        setupCardBackground(view)
    }
}
