/*
 * Defines the pregnancy-and-children health-profile screen by filling in three members of
 * BaseHealthProfileFragment: a list of seven number-picker entries, a layout resource and a
 * toolbar decoration. Each entry pairs a getter that reads one count from a HealthProfile with a
 * setter that returns a copy of the profile with only that count replaced. Edits therefore produce
 * a new HealthProfile value rather than changing the one passed in. The labels, hints and
 * accessibility texts for each entry come from Android resources.
 */
package com.brasazo.core.ui.health

import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.NumberPickerEntryFieldItem
import com.brasazo.joint.model.user.HealthProfile

class PregnancyHistoryFragment: BaseHealthProfileFragment() {

    /**
     * The getter and setter lambdas run with the HealthProfile as receiver, so `iuiAttempts` means
     * `profile.iuiAttempts`. The setter leaves every other property unchanged. For example,
     * setting IVF to 2 yields a profile with `ivfAttempts = 2` and the other counts as before. The
     * seven entryFieldKey strings are all different. The method is declared suspend but builds its
     * list directly.
     */
    override suspend fun createEntries(): List<EntryFieldItem<HealthProfile, HealthProfile>> {
        // Every entry shares one hint string. Each one points at a plurals resource for its
        // accessibility announcement, so the wording can change with the quantity.
        return listOf(
            NumberPickerEntryFieldItem(
                entryFieldKey = "IUI_ATTEMPTS",
                labelResId = R.string.prompt_iui_attempts,
                hintResId = R.string.hint_select_a_number,
                getter = { iuiAttempts },
                setter = { copy(iuiAttempts = it) },
                accessibilityDescriptionResId = R.string.iui_short_description,
                accessibilityStringFormatId = R.plurals.iui_updated_accessibility_description
            ),
            NumberPickerEntryFieldItem(
                entryFieldKey = "IVF_ATTEMPTS",
                labelResId = R.string.prompt_ivf_attempts,
                hintResId = R.string.hint_select_a_number,
                getter = { ivfAttempts },
                setter = { copy(ivfAttempts = it) },
                accessibilityDescriptionResId = R.string.ivf_short_description,
                accessibilityStringFormatId = R.plurals.ivf_updated_accessibility_description
            ),
            NumberPickerEntryFieldItem(
                entryFieldKey = "PREGNANCIES",
                labelResId = R.string.prompt_number_of_pregnancies,
                hintResId = R.string.hint_select_a_number,
                getter = { numberOfPregnancies },
                setter = { copy(numberOfPregnancies = it) },
                accessibilityDescriptionResId = R.string.pregnancy_short_description,
                accessibilityStringFormatId = R.plurals.pregnancy_updated_accessibility_description
            ),
            NumberPickerEntryFieldItem(
                entryFieldKey = "FULL_TERMS",
                labelResId = R.string.prompt_number_of_full_term_pregnancies,
                hintResId = R.string.hint_select_a_number,
                getter = { fullTermBabies },
                setter = { copy(fullTermBabies = it) },
                accessibilityDescriptionResId = R.string.full_term_short_description,
                accessibilityStringFormatId = R.plurals.full_term_updated_accessibility_description
            ),
            NumberPickerEntryFieldItem(
                entryFieldKey = "PREMATURES",
                labelResId = R.string.prompt_premature_babies,
                hintResId = R.string.hint_select_a_number,
                getter = { prematureBabies },
                setter = { copy(prematureBabies = it) },
                accessibilityDescriptionResId = R.string.premature_short_description,
                accessibilityStringFormatId = R.plurals.premature_updated_accessibility_description
            ),
            NumberPickerEntryFieldItem(
                entryFieldKey = "ABORTIONS",
                labelResId = R.string.prompt_abortions,
                hintResId = R.string.hint_select_a_number,
                getter = { abortions },
                setter = { copy(abortions = it) },
                accessibilityDescriptionResId = R.string.abortion_short_description,
                accessibilityStringFormatId = R.plurals.abortion_updated_accessibility_description
            ),
            NumberPickerEntryFieldItem(
                entryFieldKey = "MISCARRIAGES",
                labelResId = R.string.prompt_miscarriages,
                hintResId = R.string.hint_select_a_number,
                getter = { miscarriages },
                setter = { copy(miscarriages = it) },
                accessibilityDescriptionResId = R.string.miscarriage_short_description,
                accessibilityStringFormatId = R.plurals.miscarriage_updated_accessibility_description
            )
        )
    }

    /**
     * Supplies the layout resource this screen inflates in place of any default from the base
     * fragment.
     */
    override val layoutId: Int
        get() = R.layout.fragment_pregnancy_history

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        // When the fragment has no context, because it is detached, the title falls back to an
        // empty string instead of null. All other fields of baseSpec are kept, and the toolbar is
        // switched to the up-navigation state.
        return baseSpec.copy(
            title = context?.getString(R.string.title_pregnancy_and_children) ?: "",
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }
}
