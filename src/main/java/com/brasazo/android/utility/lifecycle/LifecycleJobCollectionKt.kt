/*
 * Creates a job collection bound to a Fragment's lifecycle, with STARTED as the default minimum
 * state.
 */
package com.brasazo.android.utility.lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

fun Fragment.lifecycleJobCollection(minState: Lifecycle.State = Lifecycle.State.STARTED): LifecycleJobCollection {
    return LifecycleJobCollection(lifecycle, minState)
}
