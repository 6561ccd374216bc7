/*
 * Builds the practitioner-selection bundle from deep link arguments and falls back to inputBundle.
 */
package com.brasazo.core.navigation

import android.os.Bundle
import com.brasazo.booking.filter.DayTimePractitionerFilterFragment
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.joint.utility.extensions.nullIfMatching

internal object SelectPractitionerArgs : PersistablePageParams {
    override operator fun invoke(deepLinkInputArgs: Map<String, String>?, inputBundle: Bundle?): Bundle? {

        // A null or empty map falls through to inputBundle, as does a null result from
        // createBundle.
        deepLinkInputArgs?.nullIfMatching {it.isEmpty() }?.let {
            return DayTimePractitionerFilterFragment.createBundle(PractitionerQuerySpec.fromMap(it)) ?: inputBundle
        }
        return inputBundle
    }
}
