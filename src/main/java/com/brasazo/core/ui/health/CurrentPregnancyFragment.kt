/*
 * Edits the due date on the health profile through a single date entry keyed "DUE_DATE". The
 * fragment sets its layout and a toolbar title with an up arrow.
 */
package com.brasazo.core.ui.health

import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.joint.model.user.HealthProfile
import unnamed.toKlockDate
import unnamed.toLocalDate

class CurrentPregnancyFragment : BaseHealthProfileFragment() {

  override val layoutId: Int
    get() = R.layout.fragment_current_pregnancy

  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
    return baseSpec.copy(
      title = context?.getString(R.string.title_current_pregnancy) ?: "",
      toolBarNavState = ToolBarNavState.UP_AFFORDANCE)
  }

  override suspend fun createEntries(): List<EntryFieldItem<HealthProfile, HealthProfile>> {
    // The entry converts between the profile's stored date type and LocalDate in both directions.
    return listOf(
      DueDateEntryFieldItem<HealthProfile, HealthProfile>(
        stateKey = "DUE_DATE",
        labelResId = R.string.prompt_due_date,
        hintResId = R.string.hint_due_date,
        getter = { it.dueDate?.toLocalDate() },
        setter = { profile, date -> profile.copy(dueDate = date?.toKlockDate()) }
      ))
  }
}
