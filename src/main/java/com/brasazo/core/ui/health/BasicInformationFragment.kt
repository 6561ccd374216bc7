/*
 * Builds the basic-information step of the health profile: a gender text field, a date-of-birth
 * field, a two-picker height field and a numeric weight field, each bound to a HealthProfile.
 * Every field reads its current value from the profile and, on edit, hands back a new profile made
 * with copy, leaving the rest of the profile as it was. The toolbar title and up navigation are
 * set on top of the decoration spec the base class supplies.
 */
package com.brasazo.core.ui.health

import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fielditems.entry.DateFieldItem
import com.brasazo.core.ui.support.fielditems.entry.DualNumberPickerEntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.NumberTextEntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.SingleLineTextFieldItem
import com.brasazo.joint.model.user.HealthProfile
import unnamed.toKlockDate
import unnamed.toLocalDate

class BasicInformationFragment : BaseHealthProfileFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_health_profile_basic_information

    /**
     * Only the title, toolbar visibility and navigation state are replaced; every other setting in
     * the incoming spec carries over through copy. If the fragment has no context, the title
     * becomes an empty string through orEmpty.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            title = context?.getString(R.string.title_basic_information).orEmpty(),
            showToolbar = true,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    /**
     * The date field converts between the profile's birthday type and a local date with
     * toLocalDate and toKlockDate; a null date from the picker returns the profile unchanged. Its
     * error text comes from validateDateOfBirth and ignores the resolver's second argument. Height
     * picks from 0..9 in the first picker and 0..11 in the second, so the highest choice is 9 and
     * 11.
     */
    override suspend fun createEntries(): List<EntryFieldItem<HealthProfile, HealthProfile>> {
        return listOf(
            SingleLineTextFieldItem(
                fieldKey = "GENDER",
                labelRes = R.string.label_gender,
                hintRes = R.string.hint_enter_gender,
                availableValue = { gender },
                reduce = { gen -> updateIfNotNull(gen) { copy(gender = it) } },
                10
            ),
            DateFieldItem<HealthProfile, HealthProfile>(
                stateKey = "DATE_OF_BIRTH",
                labelResId = R.string.label_date_of_birth,
                errorMessageId = R.string.hint_date_of_birth,
                getter = { it.birthday?.let { it.toLocalDate() } },
                setter = { profile, dob -> dob?.let { profile.copy(birthday = it.toKlockDate()) } ?: profile },
                errorMessageResolver = { date, _ -> validateDateOfBirth(date) }
            ),
            DualNumberPickerEntryFieldItem(
                fieldKey = "HEIGHT",
                labelRes = R.string.label_height,
                hintRes = R.string.hint_enter_height,
                imperialUnitHintsRes = R.array.imperial_distance_units,
                imperialUnitHintsContentDescriptionRes = R.array.imperial_distance_units_content_description,
                availableValue = { height },
                reduce = { h -> updateIfNotNull(h) { copy(height = h) } },
                firstUnitContentDescriptionRes = R.string.height_feet_content_description,
                firstValueUpdatedPluralsRes = R.plurals.height_feet_updated_description,
                secondUnitContentDescriptionRes = R.string.height_inches_content_description,
                secondValueUpdatedPluralsRes = R.plurals.height_inches_updated_description,
                firstValues = 0..9,
                secondValues = 0..11
            ),
            NumberTextEntryFieldItem(
                fieldKey = "WEIGHT",
                labelRes = R.string.label_weight,
                hintRes = R.string.hint_enter_weight,
                availableValue = { weight },
                reduce = { w -> updateIfNotNull(w) { copy(weight = w) } }
            )
        )
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
