/*
 * Wraps an Intent in an activity PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras of a
 * matching existing one, and FLAG_IMMUTABLE stops senders from altering it.
 */
package com.brasazo.utility.extensions

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

fun Intent.createActivityPendingIntent(
    context: Context,
    requestCode: Int = 0
): PendingIntent =
    PendingIntent.getActivity(
        context,
        requestCode,
        this,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
