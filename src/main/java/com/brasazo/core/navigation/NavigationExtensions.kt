package com.brasazo.core.navigation

import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.AnimRes
import androidx.annotation.StringRes
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.decor.MaskControl
import com.brasazo.utility.extensions.getStringOrNull
import com.brasazo.utility.extensions.parseUri
import unnamed.Logger

/**
 * extension for explicitly reverting to the Android Home
 */
fun Context.navigateToAndroidHome() {
    // Navigate to the Android home screen via intent
    val intent = Intent(Intent.ACTION_MAIN).apply {
        addCategory(Intent.CATEGORY_HOME)
        // CLEAR_TASK only takes effect together with NEW_TASK, which a non-activity context also
        // needs to start an activity.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
    startActivity(intent)
}

/**
 * extension for explicitly navigating using a browser
 */
fun Context.navigateToBrowserExplicitly(uri: Uri): Boolean {
    val openInBrowser: (String) -> Unit = { pkg ->
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = uri
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Setting the package limits resolution to this one browser, so no chooser or other
            // link handler is offered.
            `package` = pkg
        }
        startActivity(intent)
    }

    var success = false

    // The order is the preference: the first browser that starts wins, and once success is set the
    // later entries are skipped.
    listOf(
            "com.android.chrome",
            "org.mozilla.firefox",
            "org.mozilla.focus",
            "com.microsoft.emmx",
            "com.opera.browser",
            "com.google.android.browser",
            "com.android.browser"
    ).forEach {
        // Try each browser listed above until one successfully starts
        if (success) return@forEach
        try {
            // Throws ActivityNotFoundException when this package is not installed or cannot view
            // the uri, which moves the loop on to the next entry.
            openInBrowser(it)
            success = true
        } catch(e: ActivityNotFoundException) {
            Logger.e( e,"failed to open uri in: $it")
        }
    }

    if (!success) {
        // couldn't find a browser
        Logger.w("could not find a browser to start explicitly for: $uri")
    } else {
        // Log as information
        Logger.i("explicitly started browser for: $uri")
    }

    // False when none of the listed browsers could start, since no other installed browser is
    // tried.
    return success
}

/**
 * extension for starting intents from an activity
 */
fun Context.startActivityFromLink(@StringRes res: Int) {
    // When no string comes back, nothing is started.
    getStringOrNull(res)?.let {
        this.startViewerActivity(it.parseUri())
    }
}

/**
 * extensions for starting an activity from an existing activity (requires an activity)
 */
fun Activity.startActivitySafely(
        intent: Intent,
        optionsBundle: Bundle? = null,
        extraFlags: Int = 0
) : Boolean = try {

    // When the intent resolves inside this app, lower the mask of a MaskControl activity
    if (intent.resolveActivity(packageManager)?.packageName == componentName.packageName) {
        (this as? MaskControl)?.lowerMask()
    }

    // Add flags from call (e.g. "Intent.FLAG_ACTIVITY_REORDER_TO_FRONT")
    intent.addFlags(extraFlags)
    startActivity(intent, optionsBundle)
    true
} catch (e: ActivityNotFoundException) {
    // Only a missing activity is reported as false, and by then the mask may already have been
    // lowered.
    false
}

/**
 * Same as startActivitySafely, except it allows us to specify animations to fade in and
 * fade out of an entrance or an exit, respectively.
 */
fun Activity.startActivityWithTransition(
        intent: Intent,
        @AnimRes enterEffect: Int = android.R.anim.fade_in,
        @AnimRes exitEffect: Int = android.R.anim.fade_out) : Boolean =
        startActivitySafely(
                intent = intent,
                optionsBundle = ActivityOptions.makeCustomAnimation(
                        this, enterEffect, exitEffect
                ).toBundle(),
                extraFlags = 0
        )

/**
 * extension for starting a Viewer Activity from a Context or an Activity
 */
fun Context.startViewerActivity(uri: Uri) {
    val intent = Intent().apply {
        action = Intent.ACTION_VIEW
        data = uri
        // The mask is lowered while the intent is built, before the start is tried and whether or
        // not it succeeds.
        if (uri.isAppInternal(this@startViewerActivity)) {
            // For an internal link, lower the mask of the decorated activity
            (this@startViewerActivity as? BaseDecoratedActivity)?.lowerMask()
        }
    }

    // Activities get the fade transition and other contexts start without options. The result of
    // either is discarded.
    when (this) {
        is Activity -> startActivityWithTransition(intent)
        else -> startActivitySafely(intent)
    }
}
