package com.brasazo.core.navigation

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brasazo.android.member.R
import com.brasazo.android.ui.navigation.BasicNavDirections
import com.brasazo.android.ui.navigation.NavDeepLinkSpec

interface NavTarget {

    // Collects the navigation modes this target can provide in the current app build.
    fun supportedModes(context: Context): Set<Modes> {
        // Each builder runs once with no argument map, only as a probe. Null results drop out, so
        // the set holds just the modes that produced something.
        return listOfNotNull(
            if (navDirections() != null) Modes.NAV_DIR else null,
            if (navDeepLinkSpec(context) != null) Modes.DEEP else null,
            // Building the intent may throw; that counts as unsupported.
            if (runCatching { intent(context) }.getOrNull() != null) Modes.INTENT else null
        ).toSet()
    }

    /**
     * The ways a navigation target can be reached, each with a short symbol.
     */
    enum class Modes(val symbol: String) {
        NAV_DIR("N"), DEEP("D"), INTENT("I")
    }

    fun navDirections(argMap: Map<String, String>? = null): BasicNavDirections? = null

    fun navDeepLinkSpec(
        context: Context,
        argMap: Map<String, String>? = null
    ): NavDeepLinkSpec? = null

    /**
     * This is the only member without a default, so every target must build an intent. The other
     * builders default to null, which supportedModes reads as unsupported.
     */
    fun intent(context: Context, argMap: Map<String, String>? = null): Intent

    fun transitionOptions(context: Context): Bundle? {
        // The default fades the entering screen in and the leaving screen out. Targets may
        // override it.
        return ActivityOptions.makeCustomAnimation(
            /* context = */ context,
            /* enterResId = */ R.anim.fade_in,
            /* exitResId = */ R.anim.fade_out
        ).toBundle()
    }
}
