package com.brasazo.booking.notes

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import aw.AppointmentRepository
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.core.navigation.AppointmentNavTarget
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.BaseDecoratedActivity
import gt.AppointmentState
import gx.ProgressViews
import hv.AppointmentUpdate
import hv.ProviderInfo
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.menu as Menus
import com.brasazo.android.member.R.string as Strings
import java.time.ZonedDateTime
import javax.inject.Inject
import nz.ActivityEditPreSessionNoteBinding
import r20.DecorSpec
import r20.LifecycleLaunchers
import r20.NavigationIcon
import timber.log.Timber
import zx.Navigator

class EditPreSessionNoteActivity : BaseDecoratedActivity() {

    private var appointmentId: AppointmentId? = null

    @Inject
    lateinit var appointmentRepo: AppointmentRepository

    private var _binding: ActivityEditPreSessionNoteBinding? = null
    /**
     * Throws if read before onCreate inflates the binding or after onDestroy clears it.
     */
    private val binding: ActivityEditPreSessionNoteBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set before setContentInView reads binding.root.
        _binding = ActivityEditPreSessionNoteBinding.inflate(layoutInflater)

        getAppComponent().inject(this)
        setContentInView(binding.root)

        // Without an appointment ID the activity finishes and appointmentId stays null, so a later
        // save does nothing.
        appointmentId = AppointmentDestination.getAppointmentId(intent)?.also {
            loadAppointment(it)
        } ?: run {
            Timber.Forest.b("Appointment ID missing from intent")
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
     * Up opens the appointments destination rather than simply going back, unlike a save.
     */
    override fun onUpClicked(): Boolean {
        Navigator.navigate(
            this,
            NavVector.Appointments
        )
        return true
    }

    override fun createDecorSpec(): DecorSpec {
        return DecorSpec(
            showLogo = false,
            showElevation = false,
            title = getString(Strings.pre_session_note),
            upIcon = NavigationIcon.UP_AFFORDANCE
        )
    }

    private fun loadAppointment(id: AppointmentId) {
        LifecycleLaunchers.launchLifecycle(this, this) {
            val appointment = appointmentRepo.getAppointment(id, true)

            // Only scheduled appointments can be edited. A missing appointment, or one in any
            // other state, shows an error and leaves the note field unfilled.
            if (appointment == null || appointment.state != AppointmentState.SCHEDULED) {
                LifecycleLaunchers.showErrorMessage(this, getString(Strings.appointment_no_longer_available))
                return@launchLifecycle
            }
            bindAppointment(appointment)
        }
    }

    private fun bindAppointment(appointment: ProviderInfo) {
        binding.headerText.text = getString(Strings.note_for_provider, appointment.provider.name)
        // A null note becomes empty text. The cursor is placed at the end so typing continues the
        // existing note.
        binding.messageEditText.setText(appointment.preSessionNote.orEmpty())
        ProgressViews.moveCursorToEnd(binding.messageEditText)
    }

    private fun saveNote() {
        // Skipped when no appointment ID was found in onCreate.
        val id = appointmentId ?: return
        saveAppointment(
            AppointmentUpdate(
                id = id,
                notes = binding.messageEditText.text.toString(),
                createdAt = ZonedDateTime.now()
            )
        )
    }

    private fun saveAppointment(appointment: AppointmentUpdate) {
        LifecycleLaunchers.launchLifecycle(this, this) {
            val updatedRecord = appointmentRepo.updateAppointment(appointment)
            Timber.Forest.r("updated apt: %s", updatedRecord)
            // Goes back only after the update call has finished, so leaving the screen cannot come
            // before the save.
            onBackPressed()
        }
    }

    companion object {
        /**
         * Builds a destination for this activity; onCreate reads the ID back from the intent.
         */
        fun navTarget(appointmentId: AppointmentId): NavTarget {
            return AppointmentNavTarget(appointmentId, EditPreSessionNoteActivity::class.java)
        }
    }
}
