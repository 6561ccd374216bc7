/*
 * Single shared trace identity tagged with the legacy appointments component and the appointments
 * domain.
 */
package com.brasazo.android.telemetry.trace

import com.brasazo.android.telemetry.Trace

object LegacyAppointmentTrace : Trace {
    override val component: String = "legacy_appointments"
    override val domain: String = "appointments"
}
