/*
 * Holds one active track's identity, display names, optional dashboard type, scheduled end and
 * current phase as an immutable value.
 */
package com.brasazo.joint.model.user

import com.brasazo.joint.model.enums.DashboardType

public data class ActiveTrack(
    public val id: String,
    public val dashboardType: DashboardType?,
    public val name: String,
    public val displayName: String,
    public val scheduledEnd: String?,
    public val currentPhase: String?
)
