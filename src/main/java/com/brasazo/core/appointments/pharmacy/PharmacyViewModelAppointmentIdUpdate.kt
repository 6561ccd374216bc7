/*
 * Suspending extension that hands a new appointment id straight to the view model's
 * onAppointmentIdChanged.
 */
package com.brasazo.core.appointments.pharmacy

import com.brasazo.joint.model.ids.AppointmentId

suspend fun PharmacyViewModel.updateAppointmentId(id: AppointmentId) {
    onAppointmentIdChanged(id)
}
