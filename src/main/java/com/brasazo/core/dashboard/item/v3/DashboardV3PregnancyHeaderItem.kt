/*
 * Binds the pregnancy header card: title, body, month and week counters with singular or plural
 * labels, and an image. When the card has a ctaUrl, the body is set a second time as HTML with a
 * read-more link appended, and this replaces the plain body. Tapping the link launches a coroutine
 * on the item context's scope that navigates to the generic web view. The same tap also records a
 * card-tap analytics event with the card's tracking attributes.
 */
package com.brasazo.core.dashboard.item.v3

import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.joint.model.dashboard.cards.PregnancyHeaderCard
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.getStringFormatted
import com.brasazo.utility.extensions.parseUri
import kotlinx.coroutines.launch
import unnamed.DashboardV3Datum
import unnamed.HtmlTextBuilder
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class DashboardV3PregnancyHeaderItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: PregnancyHeaderCard,
) : V3CardItem(datum, card) {

    override fun getLayoutResId() = R.layout.card_dashboard_v3_pregnancy_header

    override fun bind(holder: ItemViewHolder, position: Int) {
        val itemView = holder.itemView

        itemView.findViewById<TextView>(ViewIds.pregnancyBabySizeText)
            .text = card.title

        itemView.findViewById<TextView>(ViewIds.pregnancyBodyText)
            .text = card.body

        // The counts are shown as plain integers through toString, with no locale formatting.
        itemView.findViewById<TextView>(ViewIds.pregnancyMonthsRemaining)
            .text = card.months.toString()

        itemView.findViewById<TextView>(ViewIds.pregnancyWeeksRemaining)
            .text = card.weeks.toString()

        card.ctaUrl?.let { ctaUrl ->
            val hyperlinkText = itemView.getStringById(R.string.button_label_read_more_text).let {
                itemView.getStringFormatted(
                    R.string.hyperlink_read_more,
                    ctaUrl,
                    card.ctaText ?: it,
                )
            }

            itemView.findViewById<TextView>(ViewIds.pregnancyBodyText).apply {
                // Tapping the link opens the URL in the in-app web view and records the tap.
                text = HtmlTextBuilder.fromHtml("${card.body} $hyperlinkText", false) {
                    itemContext.coroutineScope.launch {
                        // If findActivity yields null, the coroutine returns without navigating,
                        // but the analytics call below sits outside the coroutine, so it still
                        // runs.
                        val activity = findActivity() ?: return@launch
                        val uri = ctaUrl.parseUri()
                        // The decoration spec passes card.title as its last argument and null or
                        // false for the rest, and the action id names the dashboard-to-web-view
                        // transition.
                        NavVector.GenericWebView(
                            uri,
                            ActivityDecorationSpec(null, null, false, false, false, false, false, false, card.title),
                            R.id.action_dashboardFragment_to_genericWebViewFragment,
                        ).asNavInstance(activity).navigate(activity)
                    }
                    itemContext.trackAnalytics(
                        EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                            applyDashboardV3Attributes(card.trackingAttributes)
                        }
                    )
                }
                // Link spans in a TextView only react to taps when a LinkMovementMethod is set;
                // without it the link would render but do nothing.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // Only a count of exactly 1 picks the singular resource, so 0 and 2 both take the plural.
        itemView.findViewById<TextView>(ViewIds.monthsLabelText)
            .text = itemView.context.getString(
                if (card.months == 1) R.string.label_month_text else R.string.label_months_text,
            )

        itemView.findViewById<TextView>(ViewIds.weeksLabelText)
            .text = itemView.context.getString(
                if (card.weeks == 1) R.string.label_week_text else R.string.label_weeks_text,
            )

        val photoImageView: ImageView = itemView.findViewById(ViewIds.pregnancyIcon)
        // card.imageId is passed as it is, and the image view's visibility is not changed here,
        // whatever loadImage returns.
        itemContext.loadImage(photoImageView, card.imageId)
    }

}
