/*
 * Shows an auto-saving health-profile form with two list fields for medication and food allergies,
 * under a centered title with an up affordance. loadItems supplies the field items. Each item
 * reads its value from the loaded data through prop and saves through submit, which hands
 * updateIfNotNull a copy with that one field replaced. onStart records a page-load analytics event
 * on each start.
 */
package com.brasazo.ui.health

import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import fields.EntryFieldItem
import fields.ListFieldItem
import com.brasazo.android.member.R.layout as Layouts
import res.Resources
import com.brasazo.android.member.R.string as Strings
import spec.FormSpec
import spec.NavAffordance
import spec.TitleAlignment

class AllergiesFragment : BaseHealthProfileFragment() {
    /**
     * Keeps every other setting of the base spec; the title falls back to an empty string when no
     * context is attached.
     */
    override fun applySpec(baseSpec: FormSpec) =
        baseSpec.copy(
            title = context?.getString(Strings.allergies_title).orEmpty(),
            titleAlignment = TitleAlignment.TITLE_CENTERED,
            navAffordance = NavAffordance.UP_AFFORDANCE
        )

    override fun onStart() {
        super.onStart()
        val event = AnalyticsEvent(AnalyticsEventType.ALLERGIES)
        event.setAction("page_load")
        event.setScreen(AnalyticsEventType.HEALTH_PROFILE.name)
        trackEvent(event)
    }

    /**
     * Both items follow the same pattern and differ only in key, strings, suggestion array and the
     * field they read and replace.
     */
    override suspend fun loadItems() = listOf<EntryFieldItem>(
        ListFieldItem(
            key = "MEDICATION_ALLERGIES",
            label = Strings.medication_allergies_label,
            description = 0,
            suggestions = Resources.medication_allergies_suggestions,
            prop = { medicationAllergies },
            submit = { value ->
                updateIfNotNull(value) { copy(medicationAllergies = it) }
            }
        ),
        ListFieldItem(
            key = "FOOD_ALLERGIES",
            label = Strings.food_allergies_label,
            description = 0,
            suggestions = Resources.food_allergies_suggestions,
            prop = { foodAllergies },
            submit = { value ->
                updateIfNotNull(value) { copy(foodAllergies = it) }
            }
        )
    )

    override val layoutId = Layouts.fragment_allergies
}
