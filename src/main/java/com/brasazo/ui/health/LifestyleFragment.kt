/*
 * Shows the health-profile lifestyle page, which has an activity-level selection and a free-text
 * family-history note. The activity options are built from a values array and a labels array. The
 * activity mapper looks the stored value up among those options, so a value that matches none of
 * them shows no selection. Each small helper object either reads one field of PregnancyCounts or
 * returns a copy with that field replaced. Like the other health-profile pages, it sets a centered
 * title and logs a page_load event on every start.
 */
package com.brasazo.ui.health

import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import fields.EntryFieldItem
import fields.NoteField
import fields.SelectionField
import fields.SelectionOption
import profile.PregnancyCounts
import res.R
import screen.NavAffordance
import screen.ScreenSpec
import screen.TitleAlignment

class LifestyleFragment : BaseHealthProfileFragment() {
    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec {
        return baseSpec.copy(
            navAffordance = NavAffordance.UP_AFFORDANCE,
            title = context?.getString(R.string.lifestyle_title) ?: "",
            titleAlignment = TitleAlignment.TITLE_CENTERED,
        )
    }

    override fun onStart() {
        super.onStart()
        applyAttributes(
            AnalyticsEvent(AnalyticsEventType.LIFESTYLE)
                .apply {
                    setAction("page_load")
                    setCategory(AnalyticsEventType.HEALTH_PROFILE.name)
                },
        )
    }

    override val layoutId: Int
        get() = R.layout.fragment_lifestyle

    /**
     * The cast in the returned list is flagged by the compiler as redundant because the declared
     * return type already fixes the element type, so the warning is suppressed.
     */
    @Suppress("USELESS_CAST")
    override suspend fun loadItems(): List<EntryFieldItem> {
        val context = requireContext()
        val options =
            SelectionOption.fromResources(
                context,
                R.array.activity_level_values,
                R.array.activity_level_labels,
            )

        // The mapper runs with PregnancyCounts as its receiver. For example, a stored activity
        // value that no longer appears in the values array returns null, so nothing is selected.
        val activityField =
            SelectionField(
                fieldKey = "ACTIVITY",
                fieldTitle = R.string.activity_field_title,
                fieldHelpText = R.string.selection_help_text,
                options = options,
                optionMapper = {
                    options.firstOrNull { option -> option.value == this.activity }
                },
                selectionUpdater = ActivitySelectionUpdater::withActivity,
                labelProvider = ActivityLabelProvider::labelOf,
            )

        // The family-history text is used both as the note's key, through keyOf, and as the value
        // that withNote writes back.
        val familyHistoryField =
            NoteField(
                fieldKey = "FAMILY_HISTORY",
                fieldTitle = R.string.family_history_field_title,
                fieldHelpText = R.string.family_history_help_text,
                keyProvider = ItemKeyProvider::keyOf,
                noteUpdater = ItemNoteUpdater::withNote,
            )
        return listOf(activityField as EntryFieldItem, familyHistoryField)
    }
    private object ActivitySelectionUpdater {
        fun withActivity(
            counts: PregnancyCounts,
            option: SelectionOption?,
        ): PregnancyCounts {
            // A null option clears the stored activity.
            return counts.copy(activity = option?.value)
        }
    }

    private object ActivityLabelProvider {
        fun labelOf(option: SelectionOption?): CharSequence {
            return option?.label ?: ""
        }
    }

    private object ItemKeyProvider {
        fun keyOf(counts: PregnancyCounts): String? {
            // This returns the note text itself, which is null when no family history has been
            // entered.
            return counts.familyHistory
        }
    }

    private object ItemNoteUpdater {
        fun withNote(
            counts: PregnancyCounts,
            note: String?,
        ): PregnancyCounts {
            // A null note clears the stored family history; the other counts are copied unchanged.
            return counts.copy(familyHistory = note)
        }
    }
}
