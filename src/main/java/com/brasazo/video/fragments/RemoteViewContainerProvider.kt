/*
 * Finds the remote container FrameLayout in the connector's fragment view, giving null if the
 * fragment has no view or that child is absent.
 */
package com.brasazo.video.fragments

import android.widget.FrameLayout
import com.brasazo.android.member.R.id as ViewIds

internal class RemoteViewContainerProvider(private val connector: RemoteViewConnector) :
    () -> FrameLayout? {
    override fun invoke(): FrameLayout? {
        return connector.fragment.view?.findViewById<FrameLayout>(ViewIds.remoteViewContainer)
    }
}
