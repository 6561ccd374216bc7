/*
 * Search term that filters practitioners by vertical, specialty or practitioner id, keeping
 * mutable sets internally while PractitionerFilter sees read-only types.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.SpecialtyId
import com.brasazo.joint.model.ids.VerticalId

data class SearchTermImpl(
    override val name: String,
    val verticalsImpl: MutableSet<VerticalId> = mutableSetOf(),
    val specialitiesImpl: MutableSet<SpecialtyId> = mutableSetOf(),
    val practitionersImpl: MutableSet<PractitionerId> = mutableSetOf(),
    override val words: Set<String>,
    override val isPractitioner: Boolean = false
) : PractitionerFilter {
  /**
   * Returns the live mutable set, so later additions show up through the filter.
   */
  override val practitionerIds: Set<PractitionerId>
    get() = practitionersImpl

  override val verticalIds: Set<VerticalId>
    get() = verticalsImpl

  override val specialtyIds: Set<SpecialtyId>
    get() = specialitiesImpl
}
