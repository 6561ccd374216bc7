/*
 * Binds a care card showing a practitioner, a body text that may end in a tappable link, and a
 * primary and a secondary button. When a body action is present, the body becomes HTML text with a
 * link that dispatches that action. The primary button logs an enriched tap event. Before
 * dispatching, it rewrites a link action so the URL carries the card's vertical. The secondary
 * button is shown only when an alternate action exists. The practitioner header opens the profile
 * for the card's vertical.
 */
package com.brasazo.core.dashboard.item.v3

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.booking.profile.PractitionerProfileHeaderView
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.cards.CareCard
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.getStringFormatted
import com.brasazo.utility.extensions.setVisibleOrGone
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.DashboardV3Datum
import unnamed.HtmlTextBuilder
import unnamed.ItemViewHolder

class DashboardV3CareItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: CareCard
) : V3CardItem(datum, card) {
    override fun getLayoutId() = R.layout.card_dashboard_v3_get_care_advocate

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // With a body action, the body gets a clickable "read more" link appended
            card.bodyAction?.let {
                // A non-null bodyAction must be an ActionSpec.Link; any other subtype makes this
                // cast throw. After the cast, url and title are read through a smart cast.
                it as ActionSpec.Link
                val linkUrl = it.url
                val linkTitle = it.title
                val readMoreText = getStringById(R.string.button_label_read_more_text)
                // The hyperlink resource is filled with the URL and the link text. A link without
                // a title falls back to the localized read-more label.
                val bodyLabelWithLink = getStringFormatted(
                    R.string.hyperlink_read_more,
                    linkUrl,
                    linkTitle ?: readMoreText,
                )

                val bodyText = "${card.body} $bodyLabelWithLink"
                findViewById<TextView>(R.id.careBodyText).apply {
                    // The click lambda dispatches the card's bodyAction through the item context.
                    text = HtmlTextBuilder.build(bodyText, false) {
                        itemContext.dispatchAction(card.bodyAction)
                    }
                    // LinkMovementMethod makes the link spans in the text react to taps; without
                    // it the link is drawn but does nothing.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            } ?: let {
                findViewById<TextView>(R.id.careBodyText).text = card.body
            }
            findViewById<TextView>(R.id.careTitle).text = card.title

            itemContext.loadImage(
                findViewById<CircleImageView>(R.id.practitionerImage),
                card.practitionerImage,
                R.string.description_practitioner_picture
            )

            findViewById<PractitionerProfileHeaderView>(R.id.practitionerProfile).setClickHandler {
                findActivity()?.navigateTo(
                    NavVector.ViewPractitionerProfile(card.practitionerId, card.vertical)
                )
            }

            findViewById<PractitionerProfileHeaderView>(R.id.practitionerProfile)
                .accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info?.addAction(
                        AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            getStringById(R.string.description_practitioner_profile_action)
                        )
                    )
                }
            }

            findViewById<TextView>(R.id.practitionerName).text = card.practitionerName
            findViewById<TextView>(R.id.practitionerTitle).text = card.practitionerTitle

            findViewById<ImageView>(R.id.rxLogo).setVisibleOrGone(card.mayPrescribe)

            findViewById<Button>(R.id.bookAppointmentButton).text = card.buttonLabel
            // Besides the card's tracking attributes, the event marks hasAppointment true and uses
            // practitionerTitle as the practitioner vertical.
            findViewById<Button>(R.id.bookAppointmentButton).setOnClickListener {
                EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                    applyDashboardV3Attributes(card.trackingAttributes)
                    setHasAppointment(true)
                    setPractitionerVertical(card.practitionerTitle)
                    itemContext.trackAnalytics(this)
                }
                // The booking link carries the card's vertical as a query parameter
                val link = card.action as? ActionSpec.Link
                // Only link actions are rewritten, and their title is kept. For example, "/book"
                // becomes "/book?vertical=V" and "/book?a=1" becomes "/book?a=1&vertical=V"; other
                // actions are dispatched unchanged.
                itemContext.dispatchAction(
                    if (link == null) card.action
                    else ActionSpec.Link(
                        "${link.url}${if (link.url.contains('?')) '&' else '?'}vertical=${card.vertical}",
                        link.title
                    )
                )
            }

            // A null alternateAction hides the secondary button, so its listener can never fire
            // with a null action.
            findViewById<Button>(R.id.viewMoreButton).setVisibleOrGone(card.alternateAction != null)
            findViewById<Button>(R.id.viewMoreButton).text = card.alternateButtonLabel
            findViewById<Button>(R.id.viewMoreButton).setOnClickListener {
                itemContext.dispatchAction(card.alternateAction)
            }
        }
    }
}
