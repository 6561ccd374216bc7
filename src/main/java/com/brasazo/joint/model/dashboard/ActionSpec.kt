package com.brasazo.joint.model.dashboard

import android.os.Parcelable
import com.brasazo.joint.model.ids.DashboardToken
import kotlinx.parcelize.Parcelize

/**
 * What tapping a dashboard element does. [label] is the text shown for it, and [fallback] is the
 * action that runs after this one, if any.
 */
sealed class ActionSpec : Parcelable {
    abstract val label: String?
    open val fallback: ActionSpec? get() = null

    /** Open [url], an in-app deep link or a web address. */
    @Parcelize
    data class Link(val url: String, val title: String? = null) : ActionSpec() {
        override val label get() = title
    }

    /** Switch the dashboard to the page of [destination]. */
    @Parcelize
    data class DashboardNav(val destination: DashboardToken) : ActionSpec() {
        override val label: String? get() = null
    }

    /** Show [message] as a toast. */
    @Parcelize
    data class Toast(val message: String) : ActionSpec() {
        override val label get() = message
    }

    /** Report a carousel selection to the server, then run [customizedAction]. */
    @Parcelize
    data class ReportSelection(
        val report: CarouselSelectionReport,
        val ctaText: String?,
        val customizedAction: ActionSpec?
    ) : ActionSpec() {
        override val label get() = ctaText
        override val fallback get() = customizedAction
    }

    /** Report a program-transition choice to the server, then run [default]. */
    @Parcelize
    data class ReportTransition(
        val selection: TransitionSelectionReport,
        val text: String?,
        val default: ActionSpec?
    ) : ActionSpec() {
        val report get() = selection
        override val label get() = text
        override val fallback get() = default
    }
}
