package com.brasazo.android.ui.navigation

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.core.app.TaskStackBuilder
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.Navigation
import com.brasazo.android.member.R
import kotlinx.parcelize.Parcelize

/**
 * A destination inside a navigation graph hosted by an activity: enough to build the task stack
 * that opens it from outside, or to navigate to it from inside that activity.
 */
@Parcelize
data class NavDeepLinkSpec(
    val destinationId: Int,
    val navGraphId: Int,
    val arguments: Bundle?,
    val componentName: ComponentName
) : Parcelable {

    /** The activity stack (host activity with the graph's start destination below) for this link. */
    fun createTaskStack(context: Context): TaskStackBuilder =
        NavDeepLinkBuilder(context)
            .setComponentName(componentName)
            .setGraph(navGraphId)
            .setDestination(destinationId)
            .setArguments(arguments)
            .createTaskStackBuilder()

    fun toNavRequest(activity: Activity): NavRequest = NavRequest(activity, this)

    /** Navigation to the spec's destination from within the activity that hosts the graph. */
    class NavRequest(private val activity: Activity, private val spec: NavDeepLinkSpec) {
        /**
         * Navigates the activity's own nav controller; when its graph doesn't hold the destination,
         * the task stack is started instead, with the given transition options.
         */
        fun navigate(transitionOptions: Bundle?) {
            try {
                Navigation.findNavController(activity, R.id.contentsFrame)
                    .navigate(spec.destinationId, spec.arguments)
            } catch (e: IllegalArgumentException) {
                spec.createTaskStack(activity).startActivities(transitionOptions)
            } catch (e: IllegalStateException) {
                spec.createTaskStack(activity).startActivities(transitionOptions)
            }
        }
    }
}
