package com.brasazo.core.dashboard.model

import android.os.Bundle
import com.brasazo.core.dashboard.actions.ContextualAction

/** A card's call to action: its label and style, the action it runs and the analytics sent on a tap. */
data class EncapsulatedActionDef(
    val text: String?,
    val style: DashboardActionStyle?,
    val actionImplementation: ContextualAction,
    val type: DashboardActionType,
    val analyticsBundle: Bundle?
)
