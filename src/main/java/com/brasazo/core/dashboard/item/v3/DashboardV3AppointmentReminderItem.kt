/*
 * Binds an appointment reminder card into a dashboard row, writing its title, practitioner details
 * and appointment time span into the inflated layout each time the row is bound. The item context
 * is shared by every interaction here: it loads the practitioner image, records analytics and
 * dispatches the card's action. A tap on the practitioner header opens that practitioner's
 * profile. A tap on the main button logs a card-tap event and then dispatches the card's action.
 */
package com.brasazo.core.dashboard.item.v3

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
import com.brasazo.joint.model.dashboard.cards.AppointmentReminderCard
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.getStringFormatted
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.utility.time.casualDateFormat
import com.brasazo.utility.time.casualTimeFormat
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.DashboardV3Datum
import unnamed.ItemViewHolder
import unnamed.tzDateTimeToZoned

class DashboardV3AppointmentReminderItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: AppointmentReminderCard
) : V3CardItem(datum, card) {
    override fun getLayoutId() = R.layout.card_dashboard_v3_get_care_upcoming_appointment

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<TextView>(R.id.careTitle).text = card.title

            itemContext.loadImage(
                findViewById<CircleImageView>(R.id.practitionerImage),
                card.practitionerImage,
                R.string.description_practitioner_picture
            )

            // Navigation needs a hosting activity; when findActivity returns null, the safe call
            // skips navigation and the tap does nothing.
            findViewById<PractitionerProfileHeaderView>(R.id.practitionerProfile).setClickHandler {
                findActivity()?.navigateTo(NavVector.ViewPractitionerProfile(card.practitionerId))
            }

            // The delegate adds a click action labelled with the practitioner-profile description,
            // so accessibility services announce that label instead of a generic click.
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

            // The date is formatted from the zoned start time, so the day shown follows the zone
            // conversion done by tzDateTimeToZoned.
            findViewById<TextView>(R.id.appointmentDateText).text = getStringFormatted(
                R.string.label_dashboard_v3_appointment_date_text,
                card.appointmentStartTime.tzDateTimeToZoned().casualDateFormat(context),
            )

            // The end time is the start plus appointmentMinutes, widened to Long for plusMinutes.
            // For example, a 14:30 start with 45 minutes passes 14:30 and 15:15 as the two format
            // arguments.
            findViewById<TextView>(R.id.appointmentTimeText).text = getStringFormatted(
                R.string.label_dashboard_v3_appointment_time_text,
                card.appointmentStartTime.tzDateTimeToZoned().casualTimeFormat(context),
                card.appointmentStartTime.tzDateTimeToZoned().plusMinutes(card.appointmentMinutes.toLong())
                    .casualTimeFormat(context)
            )

            // The prescribing logo appears only when mayPrescribe is true; otherwise it is gone
            // and takes no layout space.
            findViewById<ImageView>(R.id.rxLogo).setVisibleOrGone(card.mayPrescribe)

            findViewById<Button>(R.id.viewAppointmentButton).text = card.buttonLabel
            findViewById<Button>(R.id.viewAppointmentButton).setOnClickListener {
                // The tap event is recorded before the action is dispatched, so it is logged even
                // when the action leaves the screen.
                EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                    applyDashboardV3Attributes(card.trackingAttributes)
                    itemContext.trackAnalytics(this)
                }
                itemContext.dispatchAction(card.action)
            }
        }
    }
}
