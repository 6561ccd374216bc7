/*
 * Extension functions that send navigation requests from an activity or fragment to a NavInstance
 * and launch it over a parent task stack. Fragment and vector calls all resolve to
 * Activity.navigateTo, which hands the activity to the instance. startActivityWithParentStack
 * chooses between the instance's deep-link task stack and a stack of one intent.
 */
package com.brasazo.core.navigation

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.net.Uri
import androidx.annotation.AnimRes
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.MaskControl

/**
 * True only when the URI scheme equals the internal deep-link scheme string resource; a null
 * scheme gives false.
 */
fun Uri.isAppInternal(context: Context): Boolean =
    scheme == context.getString(R.string.deep_link_internal_scheme)

fun Activity.navigateTo(navInstance: NavInstance) {
    navInstance.navigate(this)
}

fun Activity.navigateTo(vector: NavVector) {
    vector.asNavInstance(this).let(::navigateTo)
}

fun Fragment.navigateTo(vector: NavVector) {
    // Does nothing when the fragment is not attached to an activity.
    activity?.apply {
        navigateTo(vector)
    }
}

fun Activity.startActivityWithParentStack(
    navInstance: NavInstance,
    flags: Int = 0,
    @AnimRes enterAnim: Int = android.R.anim.fade_in,
    @AnimRes exitAnim: Int = android.R.anim.fade_out
) {
    // Lowers the mask before launching, but only when this activity supports masking.
    if (this is MaskControl) {
        this.lowerMask()
    }

    val deepLinkSpec = navInstance.deepLinkSpec
    // A deep-link spec builds its own task stack, so the extra flags are not applied on this path;
    // otherwise the single intent from requireIntent is used.
    if (deepLinkSpec != null) {
        deepLinkSpec
            .createTaskStack(this)
            .startActivities(ActivityOptions.makeCustomAnimation(this, enterAnim, exitAnim).toBundle())
    } else {
        TaskStackBuilder.create(this)
            .also { taskStackBuilder ->

                // Add the flags to the intent before it goes onto the stack builder.
                val originalIntent = navInstance.requireIntent()
                // Only positive values are added, so the default of 0 leaves the intent's flags
                // unchanged.
                if (flags > 0) {
                    originalIntent.addFlags(flags)
                }
                taskStackBuilder.addNextIntent(originalIntent)
            }
            .startActivities(
                ActivityOptions.makeCustomAnimation(
                    this,
                    enterAnim,
                    exitAnim
                ).toBundle()
            )
    }
}
