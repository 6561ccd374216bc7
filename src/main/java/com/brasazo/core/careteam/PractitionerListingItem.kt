/*
 * Builds one practitioner row for a list adapter: bind fills the profile header from the
 * practitioner and wires the book and message buttons to navigation. Both buttons navigate through
 * the activity found from the row's view, so a row whose view has no activity does nothing on tap.
 * The two constructor flags and the practitioner's messaging flag decide which buttons and whether
 * the advice text are shown.
 */
package com.brasazo.core.careteam

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.brasazo.android.member.R
import com.brasazo.booking.profile.PractitionerProfileHeaderView
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.utility.extensions.setVisibleOrInvisible

import unnamed.AdapterItem
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

internal class PractitionerListingItem(
    val practitioner: Practitioner,
    private val showCareAdvocateAdvice: Boolean,
    private val showBookButton: Boolean
) : AdapterItem<ItemViewHolder>() {
    override fun getLayoutId(): Int =
        R.layout.item_practitioner_listing

    /**
     * Though it is wired to the book button, this opens the practitioner's profile, using the
     * list-to-profile navigation action.
     */
    private fun navigateToProfile(view: View) {
        view.findActivity()
            ?.navigateTo(
                NavVector.ViewPractitionerProfile(
                    practitioner.practitionerId,
                    actionId = R.id.action_practitionerListFragment_to_practitionerProfileFragment
                )
            )
    }

    private fun navigateToMessage(view: View) {
        view.findActivity()
            ?.navigateTo(NavVector.Conversation(practitioner.practitionerId))
    }

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<PractitionerProfileHeaderView>(ViewIds.profileHeaderView)
                .setPractitioner(practitioner)
            // Listeners are set on every bind, replacing any left by a previous practitioner when
            // the row view is reused.
            findViewById<Button>(ViewIds.bookButton).apply {
                setOnClickListener {
                    navigateToProfile(viewHolder.itemView)
                }
            }
            findViewById<Button>(ViewIds.messageButton).apply {
                setOnClickListener {
                    navigateToMessage(viewHolder.itemView)
                }
            }

            val isMessagingEnabled = practitioner.messagingEnabled
            // Disabled as well as hidden, so the click listener set above cannot fire when
            // messaging is off.
            findViewById<Button>(ViewIds.messageButton).apply {
                setVisibleOrInvisible(isMessagingEnabled)
                isEnabled = isMessagingEnabled
            }

            val careAdvocateAdviceView = findViewById<TextView>(ViewIds.careAdvocateAdviceView)
            careAdvocateAdviceView.setVisibleOrGone(showCareAdvocateAdvice)

            findViewById<Button>(ViewIds.bookButton).setVisibleOrInvisible(showBookButton)
        }
    }
}
