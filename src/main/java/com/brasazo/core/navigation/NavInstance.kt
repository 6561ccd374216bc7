/*
 * Holds up to three routes to one screen (navigation directions, a deep link spec and an explicit
 * intent), plus transition options and string parameters, and can be written to and read from a
 * Parcel. create builds every route from a NavVector at once; navigate later tries the routes in a
 * fixed order and stops at the first one that succeeds. Activities that implement NavHandlerOwner
 * get the attempt as a handler instead of running it at once. writeToParcel and CREATOR must read
 * and write the fields in the same order.
 */
package com.brasazo.core.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import com.brasazo.android.member.R
import com.brasazo.android.ui.navigation.BasicNavDirections
import com.brasazo.android.ui.navigation.NavDeepLinkSpec
import com.brasazo.core.MainActivity
import com.brasazo.joint.utility.extensions.summary
import unnamed.Logger2
import unnamed.getResourceNameOrNull

public data class NavInstance(
    private val navDirections: BasicNavDirections? = null,
    public val deepLinkSpec: NavDeepLinkSpec? = null,
    private val transitionOptions: Bundle? = null,
    private val intent: Intent? = null,
    private val parameters: Map<String, String>? = null
) : Parcelable {
    companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<NavInstance> = object : Parcelable.Creator<NavInstance> {
            @Suppress("UNCHECKED_CAST")
            override public fun createFromParcel(parcel: Parcel): NavInstance =
                NavInstance(
                    parcel.readParcelable(NavInstance::class.java.classLoader),
                    parcel.readParcelable(NavInstance::class.java.classLoader),
                    parcel.readBundle(),
                    parcel.readParcelable(NavInstance::class.java.classLoader),
                    if (parcel.readInt() != 0) {
                        // Parameters arrive as a presence flag, a count, then alternating keys and
                        // values; for {"a" to "b"} the parcel holds 1, 1, "a", "b".
                        parcel.readInt().let { size ->
                            buildMap<String?, String?>(size) {
                                repeat(size) {
                                    put(
                                        parcel.readString(),
                                        parcel.readString()
                                    )
                                }
                            } as Map<String, String>
                        }
                    } else {
                        null
                    }
                )

            override public fun newArray(size: Int): Array<NavInstance?> = arrayOfNulls(size)
        }

        /**
         * vector.getBundle is called twice: once for the stored transition options and once for
         * the bundle passed to the fallback intent.
         */
        public fun create(
            context: Context,
            vector: NavVector,
            parameters: Map<String, String>?
        ): NavInstance =
            NavInstance(
                vector.toNavDirections(parameters),
                vector.toDeepLinkSpec(context, parameters),
                vector.getBundle(context),
                resolveIntent(vector, context, parameters, vector.getBundle(context)),
                parameters
            )

        /**
         * If vector.createIntent throws, the fallback is a MainActivity intent carrying the deep
         * link spec. The result is null when the vector has no spec either.
         */
        private fun resolveIntent(
            vector: NavVector,
            context: Context,
            parameters: Map<String, String>?,
            bundle: Bundle?
        ): Intent? =
            runCatching {
                vector.createIntent(context, parameters)
            }.getOrElse {
                vector.toDeepLinkSpec(context, parameters)
                    ?.let { MainActivity.createIntent(context, it, bundle) }
            }
    }

    /**
     * Tries the nav destination's resource name, then the deep link destination's, then the
     * intent's component class. It returns a placeholder text when all three are missing.
     */
    public fun getDestinationLabel(context: Context): String =
        navDirections?.let { getResourceNameOrNull(it.destinationId, context) }
            ?: deepLinkSpec?.let { getResourceNameOrNull(it.destinationId, context) }
            ?: intent?.component?.className
            ?: "--null--"

    /**
     * Throws IllegalStateException when no intent was stored.
     */
    public fun requireIntent(): Intent = intent ?: error("Intent not available")

    public fun getParameter(name: String): Any? = parameters?.get(name)

    private fun tryStartIntent(
        intent: Intent,
        activity: Activity,
        bundle: Bundle?
    ): Boolean =
        runCatching {
            Logger2.debug("Attempting to navigate via intent: $intent")
            activity.startActivitySafely(intent, bundle)
        }.onFailure { err ->
            Logger2.error("Error starting intent, err=${err.summary()}")
        }.getOrDefault(false)

    private fun tryStartNavDirections(
        navDirections: BasicNavDirections,
        activity: Activity
    ): Boolean =
        runCatching {
            Logger2.debug("Attempting to navigate via nav directions: $navDirections, " +
                "action=${activity.resources.getResourceEntryName(navDirections.actionId)}")

            Navigation
                .findNavController(activity, R.id.contentsFrame)
                .navigate(
                    navDirections,
                    navDirections.navOptions?.toNavOptions()
                )
        }.onFailure { err ->
            Logger2.error("Error starting with navDirections, err=${err.summary()}")
        }.isSuccess

    private fun tryStartDeepLink(
        spec: NavDeepLinkSpec,
        activity: Activity,
        bundle: Bundle?
    ): Boolean =
        runCatching {
            Logger2.debug("Attempting to navigate via deep link spec: $spec")
            Logger2.debug("destination=${activity.resources.getResourceName(spec.destinationId)}")
            // The root intent is rebuilt with NEW_TASK, CLEAR_TASK and TASK_ON_HOME masked out of
            // its flags, so the stack is launched from the calling activity without starting or
            // clearing a task.
            spec.createTaskStack(activity).intents.apply {
                // Strip the task-related launch flags from the root intent
                this[0] = Intent(this[0])
                    .setFlags(
                        this[0].flags.and(
                            (Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                Intent.FLAG_ACTIVITY_TASK_ON_HOME).inv()
                        )
                    )

                // When a "birth-plan" parameter is present, only the root intent gets the anchor
                // extra.
                if (getParameter("birth-plan") != null) {
                    this[0].putExtra("anchor", "birth-plan")
                }
            }.also {
                ContextCompat.startActivities(activity, it, bundle)
            }
        }.onFailure { err ->
            Logger2.error("Error starting with deep link spec, err=${err.summary()}")
        }.isSuccess

    public fun navigate(activity: Activity): Unit {
        Logger2.debug("Navigating from instance: $this")

        fun reportNav(mode: NavTarget.Modes) {
            Logger2.debug("Navigated by $mode")
        }

        fun doNav() {
            // Routes are tried in order: nav directions, then deep link, then intent. If all are
            // absent or fail, nothing happens apart from the logged errors.
            if (navDirections != null && tryStartNavDirections(navDirections, activity)) {
                reportNav(NavTarget.Modes.NAV_DIR)
            } else if (deepLinkSpec != null && tryStartDeepLink(deepLinkSpec, activity, transitionOptions)) {
                reportNav(NavTarget.Modes.DEEP)
            } else if (intent != null && tryStartIntent(intent, activity, transitionOptions)) {
                reportNav(NavTarget.Modes.INTENT)
            }
        }

        // A NavHandlerOwner keeps doNav to run later, and doNav captures this activity, so the
        // activity decides when navigation happens.
        when (activity) {
            is NavHandlerOwner -> activity.setNavHandler(::doNav)
            else -> doNav()
        }
    }

    override public fun describeContents(): Int = 0

    override public fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeParcelable(navDirections, flags)
        dest.writeParcelable(deepLinkSpec, flags)
        dest.writeBundle(transitionOptions)
        dest.writeParcelable(intent, flags)
        // also returns the non-null map, so the elvis branch writes 0 only when parameters is
        // null. An empty map writes 1 and then 0.
        parameters?.also {
            dest.writeInt(1)
            dest.writeInt(parameters.size)
            parameters.forEach { (key: String, value: String) ->
                dest.writeString(key)
                dest.writeString(value)
            }
        } ?: dest.writeInt(0)
    }
}
