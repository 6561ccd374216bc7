package com.brasazo.video.fragments

// Camera switch failures are deliberately ignored
private fun onCameraFacingError(error: Throwable) {
}

/**
 * Shared stateless instance; the throwable is neither logged nor rethrown.
 */
internal object CameraFacingErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        onCameraFacingError(error)
    }
}
