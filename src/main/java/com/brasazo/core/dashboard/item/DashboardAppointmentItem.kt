/*
 * Binds one appointment to an expandable dashboard card: date, time, state label, practitioner
 * name, title and photo, an optional post-session note, and buttons for joining the video chat,
 * cancelling, editing the pre-session note, health history, the practitioner profile and the
 * pharmacy. bindViewHolder fills the views and then calls the setUp methods. Each of these wires
 * click listeners that find the hosting Activity and navigate with a NavVector. The launch
 * button's enabled state is refreshed by a Runnable kept in a tag on the item view, which re-posts
 * itself every two seconds while the appointment is joinable and not yet ended. Adapter identity
 * uses the appointment id, while equals and hashCode use the whole appointment.
 */
package com.brasazo.core.dashboard.item

import android.app.Activity
import android.content.Context
import android.text.util.Linkify
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.model.DashboardModelObjectDatum
import com.brasazo.core.data.model.endTime
import com.brasazo.core.data.model.scheduledSpan
import com.brasazo.core.data.model.startTime
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.appointment.AppointmentState
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.nullIfEmpty
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.utility.time.casualDateFormat
import com.brasazo.utility.time.toDefaultLocalDateTime
import com.soywiz.klock.DateTimeTz
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.card_dashboard_appointment_expandable.view.*
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import unnamed.Logger
import unnamed.canLaunch
import unnamed.formatTime
import unnamed.isJoinable
import unnamed.isPending
import unnamed.isRebookable
import unnamed.toDateTimeTz

/**
 * A null source means no analytics event is sent when the launch button is tapped; navigation
 * still happens.
 */
