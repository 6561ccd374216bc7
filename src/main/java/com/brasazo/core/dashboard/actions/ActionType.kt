package com.brasazo.core.dashboard.actions

/** How a dashboard item's action runs (see ContextualActionFactoryImpl). */
enum class ActionType {
    TOAST, DEEP_LINK, NAVIGATE, VIEW_CURRICULUM_STEP
}
