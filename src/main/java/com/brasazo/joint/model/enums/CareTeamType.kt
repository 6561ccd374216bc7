package com.brasazo.joint.model.enums

/**
 * Why a practitioner is on the member's care team, as the API's care_team_type names it.
 */
enum class CareTeamType {
    APPOINTMENT,
    CARE_ADVOCATE,
    FREE_FOREVER_CODE,
    MESSAGE,
    QUIZ;

    companion object {
        /**
         * Matches the enum name ignoring case ("care_advocate" gives CARE_ADVOCATE); an unknown
         * value throws IllegalArgumentException.
         */
        fun fromString(value: String): CareTeamType = valueOf(value.uppercase())
    }
}