class DashboardAppointmentItem(
        appointmentDatum: DashboardModelObjectDatum<Appointment>,
        private val itemContext: DashboardItemContext,
        private val source: String?
) : ExpandableDashboardItem(appointmentDatum, itemContext.assetRepo) {

    /**
     * Taken once at construction; every bind, listener and retry task reads this same appointment.
     */
    val appointment: Appointment = appointmentDatum.modelObject

    /**
     * Passes whether the appointment can be launched right now to [callback].
     * @return true while the launch state should keep being rechecked.
     */
    private fun checkCanLaunch(
            context: Context,
            appointment: Appointment,
            callback: (Boolean) -> Unit
    ): Boolean {
        // The callback gets the launch decision for this moment, and the button's enabled state
        // follows it.
        callback(appointment.canLaunch(context, DateTimeTz.nowLocal()))
        // The return value is computed apart from the callback result, so the button can stay
        // disabled while checks continue. Once the appointment is not joinable or its end time has
        // passed, checks stop and the last enabled state is kept.
        return appointment.isJoinable && DateTimeTz.nowLocal() < appointment.endTime().toDateTimeTz()
    }

    /**
     * Only CANCELLED and OVERDUE produce a label. Every other state returns null, which
     * bindViewHolder treats as "hide the state view".
     */
    private fun getStateLabel(view: View, appointment: Appointment): String? {
        return when (appointment.state) {
            AppointmentState.CANCELLED -> view.getStringById(R.string.label_state_cancelled)
            AppointmentState.OVERDUE -> {
                // An OVERDUE appointment whose scheduled start is still ahead shows the overdue
                // label. At or after that start it shows the missed label instead.
                if (DateTimeTz.nowLocal() < appointment.scheduledSpan().start.toDateTimeTz()) {
                    view.getStringById(R.string.label_state_overdue)
                } else {
                    view.getStringById(R.string.label_state_missed)
                }
            }
            else -> null
        }
    }

    private fun navigateToAppointment(activity: Activity) {
        activity.navigateTo(NavVector.VideoChat(appointment.appointmentId))

        // The event is tracked after navigation is requested, and carries the numeric appointment
        // id.
        source?.let { source ->
            itemContext.trackAnalytics(EventAttributes(source).apply {
                setAppointmentId(appointment.appointmentId.id)
            })
        }
    }

    /**
     * Only ids are compared, so a changed copy of the same appointment counts as the same item.
     * equals below compares the full appointment, so that copy is still not equal.
     */
    override fun isSameItem(other: AdapterItem<*>): Boolean {
        return (other as? DashboardAppointmentItem)?.appointment?.appointmentId == appointment.appointmentId
    }

    override fun getBodyView(rootView: View): TextView = rootView.findViewById<TextView>(R.id.bodyText)

    override fun getToggleView(rootView: View): TextView = rootView.findViewById<TextView>(R.id.dropDownArrow)

    override val id: Long
        get() = appointment.appointmentId.id

    override fun getLayoutId(): Int = R.layout.card_dashboard_appointment_expandable

    override fun equals(other: Any?): Boolean {
        return (other as? DashboardAppointmentItem)?.appointment == appointment
    }

    override fun hashCode() = appointment.hashCode()

    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val itemView = viewHolder.itemView

        Logger.d("Binding item for appt: dashBoardId-${appointment.appointmentId}, start=${appointment.startTime()}")

        // The start time is converted to the default local date-time before only its date part is
        // formatted.
        itemView.findViewById<TextView>(R.id.appDate).text =
            appointment.startTime().toDefaultLocalDateTime().toLocalDate().casualDateFormat(itemView.context)
        itemView.findViewById<TextView>(R.id.appTime).text =
            appointment.formatTime(itemView.context)

        // Both branches set visibility, so a reused view does not keep the previous appointment's
        // label showing.
        val stateLabel = getStateLabel(itemView, appointment)
        if (stateLabel != null) {
            itemView.findViewById<TextView>(R.id.appointmentState).apply {
                text = stateLabel
                visibility = View.VISIBLE
            }
        } else {
            itemView.findViewById<TextView>(R.id.appointmentState).visibility = View.GONE
        }

        itemView.findViewById<TextView>(R.id.appPractitioner).text =
            appointment.practitioner.name
        itemView.findViewById<TextView>(R.id.appJobTitle).text =
            appointment.practitioner.jobTitle

        // An empty image URL falls back to the named bundled drawable.
        assetRepository.loadDrawable(
                itemView.findViewById(R.id.cardIcon),
                nullIfEmpty(appointment.practitioner.imageUrl) ?: "maven_logo_boxed_large")
        itemView.findViewById<CircleImageView>(R.id.cardIcon).contentDescription =
                itemView.getStringById(R.string.description_practitioner_picture)

        itemView.findViewById<CircleImageView>(R.id.cardIcon)
                .setOnClickListener(PractitionerProfileClickListener(itemView, this))

        // Replaces the default accessibility handling so the photo's click action is announced
        // with a descriptive label.
        itemView.findViewById<CircleImageView>(R.id.cardIcon).accessibilityDelegate =
                PractitionerAccessibilityDelegate(itemView)

        // A blank or null note takes the run branch, which hides both the note group and the
        // drop-down arrow.
        appointment.postSessionNote.nullIfBlank()?.let { note ->
            itemView.noteGroup.setVisibleOrGone(true)
            itemView.bodyText.apply {
                val lines = estimateLineCount(this, note)
                // The card becomes expandable only when the estimate exceeds the integer resource.
                // For example, with a limit of 3, a 5-line note is expandable and a 3-line note is
                // not.
                this@DashboardAppointmentItem.setExpandable(itemView, lines > itemView.context.resources.getInteger(R.integer.update_max_non_expandable_lines))
                text = note
            }

            itemView.findViewById<TextView>(R.id.noteLabel).text =
                itemView.context.getString(R.string.practitioners_notes_label, appointment.practitioner.firstName)

            // Runs after the text is set, because Linkify scans the TextView's current text for
            // phone numbers, emails and web URLs.
            Linkify.addLinks(itemView.bodyText, Linkify.PHONE_NUMBERS or Linkify.EMAIL_ADDRESSES or Linkify.WEB_URLS)
        } ?: run {
            itemView.noteGroup.setVisibleOrGone(false)
            itemView.dropDownArrow.setVisibleOrGone(false)
        }

        setUpLaunchButton(itemView)
        setUpRescheduleButton(itemView)
        setUpHealthHistoryButton(itemView)
        setUpNoteButton(itemView)
        setUpPractitionerButton(itemView)
        setUpPharmacyButton(itemView)

        // The pending group shows only for pending appointments. The notes layout and rebook
        // button layout show only when the appointment is rebookable.
        itemView.findViewById<Group>(R.id.pendingGroup).setVisibleOrGone(appointment.isPending)
        itemView.findViewById<ConstraintLayout>(R.id.notesLayout).setVisibleOrGone(appointment.isRebookable)
        itemView.findViewById<LinearLayout>(R.id.rebookButtonLayout).setVisibleOrGone(appointment.isRebookable)
    }

    private fun setUpLaunchButton(itemView: View) {
        itemView.findViewById<Button>(R.id.launchButton).setOnClickListener {
            it.findActivity()?.let { activity ->
                navigateToAppointment(activity)
            }
        }

        (itemView.getTag(R.id.launchButton) as? Runnable)?.let { itemView.removeCallbacks(it) }
        // Before this, any task left in the tag by an earlier bind is removed from the view's
        // queue, so a reused view stops checking the old appointment. The new task is stored in
        // the tag and run at once to set the initial enabled state.
        val retryTask = LaunchButtonRetryTask(itemView)
        itemView.setTag(R.id.launchButton, retryTask)
        retryTask.run()
    }

    private fun setUpRescheduleButton(view: View) {
        view.findViewById<Button>(R.id.appointment_dashcard_left_button).setOnClickListener {
            view.findActivity()?.let { activity ->
                activity.navigateTo(NavVector.CancelAppointment(appointment.appointmentId))
            }
        }
    }

    private fun setUpNoteButton(view: View) {
        // The label reads "edit" when a pre-session note exists and "add" when it is null or
        // empty.
        view.findViewById<Button>(R.id.addNoteButton).text = view.getStringById(
                nullIfEmpty(appointment.preSessionNote)?.let {
                    R.string.button_label_edit_pre_appointment_note
                } ?: R.string.button_label_add_pre_appointment_note)
        view.findViewById<Button>(R.id.addNoteButton).setOnClickListener {
            view.findActivity()?.let { activity ->
                activity.navigateTo(NavVector.EditPreSessionNote(appointment.appointmentId))
            }
        }
    }

    private fun setUpPharmacyButton(view: View) {
        Logger.e("==== Appt: ${appointment.appointmentId} privacy=${appointment.privacy}, usersPharmacy=${appointment.usesPharmacy}, prescription=${appointment.prescriptionInfo}")
        Logger.e("    Practitioner: may prescribe=${appointment.practitioner.mayPrescribe} " +
            "can prescribe=${appointment.practitioner.prescriber} states=${appointment.practitioner.certifiedStates}")

        // The pharmacy row shows only for appointments that use a pharmacy. The button says change
        // when pharmacy info is already present and set otherwise.
        if (appointment.usesPharmacy) {
            view.findViewById<LinearLayout>(R.id.setPharmacyLayout).setVisibleOrGone(true)
            view.findViewById<Button>(R.id.setPharmacyButton).text = view.getStringById(
                appointment.prescriptionInfo?.pharmacyInfo?.let { R.string.button_label_change_pharmacy }
                    ?: R.string.button_label_set_pharmacy)
            view.findViewById<Button>(R.id.setPharmacyButton).setOnClickListener {
                view.findActivity()?.let { activity ->
                    activity.navigateTo(
                        NavVector.SelectPharmacy(
                            appointmentId = appointment.appointmentId,
                            actionId = R.id.action_global_appointments_to_select_pharmacy
                        )
                    )
                }
            }
        } else {
            view.findViewById<LinearLayout>(R.id.setPharmacyLayout).setVisibleOrGone(false)
        }
    }

    private fun setUpHealthHistoryButton(view: View) {
        // The health history listener does not use the appointment, so every card opens the same
        // screen.
        view.findViewById<Button>(R.id.prescription_dashcard_center_button).setOnClickListener(HealthHistoryClickListener(view))
    }

    private fun setUpPractitionerButton(view: View) {
        view.findViewById<Button>(R.id.appointment_dashcard_learn_more_button).setOnClickListener {
            view.findActivity()?.let { activity ->
                activity.navigateTo(NavVector.ViewPractitionerProfile(appointment.practitioner.practitionerId))
            }
        }
    }

    /**
     * Inner so that it reads the outer item's appointment through checkCanLaunch. It holds the
     * item view in order to re-post itself and to reach the launch button.
     */
    inner class LaunchButtonRetryTask(private val itemView: View) : Runnable {
        override fun run() {
            val context = itemView.context
            // The callback sets the launch button's enabled flag, and the boolean result decides
            // whether to schedule another check.
            if (checkCanLaunch(context, appointment) { isEnabled ->
                        itemView.findViewById<Button>(R.id.launchButton).apply {
                            this.isEnabled = isEnabled
                        }

                    }) {
                // Reposting the same Runnable on the item view schedules only the next check; each
                // bind's setUpLaunchButton call replaces the previous task on that view.
                itemView.postDelayed(this, 2_000)
            }
        }
    }

    //region click listeners
    private class PractitionerProfileClickListener(private val view: View, private val item: DashboardAppointmentItem) : View.OnClickListener {
        /**
         * Navigates from the view given at construction, not the clicked view v, though both are
         * inside the same card.
         */
        override fun onClick(v: View) {
            view.findActivity()?.navigateTo(NavVector.ViewPractitionerProfile(item.appointment.practitioner.practitionerId))
        }
    }

    private class HealthHistoryClickListener(private val view: View) : View.OnClickListener {
        override fun onClick(v: View) {
            view.findActivity()?.navigateTo(NavVector.EditMedicalInfo(
                actionId = R.id.action_global_appointments_to_health_history))
        }
    }

    private class PractitionerAccessibilityDelegate(private val itemView: View) : View.AccessibilityDelegate() {
        /**
         * The node info from the superclass is kept, and a labelled click action is added only
         * when info is non-null.
         */
        override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info?.addAction(
                AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_CLICK,
                    itemView.getStringById(R.string.description_practitioner_profile_action)))
        }
    }
    //endregion
}
