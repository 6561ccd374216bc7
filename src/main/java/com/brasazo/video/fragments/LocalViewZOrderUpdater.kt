package com.brasazo.video.fragments

import android.opengl.GLSurfaceView
import android.view.View
import unnamed.Logger2

internal class LocalViewZOrderUpdater(private val connector: LocalViewConnector) :
    (View?) -> Unit {
    override fun invoke(view: View?) {
        onLocalViewAttach(view)
    }

    private fun onLocalViewAttach(view: View?) {
        // A null or non-GL view gets no z-order change and only a warning.
        val surfaceView = view as? GLSurfaceView
        // Keep the local preview above the remote view unless the fragment is in picture-in-picture
        surfaceView?.setZOrderOnTop(!connector.fragment.isFragmentInPip())
            ?: Logger2.warn("Local view is not GLSurfaceView")
    }
}
