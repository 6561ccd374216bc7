package com.brasazo.core.data.repos.practitioners

import com.brasazo.joint.model.enums.CareTeamType

internal object CareTeamGroupNameMapper {

    /**
     * The group name is the enum's name in lower case, as the API's care_team_type spells it.
     */
    fun mapToGroupName(it: CareTeamType): String = it.name.lowercase()
}
