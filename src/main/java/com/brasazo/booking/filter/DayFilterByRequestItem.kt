/*
 * Adapter row for a practitioner with no time slots to show: it binds the shared profile header, a
 * request-availability button and an optional recommended badge. Tapping the header opens the
 * practitioner's profile, while the button navigates to an availability request for the same
 * practitioner id. Item identity and content are both keyed on practitionerId alone.
 */
package com.brasazo.booking.filter

import android.app.Activity
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.booking.profile.PractitionerProfileHeaderView
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.setVisibleOrGone
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder
import unnamed.CoroutineBoundItem
import unnamed.PractitionerAvailability
import com.brasazo.android.member.R.id as ViewIds

// Practitioner row without time slots; offers a request for availability instead.
class DayFilterByRequestItem(
    private val practitionerAvailability: PractitionerAvailability,
    private val highlightRecommended: Boolean,
) : CoroutineBoundItem<BaseViewHolder>() {

    override fun isSameAs(other: BaseAdapterItem<*>): Boolean =
        (other as? DayFilterByRequestItem)?.practitionerAvailability?.practitionerId == practitionerAvailability.practitionerId

    /**
     * Uses the same check as isSameAs, so a changed highlightRecommended flag or any other
     * practitioner field under the same id does not count as new content.
     */
    override fun hasSameContentAs(other: BaseAdapterItem<*>): Boolean =
        (other as? DayFilterByRequestItem)?.practitionerAvailability?.practitionerId == practitionerAvailability.practitionerId

    override fun getLayout(): Int =
        R.layout.item_practitioner_request_only

    override fun bind(viewHolder: BaseViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<PractitionerProfileHeaderView>(ViewIds.practitionerProfileHeader).apply {
                setPractitioner(practitionerAvailability.practitioner)
                // Navigation happens only when the view's context is itself an Activity; otherwise
                // the tap does nothing.
                setClickHandler {
                    (context as? Activity)?.navigateTo(
                        NavVector.ViewPractitionerProfile(
                            id = practitionerAvailability.practitioner.practitionerId,
                            actionId = R.id.action_dayTimeFilterFragment_to_practitionerProfileFragment,
                        )
                    )
                }

                // The image is looked up inside the header. Its delegate adds a labelled click
                // action so accessibility services announce that it opens the profile. The
                // delegate is replaced on every bind.
                findViewById<CircleImageView>(ViewIds.practitionerImage).accessibilityDelegate = object : View.AccessibilityDelegate() {
                    override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        if (info != null) info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, getStringById(R.string.description_practitioner_profile_action)))
                    }
                }
            }

            findViewById<TextView>(ViewIds.requestAvailabilityView).setOnClickListener {
                // The hosting activity is resolved from the item view, and a null result makes the
                // tap a no-op.
                viewHolder.itemView.findActivity()?.navigateTo(
                    NavVector.PractitionerAvailabilityRequest(practitionerAvailability.practitionerId)
                )
            }

            // The badge is optional in the layout. It shows only when highlighting is on and the
            // practitioner is recommended for the member; for example, true and false gives gone.
            findViewById<View?>(R.id.recommendedBadge)?.apply {
                setVisibleOrGone(highlightRecommended && practitionerAvailability.practitioner.recommendedForMember)
            }
        }
    }
}
