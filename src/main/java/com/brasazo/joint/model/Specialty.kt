/*
 * Holds a specialty's typed id, its name and an optional image id.
 */
package com.brasazo.joint.model

import com.brasazo.joint.model.ids.SpecialtyId

data class Specialty(val id: SpecialtyId, val name: String, val imageId: String?)
