/*
 * Describes an image-and-text dashboard card whose item is built by passing this datum and a
 * DashboardItemContext to itemCreator, so the building logic stays outside the data. Only
 * dashboardId, title and itemCreator lack defaults, and a default card sits at order 1000 in the
 * CONTENT category.
 */
package com.brasazo.core.dashboard.model

import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.item.DashboardCardItem
import com.brasazo.joint.utility.extensions.nullIfBlank

/** Main dashboard item class for image/text combination card items. */
data class DashboardDynamicCardDatum(
    override val dashboardId: String,
    /** The distance from the "top". */
    override val order: Int = 1000,
    override val categories: Set<DashboardCategory> = setOf(DashboardCategory.CONTENT),
    override val title: String,
    /** Builds the dashboard item shown for this datum. */
    val itemCreator: (DashboardDynamicCardDatum, DashboardItemContext) -> DashboardCardItem,
    val theme: DashboardTheme? = null,
    val body: List<String> = emptyList(),
    val primaryMetadata: String? = null,
    val secondaryMetadata: String? = null,
    val tag: String? = null,
    val imageId: String? = null,
    val imageAlt: String? = null,
    val analyticsName: String? = null,
    val isIcon: Boolean? = null,
    val actions: List<EncapsulatedActionDef> = emptyList(),
    override val showAsCard: Boolean = true,
    override val backgroundColor: Int? = null
) : DashboardStyle {
    /**
     * Only the first body entry is checked, and later entries are never used as a fallback; an
     * empty body gives null.
     */
    fun getFirstBodyText(): String? = body.firstOrNull()?.nullIfBlank()
}
