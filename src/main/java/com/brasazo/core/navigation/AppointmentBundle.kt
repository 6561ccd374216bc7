/*
 * Turns link parameters into appointment screen arguments, passing even a null map to
 * createArguments, and keeps params when it returns null.
 */
package com.brasazo.core.navigation

import android.os.Bundle
import com.brasazo.core.appointments.SingleAppointmentFragment

internal object AppointmentBundle : (Map<String, String>?, Bundle?) -> Bundle? {
  override fun invoke(
    arguments: Map<String, String>?,
    params: Bundle?
  ) = SingleAppointmentFragment.createArguments(arguments) ?: params
}
