package com.brasazo.core.startup

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Hosts the log-in and sign-up screens: told when the member is authenticated, and asked to show
 * the next screen of the start-up chain.
 */
interface LoginHost {
    fun onAuthenticated(arguments: Bundle?)

    fun loginComplete() = onAuthenticated(null)

    /** Goes on with the chain, handing [fragment]'s arguments to the screens that come next (the one of its type reads them). */
    fun navigateTo(fragment: Fragment) = onAuthenticated(fragment.arguments)
}
