/*
 * Carousel response option value: the texts and the animation flag are required, while both
 * actions and selectedOptionUuid may be null.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec

data class CarouselResponseOption(
  val selectionAction: ActionSpec?,
  val selectedOptionUuid: String?,
  val buttonLabel: String,
  val showAnimation: Boolean,
  val subTitle: String,
  val body: String,
  val visitAction: ActionSpec?
)
