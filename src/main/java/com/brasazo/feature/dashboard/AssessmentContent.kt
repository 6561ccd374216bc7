/*
 * Draws the assessment screen inside DashboardFragment's compose content and wires its two
 * callbacks back into the fragment. invoke hands the composer and change flags to
 * renderAssessments, which passes the fragment's assessment navigation, assessment view model and
 * a tagged modifier to AssessmentScreen.show. An error message callback shows an ErrorBanner in
 * the fragment's separate errorView, and a second callback refreshes the dashboard view model. All
 * state lives on the fragment, so the binding, view models and navigation are read from it each
 * time the body or a callback runs.
 */
package com.brasazo.feature.dashboard

import android.view.View
import androidx.compose.ui.Modifier
import com.brasazo.assessments.presentation.AssessmentScreen
import com.brasazo.assessments.presentation.AssessmentViewModel
import components.ErrorBanner
import io.sentry.compose.SentryModifier.sentryTag
import kotlinx.coroutines.launch
import mi0.b1_2
import p1.l_2
import p1.o_2
import x1.c_2

class AssessmentContent(private val fragment: DashboardFragment) : Function2<l_2, Int, Unit> {

    override fun invoke(composer: l_2, changed: Int) {
        renderAssessments(composer, changed)
    }

    private fun renderAssessments(composer: l_2, changed: Int) {
        // The same "onCreateView" tag is applied to both the assessment screen and the error
        // banner.
        val modifier: Modifier = Modifier.sentryTag("onCreateView")

        // Only skip when the inputs are unchanged and the composer allows skipping
        if (changed and 0xb != 2 || !composer.k()) {
            if (o_2.G()) {
                o_2.S(
                    212742401,
                    changed,
                    -1,
                    "com.brasazo.feature.dashboard.DashboardFragment.onCreateView.<anonymous>.<anonymous> (DashboardFragment.kt:333)",
                )
            }

            val viewModel: AssessmentViewModel = fragment.assessmentViewModel
            AssessmentScreen.show(
                fragment.assessmentExternalNavigation,
                { message: String ->
                    fragment.launch(b1_2.c()) {
                        // The view is made visible before its content is set, and the dismiss
                        // action inside the banner hides it again.
                        fragment.binding.errorView.visibility = View.VISIBLE
                        fragment.binding.errorView.setContent(
                            c_2.c(
                                507625510,
                                true,
                            ) { innerComposer: l_2, innerChanged: Int ->
                                val innerModifier: Modifier = Modifier.sentryTag("onCreateView")

                                // Same skip check as the outer body, applied to the banner's own
                                // change flags.
                                if (innerChanged and 0xb != 2 || !innerComposer.k()) {
                                    if (o_2.G()) {
                                        o_2.S(
                                            507625510,
                                            innerChanged,
                                            -1,
                                            "com.brasazo.feature.dashboard.DashboardFragment.onCreateView.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DashboardFragment.kt:340)",
                                        )
                                    }

                                    ErrorBanner.show(
                                        message,
                                        {
                                            fragment.binding.errorView.visibility = View.GONE
                                        },
                                        innerModifier,
                                        innerComposer,
                                        0,
                                        4,
                                    )
                                    if (o_2.G()) {
                                        o_2.R()
                                    }
                                } else {
                                    innerComposer.M()
                                }
                            },
                        )
                    }
                },
                {
                    // Actions reported by the assessment screen reload the surrounding dashboard:
                    // invalidate runs first, then refresh(true).
                    fragment.dashboardViewModel.invalidate()
                    fragment.dashboardViewModel.refresh(true)
                },
                viewModel,
                modifier,
                composer,
                AssessmentViewModel.stable shl 9 or 8,
                16,
            )
            if (o_2.G()) {
                o_2.R()
            }
        } else {
            composer.M()
        }
    }
}
