/*
 * Contract for reading and setting the app launch instant and the launch-trace completion flag.
 */
package com.brasazo.android.telemetry.repo

import java.time.Instant

interface StartTimeRepository {

    abstract var appLaunchTime: Instant

    abstract var appLaunchTraceComplete: Boolean
}
