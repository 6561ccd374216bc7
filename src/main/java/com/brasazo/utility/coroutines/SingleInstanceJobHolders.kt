package com.brasazo.utility.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope

/**
 * A holder that runs one job at a time in this screen's scope and cancels it once the screen's
 * lifecycle drops below [runState].
 */
fun <T> T.newSingleInstanceJobHolder(runState: Lifecycle.State = Lifecycle.State.STARTED): SingleInstanceJobHolder
        where T : CoroutineScope, T : LifecycleOwner =
    SingleInstanceJobHolder(this, lifecycle, runState)
