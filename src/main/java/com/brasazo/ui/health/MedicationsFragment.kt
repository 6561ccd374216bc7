/*
 * Supplies the health-profile form with a single free-text medications question and logs a
 * page-load event on each start. It follows MedicalHistoryFragment except for its title, its event
 * type and the one field.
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

class MedicationsFragment : BaseHealthProfileFragment() {
    override fun applySpec(baseSpec: ToolbarSpec): ToolbarSpec =
        baseSpec.copy(
            title = context?.getString(Strings.label_medications).orEmpty(),
            titleStyle = TitleStyle.TITLE_CENTERED,
            affordance = ToolbarAffordance.UP_AFFORDANCE,
        )

    override suspend fun loadItems(): List<EntryFieldItem> {
        return listOf(
            TextEntryFieldItem(
                entityIdArg = "MEDICATIONS",
                questionArg = Strings.medications_question,
                placeholderHintArg = Strings.medications_hint,
                currentValue = { medications },
                applyValidation = { value -> copy(medications = value) },
            ),
        )
    }

    override fun getLayoutId(): Int = Layouts.fragment_health_profile_form

    override fun onStart() {
        super.onStart()
        // The event type is MEDICATIONS, while the label stays HEALTH_PROFILE.
        val event = AnalyticsEvent(AnalyticsEventType.MEDICATIONS).apply {
            setAction("page_load")
            setLabel(AnalyticsEventType.HEALTH_PROFILE.name)
        }
        applyAttributes(event)
    }
}
