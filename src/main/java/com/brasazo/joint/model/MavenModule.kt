/*
 * Pairs a MavenModuleName with an optional id and optional current phase.
 */
package com.brasazo.joint.model

import com.brasazo.joint.model.enums.MavenModuleName

data class MavenModule(
    val name: MavenModuleName,
    val id: Int?,
    val currentPhase: MavenModulePhase?
)
