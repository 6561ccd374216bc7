package com.brasazo.core.dashboard.model

/** Card action types; [value] is the type string the API sends. */
enum class DashboardActionType(val value: String) {
    LINK("LINK"),
    FROM_PRACTITIONER_ID("FROM_PRACTITIONER_ID"),
    BOOK("BOOK"),
    MESSAGE("MESSAGE"),
    VIEW_CHANNEL("VIEW_CHANNEL"),
    VIEW_APPOINTMENT("VIEW_APPOINTMENT"),
    VIEW_ASSESSMENT("VIEW_ASSESSMENT"),
    TAKE_OB_ASSESSMENT("TAKE_OB_ASSESSMENT"),
    CHECK_AVAILABILITY("CHECK_AVAILABILITY"),
    CREATE_POST("CREATE_POST"),
    ADD_BIRTH("ADD_BIRTH"),
    TOAST("TOAST")
}
