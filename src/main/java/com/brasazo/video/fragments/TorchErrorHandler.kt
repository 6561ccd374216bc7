package com.brasazo.video.fragments

// Torch failures are deliberately ignored
private fun onTorchError(it: Throwable) {
}

/**
 * Shared stateless instance; the throwable is neither logged nor rethrown.
 */
internal object TorchErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        onTorchError(it)
    }
}
