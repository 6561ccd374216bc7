package com.brasazo.core.navigation

import android.content.Context
import android.content.Intent
import com.brasazo.joint.model.ids.AppointmentId

/**
 * Should help launch into a specific appointmentId easily.
 */

internal class AppointmentNavTarget<T>(
        private val appointmentId: AppointmentId,
        private val targetClass: Class<T>
) : NavTarget {
    /**
     * The input map is ignored, and only the appointment id travels, as a parcelable extra.
     */
    override fun intent(context: Context, inputBundle: Map<String, String>?): Intent {

        // Return a new intent object associated with the target class and wrap
        // in an extra that we can extract easily
        return Intent(context, targetClass).apply {
            putExtra(EXTRA_APPOINTMENT_ID, appointmentId)
        }
    }

    companion object {
        internal const val EXTRA_APPOINTMENT_ID = "EXTRA_APPOINTMENT_ID"
        fun extractAppointmentId(intent: Intent) : AppointmentId? = with( intent ) {
            // Null when the intent lacks the extra, for example one not built by intent(). Reads
            // the same key that intent() writes.
            getParcelableExtra<AppointmentId>(EXTRA_APPOINTMENT_ID)
        }
    }
}
