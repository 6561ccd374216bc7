/*
 * Lets the user edit the medication and food allergy lists of a HealthProfile as two multi-choice
 * fields. Loading and saving come from the inherited health profile base. Each field reads its
 * list from the profile through its getter. On change, its setter hands the chosen list to
 * mergeValue with a copy lambda that replaces only that one property.
 */
package com.brasazo.core.ui.health

import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.MultiChoiceArrayFieldItem
import com.brasazo.joint.model.user.HealthProfile

class AllergiesFragment: BaseHealthProfileFragment() {

  override val layoutId: Int
    get() = R.layout.fragment_health_profile_allergies

  /**
   * Falls back to an empty title when the fragment has no context.
   */
  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) = baseSpec.copy(
    title = context?.getString(R.string.title_allergies) ?: "",
    toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
    showToolbar = true
  )

  /**
   * Both entries read from and write to the same HealthProfile type, so each setter yields a whole
   * updated profile.
   */
  override suspend fun createEntries() = listOf<EntryFieldItem<HealthProfile, HealthProfile>>(
    MultiChoiceArrayFieldItem(
      tag = "MEDICATION_ALLERGIES",
      stringId = R.string.label_medication_allergies,
      0,
      stringArrayId = R.array.profile_medication_allergies,
      getter = { medicationsAllergies },
      setter = { list ->
        mergeValue(this, list) { copy(medicationsAllergies = it) }
      }
    ),
    MultiChoiceArrayFieldItem(
      tag = "FOOD_ALLERGIES",
      stringId = R.string.label_food_allergies,
      0,
      stringArrayId = R.array.profile_food_allergies,
      getter = { foodAllergies },
      setter = { list ->
        mergeValue(this, list) { copy(foodAllergies = it) }
      }
    )
  )
}
