/*
 * Exposes the model's refreshRunners call as a no-argument function that returns what
 * runSingletonBlock gives for the model and that call.
 */
package com.brasazo.core.appointments.pharmacy

import com.brasazo.utility.async.runSingletonBlock
import kotlinx.coroutines.channels.c0

internal class RefreshRunnerChannel(
    private val model: PharmacyViewModel,
) : () -> c0<Unit> {

    override operator fun invoke(): c0<Unit> =
        runSingletonBlock(model) { model.refreshRunners() }
}
