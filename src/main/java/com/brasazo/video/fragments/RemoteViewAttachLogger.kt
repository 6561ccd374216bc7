/*
 * Remote-view attach callback that only logs the class name of the attached view, printing null
 * when no view is passed.
 */
package com.brasazo.video.fragments

import android.view.View
import unnamed.Logger2

private fun onRemoteViewAttached(view: View?) {
    Logger2.debug("Remote view attached, view type=${view?.javaClass?.simpleName}")
}

internal object RemoteViewAttachLogger : (View?) -> Unit {
    override fun invoke(view: View?) {
        onRemoteViewAttached(view)
    }
}
