package com.brasazo.core.ui.support.decor

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.brasazo.android.member.R

/**
 * What the navigation button at the start of the toolbar shows and does; NONE shows no button.
 */
enum class ToolBarNavState(@DrawableRes val iconRes: Int, @StringRes val contentDescriptionRes: Int) {
    NONE(0, 0),
    UP_AFFORDANCE(R.drawable.ic_toolbar_up, R.string.content_description_navigate_up),
    CANCEL(R.drawable.ic_toolbar_cancel, R.string.content_description_cancel)
}
