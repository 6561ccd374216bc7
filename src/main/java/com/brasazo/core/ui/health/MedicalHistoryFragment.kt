/*
 * Builds a health-profile editing screen with two multi-line text entries: one for current health
 * issues and one for past ones. The overrides give BaseHealthProfileFragment a layout id (the
 * medications layout), a toolbar decoration and the entry list. Each entry reads its HealthProfile
 * property through its getter. Its setter returns a new profile via copy, so the profile is never
 * changed in place.
 */
package com.brasazo.core.ui.health

import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.MultiLineTextFieldItem
import com.brasazo.joint.model.user.HealthProfile

class MedicalHistoryFragment : BaseHealthProfileFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_medications

    /**
     * Only title, title visibility and up navigation change from the base spec. If the fragment
     * has no context, the title falls back to an empty string instead of throwing.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            title = context?.getString(R.string.label_medical_history).orEmpty(),
            showTitle = true,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    /**
     * Each getter/setter pair must name the same property. Otherwise an entry would show one field
     * but save into another, for example reading healthIssuesPast while writing
     * healthIssuesCurrent.
     */
    override suspend fun createEntries(): List<EntryFieldItem<HealthProfile, HealthProfile>> {
        return listOf(
            MultiLineTextFieldItem<HealthProfile, HealthProfile>(
                stateKey = "HEALTH_ISSUES",
                labelResId = R.string.prompt_on_going_health_issues,
                errorMessageId = R.string.hint_on_going_health_issues,
                getter = { it.healthIssuesCurrent },
                setter = { field, value -> field.copy(healthIssuesCurrent = value) }
            ),
            MultiLineTextFieldItem<HealthProfile, HealthProfile>(
                stateKey = "MEDICAL_HISTORY",
                labelResId = R.string.prompt_medical_history,
                errorMessageId = R.string.hint_medical_history,
                getter = { it.healthIssuesPast },
                setter = { field, value -> field.copy(healthIssuesPast = value) }
            )
        )
    }
}
