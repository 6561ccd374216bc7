/*
 * On view creation, loads the practitioner from the repo injected in onCreate. If one comes back,
 * shows the message button with that practitioner's name; tapping it opens a conversation with
 * them. A null result leaves the button as the layout inflates it.
 */
package com.brasazo.booking.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment

/**
 * The last page of the day/time filter: no later days are searched. Offers a message to the
 * member's care advocate, when the member has one.
 */
class DayFilterNoFurtherFragment : BaseFragment() {
    lateinit var practitionerRepo: PractitionerRepo

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the lateinit practitionerRepo is assigned
        // before onViewCreated reads it. Reading it unset would throw.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_day_filter_no_further, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launchWithDefaultErrorOverlay(this) {
            // A null practitioner returns from the launched block only, leaving the button
            // untouched.
            val careAdvocate = practitionerRepo.getPractitioner() ?: return@launchWithDefaultErrorOverlay
            view.findViewById<Button>(R.id.messageButton).apply {
                text = getString(R.string.button_label_message_care_advocate, careAdvocate.getDisplayName())
                visibility = View.VISIBLE
                // The listener keeps the practitioner id read when the page loaded.
                setOnClickListener { navigateTo(NavVector.Conversation(careAdvocate.practitionerId)) }
            }
        }
    }
}
