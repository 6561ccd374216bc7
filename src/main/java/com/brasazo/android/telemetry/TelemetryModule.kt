/*
 * Declares an abstract method that takes a DefaultStartTimeRepository and returns it as a
 * StartTimeRepository.
 */
package com.brasazo.android.telemetry

import com.brasazo.android.telemetry.repo.DefaultStartTimeRepository
import com.brasazo.android.telemetry.repo.StartTimeRepository

abstract class TelemetryModule {

    internal abstract fun bindStartTimeRepo(impl: DefaultStartTimeRepository): StartTimeRepository
}
