/*
 * Binds an expandable dashboard card for a past appointment, showing its date, time, practitioner
 * and the practitioner's notes. The start time is converted once at construction, and the
 * formatted time is fetched through getOrCreate with a Context, both on the card and in the share
 * text. Each bind shows the notes area, hides the launch, reschedule, intake, add-note, rebook,
 * pharmacy and pending controls, and loads the practitioner photo or a fallback drawable. It then
 * shows either the notes, which may be expandable, have links made clickable and come with a share
 * button, or a no-note message. The expand behaviour comes from ExpandableDashboardItem through
 * dropDownButtonView, bodyTextView, estimateLineCount and setExpandable.
 */
package com.brasazo.core.dashboard.item

import android.content.Context
import android.content.Intent
import android.text.util.Linkify
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.dashboard.model.DashboardModelObjectDatum
import com.brasazo.core.data.model.startTime
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.utility.delegates.ThreadSafeCreatorValue
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.nullIfEmpty
import com.brasazo.utility.time.formatCasualDate
import com.brasazo.utility.time.toDefaultLocalDateTime
import de.hdodenhof.circleimageview.CircleImageView
import com.brasazo.core.dashboard.item.CardViewHolder
import com.brasazo.android.member.R.id as ViewIds
import unnamed.formatAppointmentTime

/**
 * Creates a Previous Appointment Item for the dashboard. Is created off
 * of the [appointmentDatum].
 */
public class DashboardPreviousAppointmentItem(
    appointmentDatum: DashboardModelObjectDatum<Appointment>,
    assetRepo: AssetRepo
) : ExpandableDashboardItem(appointmentDatum, assetRepo) {
    private val appointment: Appointment = appointmentDatum.modelObject

    /**
     * The start time is converted once here, so every later bind and share reuses the same
     * LocalDateTime.
     */
    private val startTime = appointment.startTime().toDefaultLocalDateTime()
    /**
     * This is LocalDate's toString form (yyyy-MM-dd), unlike the casual date shown on the card,
     * and is used only in the shared text.
     */
    private val startDate = "${startTime.toLocalDate()}"
    /**
     * Formatting needs a Context, so the text is produced through getOrCreate at bind or share
     * time rather than in the constructor.
     */
    private val appointmentTime = ThreadSafeCreatorValue {
        appointment.formatAppointmentTime(this)
    }

    override val layoutId: Int
        get() = R.layout.card_dashboard_appointment_expandable

    /**
     * The item's identity is the appointment's id value.
     */
    override val itemId: Long
        get() = appointment.appointmentId.value

    /* Layout setup */

    override val View.dropDownButtonView: TextView
        get() = findViewById(ViewIds.dropDownArrow)

    override val View.bodyTextView: TextView
        get() = findViewById(ViewIds.bodyText)

    override fun bindViewHolder(viewHolder: CardViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<TextView>(ViewIds.appDate).text =
                startTime.toLocalDate().formatCasualDate(context)
            findViewById<TextView>(ViewIds.appTime).text = appointmentTime.getOrCreate(context)
            findViewById<TextView>(ViewIds.appPractitioner).text = appointment.practitioner.name
            findViewById<TextView>(ViewIds.appJobTitle).text = appointment.practitioner.title
            findViewById<TextView>(ViewIds.noteLabel).text =
                context.getString(R.string.practitioners_notes_label, appointment.practitioner.fullName)

            // Visibility is set explicitly on every bind, both shown and hidden, because the
            // layout's views are reused and may carry state from an earlier bind.
            findViewById<Group>(ViewIds.noteGroup).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.notesLayout).visibility = View.VISIBLE

            // Hide widgets that are never shown for a previous appointment
            findViewById<View>(ViewIds.bodyTextSeparator).visibility = View.GONE
            findViewById<TextView>(ViewIds.appointmentState).visibility = View.GONE
            findViewById<TextView>(ViewIds.dropDownArrow).visibility = View.GONE

            // Hide launch button
            findViewById<LinearLayout>(ViewIds.launchButtonLayout).visibility = View.GONE

            // Hide reschedule view
            findViewById<LinearLayout>(ViewIds.rescheduleLayout).visibility = View.GONE

            // Hide edit intake answers layout
            findViewById<LinearLayout>(ViewIds.fillInMyInfoLayout).visibility = View.GONE

            // Hide add note linear layout
            findViewById<LinearLayout>(ViewIds.addNoteLayout).visibility = View.GONE

            // Hide rebook appointment button
            findViewById<LinearLayout>(ViewIds.rebookButtonLayout).visibility = View.GONE

            // Hide set pharmacy button
            findViewById<LinearLayout>(ViewIds.setPharmacyLayout).visibility = View.GONE
            findViewById<Group>(ViewIds.pendingGroup).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.rebookButtonLayout).visibility = View.GONE

            // When the practitioner photo is empty, the named fallback drawable is loaded instead.
            assetRepository.loadDrawable(
                findViewById<CircleImageView>(ViewIds.cardIcon),
                appointment.practitioner.photo.nullIfEmpty() ?: "maven_logo_boxed_large",
            )

            // Blank notes count as absent and take the no-note branch.
            val notes = appointment.notes.nullIfBlank()
            if (notes != null) {
                val expandable = with(findViewById<TextView>(ViewIds.bodyText)) {
                    // The card becomes expandable only when the estimated line count exceeds the
                    // resource limit; with a limit of 4, an estimate of 6 expands and an estimate
                    // of 4 does not.
                    estimateLineCount(this, notes) >
                        viewHolder.itemView.context.resources.getInteger(R.integer.update_max_non_expandable_lines)
                }
                // The expandable state is decided from the notes themselves, before they are set
                // as the body text.
                setExpandable(this, expandable)

                findViewById<TextView>(ViewIds.bodyText).run {
                    text = notes
                    // Web URLs, email addresses and phone numbers in the notes become clickable
                    // links.
                    Linkify.addLinks(this, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
                }

                // The view notes button shares a text summary of the appointment
                findViewById<LinearLayout>(ViewIds.viewNotesButtonLayout).visibility = View.VISIBLE
                findViewById<Button>(ViewIds.viewNotesButton)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // The notes are shared as a plain-text ACTION_SEND intent and offered
                            // through a chooser titled with the share_via string.
                            val shareIntent = Intent().apply {
                                action = Intent.ACTION_SEND
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, buildShareText(context))
                            }
                            ContextCompat.startActivity(
                                context,
                                Intent.createChooser(shareIntent, this@with.getStringById(R.string.share_via)),
                                null,
                            )
                        }
                    })
            } else {
                // With no notes, the body shows a fixed message and the share button is hidden.
                findViewById<TextView>(ViewIds.bodyText)
                    .text = this.getStringById(R.string.message_no_note_available)
                findViewById<LinearLayout>(ViewIds.viewNotesButtonLayout).visibility = View.GONE
            }
        }
    }

    /**
     * Builds the shared text as the name, title, a blank line, startDate, the formatted time, a
     * blank line and the notes; appendLine ends every line with a newline, and null notes give an
     * empty last line.
     */
    private fun buildShareText(context: Context): String {
        return buildString {
            appendLine(appointment.practitioner.name)
            appendLine(appointment.practitioner.title)
            appendLine()
            appendLine(startDate)
            appendLine(appointmentTime.getOrCreate(context))
            appendLine()
            appendLine(appointment.notes.orEmpty())
        }
    }
}
