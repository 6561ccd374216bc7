package com.brasazo.core.dashboard.actions

/** How a dashboard item's action runs (see ContextualActionFactory2). */
enum class ActionType {
    TOAST, DEEP_LINK, NAVIGATE, VIEW_CURRICULUM_STEP
}
