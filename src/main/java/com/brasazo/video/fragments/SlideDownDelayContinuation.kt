/*
 * Coroutine body that waits the fragment's slide-down delay and then slides the panel down.
 */
package com.brasazo.video.fragments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SlideDownDelayContinuation(private val launcher: SlideDownDelayLauncher) :
        suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The delay is read when the body runs, and a cancellation during the delay means
        // slideDownPanel is never reached.
        delay(launcher.fragment.slideDownDelay())
        launcher.fragment.slideDownPanel()
    }
}
