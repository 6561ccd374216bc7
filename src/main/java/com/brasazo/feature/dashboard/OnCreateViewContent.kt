/*
 * Draws the practitioner consent list inside DashboardFragment's compose content: invoke forwards
 * to renderContent, which passes the fragment's orgConsentViewModel and externalNavigation to
 * PractitionerListAdapter.show along with the composer. Both values are read from the fragment
 * each time the body runs rather than captured when this object is built.
 */
package com.brasazo.feature.dashboard

import androidx.compose.ui.Modifier
import com.brasazo.android.agreements.presentation.consent.OrgConsentViewModel
import com.brasazo.android.agreements.presentation.consent.PractitionerListAdapter
import io.sentry.compose.SentryModifier.sentryTag
import p1.l_2
import p1.o_2

class OnCreateViewContent(private val fragment: DashboardFragment) : Function2<l_2, Int, Unit> {

    override fun invoke(composer: l_2, changed: Int) {
        renderContent(composer, changed)
    }

    private fun renderContent(composer: l_2, changed: Int) {
        Modifier.sentryTag("onCreateView")

        // Only skip when the inputs are unchanged and the composer allows skipping
        if (changed and 0xb != 2 || !composer.k()) {
            if (o_2.G()) {
                o_2.S(-1596913313, changed, -1, "com.brasazo.feature.dashboard.DashboardFragment.onCreateView.<anonymous>.<anonymous> (DashboardFragment.kt:323)")
            }
            // The last argument joins OrgConsentViewModel.stable with the 0x40 bit.
            PractitionerListAdapter.show(
                fragment.orgConsentViewModel,
                fragment.externalNavigation,
                composer,
                OrgConsentViewModel.stable or 0x40,
            )
            if (o_2.G()) {
                o_2.R()
            }
        } else {
            composer.M()
        }
    }
}
