/*
 * Lists the member's past appointments and shares their notes. onCreateView starts the load, fills
 * one row per appointment and keeps the loaded list in a field, which exportNotes later hands to
 * the PDF creator. The export button stays disabled until the load has finished, so an export only
 * runs after that field has been filled.
 */
package com.brasazo.core.appointments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.data.model.AppointmentQueryState
import com.brasazo.core.data.model.startTime
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.utility.time.formatAsMediumDateTime
import javax.inject.Inject
import com.brasazo.android.member.R.id as ViewIds

/**
 * The member's past appointments with their practitioners' notes; export hands the notes, as the
 * PDF that [AppointmentsNotesPdfCreator] makes, on to another app.
 */
class AppointmentsNotesFragment : BaseFragment() {
    @Inject
    lateinit var appointmentRepo: AppointmentRepo

    private val pdfCreator = AppointmentsNotesPdfCreator(this)

    /**
     * Empty until the load in onCreateView completes, and exportNotes reads whatever this holds.
     */
    private var appointments: List<Appointment> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here, before onCreateView first reads appointmentRepo.
        uiInjector()?.inject(this)
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(
            bottomTabFunction = BottomTabFunction.ME,
            title = context?.getString(R.string.label_previous_appointment_notes) ?: "",
            showTitle = true,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_appointments_notes, container, false)
        val exportButton = view.findViewById<Button>(ViewIds.exportNotesButton)
        // Disabled until the load below finishes, so export cannot be tapped before appointments
        // is set.
        exportButton.isEnabled = false
        exportButton.setOnClickListener { exportNotes() }
        launchWithDefaultErrorOverlay {
            appointments = appointmentRepo.queryAppointments(AppointmentQuerySpec(AppointmentQueryState.PAST))
            val list = view.findViewById<ViewGroup>(ViewIds.notesList)
            appointments.forEach { appointment ->
                val row = inflater.inflate(R.layout.item_appointment_notes, list, false)
                // The row title is the practitioner's name, a comma, then the start time formatted
                // as a medium date and time.
                row.findViewById<TextView>(ViewIds.appointmentTitle).text =
                    "${appointment.practitioner.name}, ${appointment.startTime().formatAsMediumDateTime(view.context)}"
                // A null or blank note shows the no-note message instead of an empty row.
                row.findViewById<TextView>(ViewIds.appointmentNotes).text =
                    appointment.postSessionNote?.takeUnless { it.isBlank() } ?: getString(R.string.message_no_note_available)
                list.addView(row)
            }
            // With no past appointments the button stays disabled, because there is nothing to
            // export.
            exportButton.isEnabled = appointments.isNotEmpty()
        }
        return view
    }

    /** Makes the notes PDF and offers it to the apps that take one, as a shared attachment is. */
    private fun exportNotes() {
        launchWithDefaultErrorOverlay {
            // A null PDF ends the export silently, with no share sheet.
            val pdf = pdfCreator.createNotesPdf(appointments) ?: return@launchWithDefaultErrorOverlay
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "application/pdf"
            intent.putExtra(Intent.EXTRA_STREAM, pdf)
            // The flag gives the app that receives the intent read access to the shared stream.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The chooser asks the member which app to share with.
            startActivity(Intent.createChooser(intent, getString(R.string.share_via)))
        }
    }
}
