/*
 * Edits the list of children on the health profile through a single entry keyed "CHILDREN". The
 * fragment supplies its layout and its toolbar title with an up arrow. The entry's getter reads
 * the profile's children, and its setter writes a copy back.
 */
package com.brasazo.core.ui.health

import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.joint.model.user.HealthProfile

class ChildrenFragment : BaseHealthProfileFragment() {

  override val layoutId: Int
    get() = R.layout.fragment_pregnancy_history

  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
    // Falls back to an empty title when the fragment has no context.
    return baseSpec.copy(
      title = context?.getString(R.string.title_children) ?: "",
      toolBarNavState = ToolBarNavState.UP_AFFORDANCE)
  }

  override suspend fun createEntries(): List<EntryFieldItem<HealthProfile, HealthProfile>> {
    return listOf(
      ChildrenListEntry(
        stateKey = "CHILDREN",
        titleResId = R.string.title_number_of_children,
        hintResId = R.string.hint_children_list,
        getter = { children },
        setter = {
          copy(
            children = it ?: emptyList()
          )
        }
      ))
  }
}
