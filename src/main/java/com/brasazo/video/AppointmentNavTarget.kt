/*
 * Builds the launch Intent for the video session screen, carrying the held appointment id in
 * extras made by VideoSessionActivity.createExtras.
 */
package com.brasazo.video

import android.content.Context
import android.content.Intent
import com.brasazo.core.navigation.NavTarget
import com.brasazo.joint.model.ids.AppointmentId

class AppointmentNavTarget(
    private val appointmentId: AppointmentId
) : NavTarget
{
    override fun intent(context: Context, deeplinkParams: Map<String, String>?): Intent =
        Intent(context, VideoSessionActivity::class.java).apply {
            putExtras(VideoSessionActivity.createExtras(appointmentId))
        }
}
