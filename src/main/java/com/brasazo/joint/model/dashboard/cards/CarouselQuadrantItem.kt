/*
 * Immutable carousel quadrant data: every field is nullable, and only uuid has a default, null.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.Url

data class CarouselQuadrantItem(
    val uuid: String? = null,
    val title: String?,
    val subTitle: String?,
    val image: Url?,
    val action: ActionSpec?,
)
