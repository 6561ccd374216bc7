package com.brasazo.booking.cancellation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.core.navigation.AppointmentNavTarget
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.BaseDecoratedActivity
import appointmentreasons.AppointmentReason
import appointmentstatus.AppointmentStatus
import appointmentmodels.AppointmentUpdate
import appointmentmodels.ProviderInfo
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import resources.Themes
import java.time.ZonedDateTime
import javax.inject.Inject
import appointmentdata.AppointmentRepository
import appointmentstore.AppointmentsRepository
import reminders.ReminderRepository
import decor.DecorSpec
import decor.ToolbarAffordance
import decor.launchInScope
import decor.showMessage
import timber.log.Timber
import navigator.backTo

class AppointmentCancelActivity : BaseDecoratedActivity() {

  @Inject lateinit var appointmentRepo: AppointmentRepository
  @Inject lateinit var appointmentsRepository: AppointmentsRepository
  @Inject lateinit var reminderRepository: ReminderRepository

  override val decorSpec: DecorSpec
    get() = DecorSpec(
      showBottomNav = false,
      showElevation = false,
      toolbarTitle = getString(Strings.cancel_appointment_title),
      toolbarAffordance = ToolbarAffordance.NONE
    )

  override fun onUpClicked(): Boolean {
    backTo(NavVector.Close)
    return true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme must be set before super.onCreate so that it applies to the views inflated
    // afterwards.
    setTheme(Themes.FEATURE_BOOK_APPT)
    super.onCreate(savedInstanceState)
    appComponent.inject(this)

    setContentLayout(Layouts.activity_appointment_cancel)

    // Without an appointment id there is nothing to cancel, so the screen closes right away.
    AppointmentNavigation.fromIntent(intent)?.let {
      loadAppointment(it)
    } ?: run {
      Timber.b("Appointment ID missing from intent")
      finish()
    }
  }

  private fun loadAppointment(appointmentId: AppointmentId) {
    launchInScope(this) {
      // A cancelled appointment is turned into null. A missing appointment and an
      // already-cancelled one therefore both show the same message and get no footer.
      val appointment = appointmentRepo.getAppointment(appointmentId)
        .takeIf { it?.status != AppointmentStatus.CANCELLED }

      appointment?.let {
        renderAppointment(it)
      } ?: run {
        showMessage(getString(Strings.appointment_already_cancelled))
      }
    }
  }

  private fun renderAppointment(appointment: ProviderInfo) {
    inflate(Layouts.cancel_appointment_footer)?.apply {
      findViewById<View>(Ids.action_button)?.setOnClickListener {
        onCancelClicked(appointment, it)
      }

      findViewById<TextView>(Ids.action_text)?.text = getString(Strings.cancel_appointment)
    }

    setMaskOnUiThread(true)
  }

  private fun onCancelClicked(appointment: ProviderInfo, it: View) {
    // The config flag picks the local repository over the remote update call.
    if (appConfig.useLocalAppointments())
      cancelLocalAppointment(appointment.id)
    else
      cancelAppointment(appointment.id)
  }

  private fun cancelLocalAppointment(appointmentId: AppointmentId) {
    launchInLifecycle(this) {
      appointmentsRepository.cancel(appointmentId)
      reminderRepository.clearReminders()

      backTo(NavVector.Appointment(appointmentId, AppointmentReason.CANCELLATION))
      finish()
    }
  }

  private fun cancelAppointment(appointmentId: AppointmentId) {
    launchInScope(this) {
      setProgressVisible(true)
      setMaskOnUiThread(false)

      val newApptInfo = appointmentRepo.updateAppointment(
        AppointmentUpdate(
          appointmentId = appointmentId,
          cancelledAt = ZonedDateTime.now()
        )
      )

      setProgressVisible(false)

      // Only a response that carries a cancellation opens the appointment with the cancellation
      // reason. A null response, or one without a cancellation, just closes.
      val navVector = if (newApptInfo?.details?.cancellation != null) {
        NavVector.Appointment(appointmentId, AppointmentReason.CANCELLATION)
      } else {
        NavVector.Close
      }

      backTo(navVector)

      // The activity finishes on both paths, whatever the response was.
      finish()
    }
  }

  companion object {
    fun navTarget(appointmentId: AppointmentId): NavTarget =
        AppointmentNavTarget(appointmentId, AppointmentCancelActivity::class.java)
  }
}
