/*
 * Configures a screen with a centered title and up navigation that holds a single list field. That
 * field reads and replaces the children of PregnancyCounts through ChildrenAccessor and
 * ChildrenUpdater.
 */
package com.brasazo.ui.health

import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import toolbar.ToolbarNavigation
import toolbar.ToolbarSpec
import toolbar.ToolbarTitleStyle

class ChildrenFragment : BaseHealthProfileFragment() {
    override fun getLayoutId() = Layouts.fragmentChildren

    /**
     * The title falls back to an empty string while no context is attached.
     */
    override fun applySpec(baseSpec: ToolbarSpec): ToolbarSpec =
        baseSpec.copy(
            title = context?.getString(Strings.childrenTitle) ?: "",
            titleAlignment = ToolbarTitleStyle.TITLE_CENTERED,
            affordance = ToolbarNavigation.UP_AFFORDANCE
        )

    override suspend fun loadItems() = listOf(
        ListFieldItem(
            "CHILDREN",
            Strings.childrenFieldTitle,
            Strings.childrenFieldTemplate,
            ChildrenAccessor(),
            ChildrenUpdater()
        )
    )
}
