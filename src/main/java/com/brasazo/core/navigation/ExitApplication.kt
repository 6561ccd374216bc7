package com.brasazo.core.navigation

import android.content.Context
import android.content.Intent

/**
 * Starts the [ExitAndRemoveApplicationActivity] which exits the app and removes the task.
 */
fun Context.exitApplication() {
    // NEW_TASK lets this start from any Context, not just an Activity. CLEAR_TASK drops whatever
    // that task already holds.
    startActivity(Intent(this, ExitAndRemoveApplicationActivity::class.java).apply {
        flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
    })
}
