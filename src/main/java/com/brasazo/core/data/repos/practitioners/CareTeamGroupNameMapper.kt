package com.brasazo.core.data.repos.practitioners

import com.brasazo.joint.model.enums.CareTeamType

internal object CareTeamGroupNameMapper {

    /**
     * The group name is the enum's value string, passed through unchanged.
     */
    fun mapToGroupName(it: CareTeamType): String = it.value
}
