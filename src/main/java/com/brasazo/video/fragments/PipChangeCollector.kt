/*
 * Collector that logs every picture-in-picture change and passes the flag to the fragment's view,
 * so the view's pip visibility follows it.
 */
package com.brasazo.video.fragments

import kotlinx.coroutines.flow.FlowCollector
import unnamed.Logger2

internal class PipChangeCollector(private val fragment: VideoOnlineFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Logger2.e("Pip change: $value")
        val self = fragment
        val view = self.view
        // When the fragment has no view, the change is logged but not applied.
        if (view != null) {
            with(self) { view.setPipVisibilityOf(value) }
        }
    }
}
