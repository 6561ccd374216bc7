/*
 * Builds the lifestyle health-profile screen: an activity-level choice list followed by a
 * free-text family medical history field. Each field reads from HealthProfile and writes into a
 * copy of it. Activity levels come from a values array and a choices array, so the profile stores
 * the value while the list shows the label.
 */
package com.brasazo.core.ui.health

import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fielditems.entry.ChoiceListEntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.ChoiceListMember
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.MultiLineTextFieldItem
import com.brasazo.joint.model.user.HealthProfile

class LifestyleFragment : BaseHealthProfileFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_lifestyle

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
                title = context?.getString(R.string.title_lifestyle) ?: "",
                showTitle = true,
                toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    override suspend fun createEntries(): List<EntryFieldItem<HealthProfile, HealthProfile>> {
        val activityLevels = ChoiceListMember.fromArrayResources(
                requireContext(),
                R.array.activity_levels_values, R.array.activity_levels_choices)
        return listOf(
                ChoiceListEntryFieldItem("ACTIVITY", R.string.prompt_activity_level, R.string.hint_choose,
                        activityLevels,
                        { hp -> activityLevels.find { it.value == hp.activityLevel } },
                        { hp, level -> hp.copy(activityLevel = level?.value) },
                        dropDownFormatter = { member -> member?.label ?: "" }),

                MultiLineTextFieldItem("FAMILY_HISTORY", R.string.prompt_family_medical_history,
                        R.string.hint_family_medical_history,
                        { hp -> hp.familyMedicalHistory },
                        { hp, text -> hp.copy(familyMedicalHistory = text) })
        )
    }
}
