package com.brasazo.video.fragments

// Torch failures are deliberately ignored
private fun onTorchError(error: Throwable) {
}

/**
 * Shared stateless instance; the throwable is neither logged nor rethrown.
 */
internal object TorchErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        onTorchError(error)
    }
}
