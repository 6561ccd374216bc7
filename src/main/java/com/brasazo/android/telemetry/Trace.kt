/*
 * Identifies a trace by the domain and component it belongs to.
 */
package com.brasazo.android.telemetry

interface Trace {
    val domain: String
    val component: String
}
