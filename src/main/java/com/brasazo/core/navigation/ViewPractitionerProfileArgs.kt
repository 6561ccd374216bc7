/*
 * Turns deep link arguments into a practitioner profile bundle; inputBundle is returned for a null
 * map or a null result.
 */
package com.brasazo.core.navigation

import android.os.Bundle
import com.brasazo.booking.profile.PractitionerProfileFragment

internal object ViewPractitionerProfileArgs : (Map<String, String>?, Bundle?) -> Bundle? {
    override operator fun invoke(deepLinkInputArgs: Map<String, String>?, inputBundle: Bundle?): Bundle? {

        deepLinkInputArgs?.let {
            return PractitionerProfileFragment.createBundleFromMap(it) ?: inputBundle
        }

        return inputBundle
    }
}
