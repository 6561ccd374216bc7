package com.brasazo.core.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import unnamed.Logger

// Moved out of NavigationExtensions.kt, which waits on the UI base layer, so that callers outside it build.

/**
 * extensions for starting an activity from a context
 */
fun Context.startActivitySafely(
        intent: Intent
) : Boolean = try {
    // No flags are added here, so from a non-activity context the caller's intent must already
    // carry FLAG_ACTIVITY_NEW_TASK.
    Logger.i("startActivity for intent %s", intent)
    startActivity(intent)
    true
} catch (e: ActivityNotFoundException) {
    false
}
