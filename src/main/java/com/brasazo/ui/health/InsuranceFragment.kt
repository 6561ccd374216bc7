/*
 * Shows the health-profile insurance page, which has a single selection field for the insurance
 * provider. The options come from a string array in which each entry serves as both value and
 * label. Three private helper objects connect the field to PregnancyCounts: one reads the current
 * choice, one writes a choice back as a copy, and one supplies the display label. On each start
 * the page also reports a page_load analytics event under the health-profile category.
 */
package com.brasazo.ui.health

import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import android.content.Context
import fields.EntryFieldItem
import fields.SelectionField
import fields.SelectionOption
import profile.PregnancyCounts
import res.R
import screen.NavAffordance
import screen.ScreenSpec
import screen.TitleAlignment

class InsuranceFragment : BaseHealthProfileFragment() {
    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec {
        return baseSpec.copy(
            navAffordance = NavAffordance.UP_AFFORDANCE,
            title = context?.getString(R.string.insurance_title) ?: "",
            titleAlignment = TitleAlignment.TITLE_CENTERED,
        )
    }

    override fun onStart() {
        super.onStart()
        // This event fires on every onStart, not just once, so returning to the page logs it
        // again.
        applyAttributes(
            AnalyticsEvent(AnalyticsEventType.INSURANCE)
                .apply {
                    setAction("page_load")
                    setCategory(AnalyticsEventType.HEALTH_PROFILE.name)
                },
        )
    }

    override val layoutId: Int
        get() = R.layout.fragment_insurance

    override suspend fun loadItems(): List<EntryFieldItem> {
        val context: Context = requireContext()
        val options =
            context.resources
                .getStringArray(R.array.insurance_providers)
                .map { SelectionOption(it, it) }
        // The unnamed positional argument is an integer read from resources at load time, placed
        // between selectionUpdater and labelProvider.
        return listOf(
            SelectionField(
                fieldKey = "INSURANCE",
                fieldTitle = R.string.insurance_field_title,
                fieldHelpText = R.string.selection_help_text,
                options = options,
                optionMapper = InsuranceOptionMapper::toInsuranceOption,
                selectionUpdater = InsuranceSelectionUpdater::withSelection,
                resources.getInteger(R.integer.insurance_field_integer),
                labelProvider = InsuranceLabelProvider::labelOf,
            ),
        )
    }
    private object InsuranceOptionMapper {
        /**
         * The option is built from the stored string itself and not looked up among the options,
         * so a stored value missing from the array still maps to an option. A null insurance
         * yields no selection.
         */
        fun toInsuranceOption(counts: PregnancyCounts): SelectionOption? {
            return counts.insurance?.let { insurance -> SelectionOption(insurance, insurance) }
        }
    }

    private object InsuranceSelectionUpdater {
        fun withSelection(
            counts: PregnancyCounts,
            option: SelectionOption?,
        ): PregnancyCounts {
            // A null option clears the stored insurance.
            return counts.copy(
                insurance = option?.value,
            )
        }
    }

    private object InsuranceLabelProvider {
        fun labelOf(option: SelectionOption?): CharSequence {
            // A missing selection shows as an empty label.
            return option?.label ?: ""
        }
    }
}
