/*
 * Groups practitioners with an Int titleSid and the CareTeamType values that apply.
 */
package com.brasazo.joint.model

import com.brasazo.joint.model.enums.CareTeamType
import com.brasazo.joint.model.practitioner.Practitioner

data class CareTeamGroup(
    val members: List<Practitioner>,
    val titleSid: Int,
    val types: List<CareTeamType>
)
