/*
 * Builds a health-profile screen that holds one insurance-provider choice list, and gives
 * BaseHealthProfileFragment its layout, toolbar setup and entries. Each choice uses the provider
 * name from the string array as both its value and its label, so the profile stores the shown name
 * itself.
 */
package com.brasazo.core.ui.health

import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fielditems.entry.ChoiceListEntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.ChoiceListMember
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.joint.model.user.HealthProfile

class InsuranceFragment : BaseHealthProfileFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_insurance

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        // Falls back to an empty title when the fragment has no context, instead of failing.
        return baseSpec.copy(
                title = context?.getString(R.string.label_insurance) ?: "",
                showTitle = true,
                toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    override suspend fun createEntries(): List<EntryFieldItem<HealthProfile, HealthProfile>> {
        val providers = requireContext().resources.getStringArray(R.array.insurance_providers)
        // Value and label are the same string, so no separate values array is needed.
        val insuranceChoices = providers.map { ChoiceListMember(it, it) }
        val widthInChars = resources.getInteger(R.integer.insurance_providers_width_in_chars)

        return listOf(
                ChoiceListEntryFieldItem("INSURANCE", R.string.prompt_insurance_provider, R.string.hint_choose,
                        insuranceChoices,
                        { hp -> hp.insurance?.let { ChoiceListMember(it, it) } },
                        { hp, provider -> hp.copy(insurance = provider?.value) },
                        maxChars = widthInChars,
                        dropDownFormatter = { member -> member?.label ?: "" }
                )
        )
    }
}
