/*
 * Creates a holder using the fragment itself as scope, with its lifecycle and run state.
 */
package com.brasazo.utility.coroutines

import androidx.lifecycle.Lifecycle
import com.brasazo.core.ui.support.fragments.BaseFragment

fun BaseFragment.newSingleInstanceJobHolder(runState: Lifecycle.State): SingleInstanceJobHolder {
    return SingleInstanceJobHolder(this, lifecycle, runState)
}
