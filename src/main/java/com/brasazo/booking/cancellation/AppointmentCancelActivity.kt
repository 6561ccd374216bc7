/*
 * Shows a cancel screen for the appointment whose ID arrives in the launching intent, and lets the
 * user cancel it unless it is already cancelled. onCreate injects dependencies, inflates the
 * layout and reads the ID; loadAppointment fetches the appointment and either wires up the cancel
 * footer through renderAppointment or shows a closing overlay. A click on the footer sends an
 * update stamped with the current time through cancelAppointment, refreshes the React
 * "appointments" view, opens the appointment when the response is cancelled, and always finishes.
 * navTarget builds the target that carries an ID to this screen.
 */
package com.brasazo.booking.cancellation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.core.navigation.AppointmentNavTarget
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.joint.model.appointment.AppointmentState
import com.brasazo.core.data.model.AppointmentUpdate
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import org.threeten.bp.ZonedDateTime
import javax.inject.Inject
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.android.parenting.react.ReactViewManager
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.decor.showCancelMessageOverlay
import unnamed.Logger2

class AppointmentCancelActivity : BaseDecoratedActivity() {

  @Inject lateinit var appointmentRepo: AppointmentRepo
  @Inject lateinit var reactBridge: ReactViewManager

  override fun getDecorationSpec() = ActivityDecorationSpec(
      showBottomNav = false,
      showToolbarShadow = false,
      title = getString(Strings.cancel_appointment_title),
      toolBarNavState = ToolBarNavState.UP_AFFORDANCE
    )

  override fun onToolBarNavigationClicked(toolBarNavState: ToolBarNavState) {
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs before super.onCreate so both lateinit fields are set before creation
    // continues; reading either one earlier would throw UninitializedPropertyAccessException.
    activityComponent.inject(this)
    super.onCreate(savedInstanceState)

    LayoutInflater.from(this).inflate(Layouts.activity_appointment_cancel, findViewById<ViewGroup>(Ids.contentsFrame))

    // Without an ID there is nothing to load, so the screen logs the gap and closes at once.
    AppointmentNavTarget.extractAppointmentId(intent)?.let {
      loadAppointment(it)
    } ?: run {
      Logger2.e("Appointment ID missing from intent")
      finish()
    }
  }

  private fun loadAppointment(appointmentId: AppointmentId) {
    launchWithDefaultErrorOverlay {
      // A null result also passes takeIf, because null?.state is null, which is not CANCELLED; so
      // a missing appointment shows the same "already cancelled" overlay as a cancelled one.
      val appointment = appointmentRepo.getAppointment(appointmentId)
        .takeIf { it?.state != AppointmentState.CANCELLED }

      appointment?.let {
        renderAppointment(it)
      } ?: run {
        showCancelMessageOverlay(getString(Strings.appointment_already_cancelled)) { finish() }
      }
    }
  }

  private fun renderAppointment(appointment: Appointment) {
    // With a non-null root, inflate attaches the footer and returns that root, so the lookups in
    // apply search inside cancelFooterFrame.
    LayoutInflater.from(this).inflate(Layouts.cancel_appointment_footer, findViewById<ViewGroup>(Ids.cancelFooterFrame))?.apply {
      findViewById<View>(Ids.action_button)?.setOnClickListener {
        onCancelClicked(appointment, it)
      }

      findViewById<TextView>(Ids.action_text)?.text = getString(Strings.cancel_appointment)
    }
  }

  private fun onCancelClicked(appointment: Appointment, it: View) {
    cancelAppointment(appointment.appointmentId)
  }

  private fun cancelAppointment(appointmentId: AppointmentId) {
    launchWithDefaultErrorOverlay {
      // The update carries only the ID and the current time in cancelledAt; the returned
      // appointment's state decides what happens next.
      val newApptInfo = appointmentRepo.getAppointmentForSpec(
        AppointmentUpdate(
          id = appointmentId,
          cancelledAt = ZonedDateTime.now()
        )
      )
      // The refresh runs whatever the response is, so the React appointment list reloads after
      // every request that returns.
      reactBridge.refresh(listOf("appointments"))

      // Only a response that is cancelled opens the appointment again; a null response, or one
      // still open, just closes.
      if (newApptInfo?.state == AppointmentState.CANCELLED) {
        navigate(NavVector.Appointment(appointmentId = appointmentId))
      }

      // finish runs on both branches, so after a request that returns this screen closes whether
      // or not the appointment was opened.
      finish()
    }
  }

  companion object {
    /**
     * The target pairs the ID with this class; onCreate reads the ID back through
     * AppointmentNavTarget.extractAppointmentId.
     */
    fun navTarget(appointmentId: AppointmentId): NavTarget =
        AppointmentNavTarget(appointmentId, AppointmentCancelActivity::class.java)
  }
}
