/*
 * Holds a care team as a list of practitioner groups.
 */
package com.brasazo.joint.model

data class CareTeam(
    val groups: List<CareTeamGroup>
)
