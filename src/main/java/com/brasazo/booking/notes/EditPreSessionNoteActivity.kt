/*
 * Lets the user edit the free-text note on a scheduled appointment before the session. onCreate
 * inflates the binding, injects the repository, reads the appointment id from the launching intent
 * and starts loading that appointment; if the id is absent it logs and finishes. Loading shows a
 * cancel overlay when the appointment is missing or not SCHEDULED, and otherwise fills the header
 * and text field. The save menu action wraps the current text and time in an AppointmentUpdate,
 * sends it through the repository and then goes back.
 */
package com.brasazo.booking.notes

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.core.navigation.AppointmentNavTarget
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.navigation.NavVector
import android.view.ViewGroup
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.joint.model.appointment.AppointmentState
import com.brasazo.core.data.model.AppointmentUpdate
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.menu as Menus
import com.brasazo.android.member.R.string as Strings
import org.threeten.bp.ZonedDateTime
import javax.inject.Inject
import com.brasazo.android.member.databinding.ActivityEditPreSessionNoteBinding
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.decor.showCancelMessageOverlay
import unnamed.Logger2

class EditPreSessionNoteActivity : BaseDecoratedActivity() {

    /**
     * Stays null when the intent has no id; saveNote returns without doing anything in that case.
     */
    private var appointmentId: AppointmentId? = null

    @Inject
    lateinit var appointmentRepo: AppointmentRepo

    /**
     * Set in onCreate and cleared in onDestroy; the binding getter throws if read outside that
     * window.
     */
    private var _binding: ActivityEditPreSessionNoteBinding? = null
    private val binding: ActivityEditPreSessionNoteBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set before the contents frame takes binding.root.
        _binding = ActivityEditPreSessionNoteBinding.inflate(layoutInflater)

        // Must come before loadAppointment, which reads the lateinit appointmentRepo and would
        // throw if it were not yet injected.
        activityComponent.inject(this)
        findViewById<ViewGroup>(Ids.contentsFrame).addView(binding.root)

        // With an id, loadAppointment starts and the id is stored; without one, run logs, finishes
        // and yields null, so appointmentId stays null.
        appointmentId = AppointmentNavTarget.extractAppointmentId(intent)?.also {
            loadAppointment(it)
        } ?: run {
            Logger2.e("Appointment ID missing from intent")
            finish()
            null
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(Menus.edit_pre_session_note, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returns true so the save item is consumed here and not passed to the superclass.
            Ids.actionSaveNote -> {
                saveNote()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /**
     * The up arrow opens the appointments list through navigate rather than simply finishing this
     * screen.
     */
    override fun onToolBarNavigationClicked(toolBarNavState: ToolBarNavState) {
        navigate(
            NavVector.MyAppointments()
        )
    }

    override fun getDecorationSpec(): ActivityDecorationSpec {
        return ActivityDecorationSpec(
            showLogo = false,
            showToolbarShadow = false,
            title = getString(Strings.pre_session_note),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    private fun loadAppointment(id: AppointmentId) {
        launchWithDefaultErrorOverlay {
            val appointment = appointmentRepo.getAppointment(id, true)

            // Any state other than SCHEDULED counts as unavailable, the same as a null result.
            if (appointment == null || appointment.state != AppointmentState.SCHEDULED) {
                showCancelMessageOverlay(getString(Strings.appointment_no_longer_available))
                // Leaves the form unfilled, so the fields keep their layout defaults.
                return@launchWithDefaultErrorOverlay
            }
            bindAppointment(appointment)
        }
    }

    private fun bindAppointment(appointment: Appointment) {
        binding.headerText.text = getString(Strings.note_for_provider, appointment.practitioner.name)
        // orEmpty turns a null note into empty text; the next line puts the cursor at the end,
        // e.g. a 12-character note gives selection index 12.
        binding.messageEditText.setText(appointment.preSessionNote.orEmpty())
        binding.messageEditText.setSelection(binding.messageEditText.length())
    }

    private fun saveNote() {
        // The save is skipped if the id was never read from the intent.
        val id = appointmentId ?: return
        saveAppointment(
            AppointmentUpdate(
                id = id,
                preSessionNote = binding.messageEditText.text.toString(),
                preSessionNoteTime = ZonedDateTime.now()
            )
        )
    }

    private fun saveAppointment(appointment: AppointmentUpdate) {
        launchWithDefaultErrorOverlay {
            // The result is only logged; onBackPressed runs only if this call returns without
            // throwing.
            val updatedRecord = appointmentRepo.getAppointmentForSpec(appointment)
            Logger2.debug("updated apt: $updatedRecord")
            onBackPressed()
        }
    }

    companion object {
        fun navTarget(appointmentId: AppointmentId): NavTarget {
            // Carries the id that onCreate later reads back with
            // AppointmentNavTarget.extractAppointmentId.
            return AppointmentNavTarget(appointmentId, EditPreSessionNoteActivity::class.java)
        }
    }
}
