/*
 * Trace identity built from a given component and domain and compared by value.
 */
package com.brasazo.android.telemetry.trace

import com.brasazo.android.telemetry.Trace

data class PageLoadTrace(
    override val component: String,
    override val domain: String
) : Trace
