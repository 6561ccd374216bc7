/*
 * Stores a write-once app launch instant and a launch-trace-complete flag.
 */
package com.brasazo.android.telemetry.repo

import java.time.Instant

class DefaultStartTimeRepository : StartTimeRepository {

    private var _appLaunchTime: Instant? = null
    /**
     * Reading before the first set throws IllegalStateException; a second set throws
     * IllegalArgumentException.
     */
    override var appLaunchTime: Instant
        get() = requireNotNull(_appLaunchTime)
        set(value) {
            require(_appLaunchTime == null)
            _appLaunchTime = value
        }

    override var appLaunchTraceComplete: Boolean = false
}
