package com.brasazo.core.navigation

import android.os.Bundle

/**
 * Simple lambda to pass the input bundle through unchanged
 */
internal object ViaNavGraphPassThrough : (Map<String, String>?, Bundle?) -> Bundle? {
    /**
     * Deep-link arguments are ignored, and a null input bundle stays null.
     */
    override operator fun invoke(deepLinkInputArgs: Map<String, String>?, inputBundle: Bundle?): Bundle? =
        inputBundle
}
