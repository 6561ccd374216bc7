/*
 * Supplies the health-profile form with two free-text questions, health issues and then medical
 * history, and logs a page-load event on each start. Each item names its field with an entity id
 * and reaches the stored value only through its two lambdas, which run against a receiver that
 * exposes healthIssues and medicalHistory.
 */
package com.brasazo.ui.health

import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import form.EntryFieldItem
import form.TextEntryFieldItem
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import toolbar.TitleStyle
import toolbar.ToolbarAffordance
import toolbar.ToolbarSpec

class MedicalHistoryFragment : BaseHealthProfileFragment() {
    override fun applySpec(baseSpec: ToolbarSpec): ToolbarSpec =
        baseSpec.copy(
            title = context?.getString(Strings.label_medical_history).orEmpty(),
            titleStyle = TitleStyle.TITLE_CENTERED,
            affordance = ToolbarAffordance.UP_AFFORDANCE,
        )

    override suspend fun loadItems(): List<EntryFieldItem> {
        // currentValue reads one property, and applyValidation returns copy with only that
        // property set to the new value, so each item changes a single field.
        return listOf(
            TextEntryFieldItem(
                entityIdArg = "HEALTH_ISSUES",
                questionArg = Strings.health_issues_question,
                placeholderHintArg = Strings.health_issues_hint,
                currentValue = { healthIssues },
                applyValidation = { value -> copy(healthIssues = value) },
            ),
            TextEntryFieldItem(
                entityIdArg = "MEDICAL_HISTORY",
                questionArg = Strings.medical_history_question,
                placeholderHintArg = Strings.medical_history_hint,
                currentValue = { medicalHistory },
                applyValidation = { value -> copy(medicalHistory = value) },
            ),
        )
    }

    /**
     * MedicationsFragment uses the same form layout; the two screens differ only in title, items
     * and event type.
     */
    override fun getLayoutId(): Int = Layouts.fragment_health_profile_form

    override fun onStart() {
        super.onStart()
        val event = AnalyticsEvent(AnalyticsEventType.MEDICAL_HISTORY).apply {
            setAction("page_load")
            // The label is the name of HEALTH_PROFILE, which MedicationsFragment and
            // MyHealthHistoryFragment also set.
            setLabel(AnalyticsEventType.HEALTH_PROFILE.name)
        }
        applyAttributes(event)
    }
}
