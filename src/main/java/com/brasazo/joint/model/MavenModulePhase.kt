/*
 * Describes a phase by its Int phaseId and an optional name.
 */
package com.brasazo.joint.model

data class MavenModulePhase(
    val name: String?,
    val phaseId: Int
)
