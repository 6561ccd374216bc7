package com.brasazo.core.data.model

/**
 * How a transition prompt is shown; stored by name in parcels.
 */
enum class TransitionPromptStyle {
    V3_FULLSCREEN,
}
