package com.brasazo.core.startup

import android.os.Bundle
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions

/**
 * A node of the start-up graph reached by its next-startup action, with what that action asks for
 * on arrival (nav options and default arguments).
 */
data class NavArrival(
    val destination: NavDestination,
    val navOptions: NavOptions? = null,
    val arguments: Bundle? = null,
)
