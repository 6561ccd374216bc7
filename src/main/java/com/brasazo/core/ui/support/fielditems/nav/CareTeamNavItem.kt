/*
 * Binds a navigation row that uses the care team layout. The base class sets the title, the
 * optional icon and click navigation, then this item hands the layout's three circular image views
 * to loadCareTeamImages together with an icon size dimension. Construction injects into the item
 * through the UI injector for the given context.
 */
package com.brasazo.core.ui.support.fielditems.nav

import android.content.Context
import android.graphics.drawable.Drawable
import com.brasazo.android.member.R
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.images.loadCareTeamImages
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

/**
 * Use conjunction with item_navigation_care_team layout.
 */
class CareTeamNavItem(
    title: CharSequence,
    navVector: NavVector,
    context: Context,
    onClickHandler: (NavItem.() -> Unit)? = null,
    icon: Drawable? = null,
    iconVisible: Boolean? = null
) : NavItem(
    title,
    navVector,
    R.layout.item_navigation_care_team,
    onClickHandler,
    icon,
    iconVisible
) {

    /**
     * Injection runs at construction, so the context is used only here and is not kept as a field.
     */
    init {
        Injector.uiInjector(context).inject(this)
    }

    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        super.bindViewHolder(viewHolder, position)
        viewHolder.itemView.also {
            loadCareTeamImages(
                listOf<CircleImageView>(
                    it.findViewById(ViewIds.careTeamImage1),
                    it.findViewById(ViewIds.careTeamImage2),
                    it.findViewById(ViewIds.careTeamImage3)
                ),
                R.dimen.grid_my_care_team_image_icon_size
            )
        }
    }
}
