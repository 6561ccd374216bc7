/*
 * Builds a health-profile editing screen with a single multi-line text entry for the current
 * medications property. It uses the same pattern as the medical history screen: its overrides give
 * BaseHealthProfileFragment a layout id, a toolbar decoration and the entry list.
 */
package com.brasazo.core.ui.health

import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.MultiLineTextFieldItem
import com.brasazo.joint.model.user.HealthProfile

class MedicationsFragment : BaseHealthProfileFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_medications

    /**
     * Copies the base spec and sets a title, shown, with up navigation. A null context yields an
     * empty title rather than an exception.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            title = context?.getString(R.string.label_medications).orEmpty(),
            showTitle = true,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    /**
     * The setter copies the profile with only medicationsCurrent replaced, leaving every other
     * HealthProfile property as it was.
     */
    override suspend fun createEntries(): List<EntryFieldItem<HealthProfile, HealthProfile>> {
        return listOf(
            MultiLineTextFieldItem<HealthProfile, HealthProfile>(
                stateKey = "MEDICATIONS",
                labelResId = R.string.prompt_medications_list,
                errorMessageId = R.string.hint_medicationsList,
                getter = { it.medicationsCurrent },
                setter = { field, value -> field.copy(medicationsCurrent = value) }
            )
        )
    }
}
