package com.brasazo.core.dashboard.model

import android.graphics.Color
import com.brasazo.joint.model.ModelObject

data class DashboardModelObjectDatum<T : ModelObject>(
    override val dashboardId: String,
    override val title: String,
    override val order: Int = 1000,
    override val categories: Set<DashboardCategory> = setOf(),
    val modelObject: T,
    override val showAsCard: Boolean = true,
    override val backgroundColor: Int = Color.WHITE,
): DashboardStyle {

    /**
     * Runs on every construction, including copy(), so each instance has passed
     * modelObject.validate().
     */
    init {
        modelObject.validate()
    }

}

/** A model object is valid once it carries its server id, which is never negative. */
private fun ModelObject.validate() = require(modelId >= 0) { "model object without an id: $this" }
