/*
 * The action in the arguments, written by createArguments, picks both the toolbar title and the
 * single entry createEntries returns. That entry's setter is what turns the chosen date into an
 * updated profile.
 */
package com.brasazo.core.ui.health

import android.os.Bundle
import androidx.core.os.bundleOf
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fielditems.entry.DateFieldItem
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.joint.model.user.ChildInfo
import com.brasazo.joint.model.user.HealthProfile
import unnamed.toKlockDate
import unnamed.toLocalDate

/**
 * Sets the due date, or (ADD_BIRTH) records the birth: the date given becomes a new child's
 * birthday and the due date is cleared.
 */
class UpdateDueDateFragment : BaseHealthProfileFragment() {
  enum class Action { UPDATE_DUE_DATE, ADD_BIRTH }

  /**
   * With no arguments or no stored key, the action is UPDATE_DUE_DATE; a stored name that matches
   * no constant makes valueOf throw.
   */
  private val action: Action
    get() = arguments?.getString(ARG_ACTION)?.let { Action.valueOf(it) } ?: Action.UPDATE_DUE_DATE

  override val layoutId: Int
    get() = R.layout.fragment_current_pregnancy

  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
    baseSpec.copy(
      title = context?.getString(if (action == Action.ADD_BIRTH) R.string.title_add_birth else R.string.title_current_pregnancy).orEmpty(),
      toolBarNavState = ToolBarNavState.UP_AFFORDANCE)

  /**
   * The birth entry's getter always yields null, so it starts empty. A null date leaves the
   * profile unchanged; otherwise the due date is cleared and one child with that birthday is
   * appended. In the due-date entry, a null date clears dueDate.
   */
  override suspend fun createEntries(): List<EntryFieldItem<HealthProfile, HealthProfile>> = listOf(
    if (action == Action.ADD_BIRTH)
      DateFieldItem<HealthProfile, HealthProfile>(stateKey = "BIRTH_DATE", labelResId = R.string.prompt_birth_date, errorMessageId = R.string.hint_due_date,
        { null },
        { profile, date -> if (date == null) profile else profile.copy(dueDate = null,
            children = profile.children + ChildInfo().copy(birthday = date.toKlockDate())) })
    else
      DueDateEntryFieldItem("DUE_DATE", R.string.prompt_due_date, R.string.hint_due_date,
        { it.dueDate?.toLocalDate() }, { profile, date -> profile.copy(dueDate = date?.toKlockDate()) }))

  companion object {
    private const val ARG_ACTION = "action"

    // Stores the enum name, which the action getter turns back into the constant with valueOf.
    @JvmStatic
    fun createArguments(action: Action): Bundle = bundleOf(ARG_ACTION to action.name)
  }
}
